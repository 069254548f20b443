/*
 * Uploads a file to the main bucket named in the settings, under the user_uploads/ key prefix,
 * using the access key and secret key from the settings. Each call builds a new client and
 * TransferUtility, starts the transfer and returns at once. Progress then arrives as whole
 * percentages through ProgressCallback, while state changes and errors go to empty handlers.
 */
package app.tvremote;

import android.content.Context;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;

import app.main.MainActivityController;

public class S3Uploader {

    /**
     * The object key is this prefix plus fileName, so "a.txt" is stored as user_uploads/a.txt.
     */
    private static String uploadPrefix = "user_uploads/";
    public static void uploadFile(String fileName, File file, final ProgressCallback progressCallback, Context context) {
        // The credential object reads the settings on each getter call instead of copying the
        // keys.
        StaticCredentialsProvider credentialsProvider = new StaticCredentialsProvider(new AWSCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return MainActivityController.getSettings().getAccessKey();
            }

            @Override
            public String getAWSSecretKey() {
                return MainActivityController.getSettings().getSecretKey();
            }

        });

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
// AWS S3 Transfer Utility
        TransferUtility transferUtility = new TransferUtility(s3Client, context);

// Upload file to S3
        String bucketName = MainActivityController.getSettings().getBucketName();
        AppLogger.log("bucket: " + bucketName);
        TransferObserver uploadObserver = transferUtility.upload(bucketName, uploadPrefix + fileName, file);
        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // The double ratio is scaled to a percentage and then truncated: 512 of 2048 bytes
                // gives 25, and 999 of 1000 gives 99, not 100.
                int percentage = (int) ((double) bytesCurrent / (double) bytesTotal * 100.0);
                progressCallback.onProgress(percentage);
            }
            @Override
            public void onError(int id, Exception ex) {
            }
        });
    }

    public interface ProgressCallback {

        void onProgress(int progress);
    }
}
