/*
 * Downloads one object of a fixed bucket through TransferUtility into a temporary file, blocks the
 * calling thread until the transfer reports an end, and returns the file's bytes as an in-memory
 * stream. The listener and the waiting thread share a one-slot state array and a latch. Because
 * the listener sets the slot before countDown and the caller reads it after await returns, the
 * caller sees the final state. The temporary file is removed in every outcome, which works only
 * because the bytes are copied into memory before it is deleted.
 */
package com.welvazo.generalremotelib.tvremote.storage;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.welvazo.generalremotelib.tvremote.RemoteLibrary;

import app.core.sync.RemoteSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/**
 * Files of one S3 bucket: a fetch downloads the object into a temporary file and hands its bytes on.
 */
public class S3Source implements RemoteSource<InputStream> {
    private final AWSCredentialsProvider credentials;
    private final String bucket;

    public S3Source(AWSCredentialsProvider credentials, String bucket) {
        this.credentials = credentials;
        this.bucket = bucket;
    }

    @Override
    public InputStream fetch(String key) throws Exception {
        File temp = File.createTempFile("s3object", null);
        try {
            final CountDownLatch ended = new CountDownLatch(1);
            final TransferState[] state = new TransferState[1];
            // A new client and TransferUtility are built for each fetch, and the key is passed to
            // the bucket unchanged.
            new TransferUtility(new AmazonS3Client(credentials), RemoteLibrary.getContext()).download(bucket, key, temp)
                    .setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState newState) {
                            // Only COMPLETED and FAILED release the latch; other states and
                            // onError leave the fetch waiting.
                            if (newState == TransferState.COMPLETED || newState == TransferState.FAILED) {
                                state[0] = newState;
                                ended.countDown();
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                        }
                    });
            ended.await();
            // A FAILED transfer surfaces as FileNotFoundException naming the bucket and the key.
            if (state[0] != TransferState.COMPLETED) throw new FileNotFoundException(bucket + "/" + key);
            return new ByteArrayInputStream(Files.readAllBytes(temp.toPath()));
        } finally {
            temp.delete();
        }
    }
}
