// Stand-in for the AWS SDK's com.amazonaws.auth.AWSCredentialsProvider (not served here).
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
    AWSCredentials getCredentials();
}
