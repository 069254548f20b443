// Stand-in for the AWS SDK's com.amazonaws.auth.AWSCredentials (not served here): an access key
// and a secret. The folder-backed S3 stand-in ignores both; no real key is used anywhere.
package com.amazonaws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
