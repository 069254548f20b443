// Stand-in for the AWS SDK's TransferUtility (not served here): a working replacement over the
// folder-backed AmazonS3Client. A download copies the object into the given file, an upload writes
// the file as the object; each runs on its own thread and reports progress, then COMPLETED, or
// FAILED (with onError) when the object or file is missing.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger ids = new AtomicInteger();
    private final AmazonS3Client s3;

    public TransferUtility(AmazonS3Client s3, Context context) {
        // The context is ignored here, unlike the SDK's TransferUtility, which uses it.
        this.s3 = s3;
    }

    public TransferObserver upload(String bucket, String key, File file) {
        return copy(file, s3.objectFile(bucket, key));
    }

    public TransferObserver download(String bucket, String key, File file) {
        return copy(s3.objectFile(bucket, key), file);
    }

    private TransferObserver copy(final File from, final File to) {
        final TransferObserver observer = new TransferObserver(ids.incrementAndGet());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!from.isFile()) throw new FileNotFoundException("no such object: " + from);
                    File dir = to.getAbsoluteFile().getParentFile();
                    if (dir != null) dir.mkdirs();
                    long total = from.length();
                    observer.state(TransferState.IN_PROGRESS, null);
                    try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            observer.progress(done, total);
                        }
                    }
                    observer.state(TransferState.COMPLETED, null);
                } catch (IOException e) {
                    observer.state(TransferState.FAILED, e);
                }
            }
        }, "s3-transfer").start();
        return observer;
    }
}
