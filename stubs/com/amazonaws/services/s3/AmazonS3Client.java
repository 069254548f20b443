// Stand-in for the AWS SDK's com.amazonaws.services.s3.AmazonS3Client (not served here): a working
// replacement backed by a folder. A bucket is a folder under the root, an object a file under it.
// The root is the system property "s3.root" or setRoot(...), by default stubs/s3 under the working
// dir. Credentials are kept but never checked; nothing is sent over the network.
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;

import java.io.File;

public class AmazonS3Client {
    private static File root;
    private final AWSCredentialsProvider credentialsProvider;

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
        // These are never used, unlike the SDK, which signs requests with them.
        this.credentialsProvider = credentialsProvider;
    }

    public static synchronized void setRoot(File folder) {
        root = folder;
    }

    public static synchronized File getRoot() {
        return root != null ? root : new File(System.getProperty("s3.root", "stubs/s3"));
    }

    /** The file that holds the object; it may not exist. */
    public File objectFile(String bucket, String key) {
        return new File(new File(getRoot(), bucket), key);
    }
}
