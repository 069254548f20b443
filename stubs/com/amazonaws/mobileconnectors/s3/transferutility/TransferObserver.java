// Stand-in for the AWS SDK's TransferObserver (not served here): follows one transfer of the
// folder-backed TransferUtility. A listener set after the transfer moved on is told the progress
// and state reached so far, then what follows. Events come on the transfer's own thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * This has no getId or getState, unlike the SDK's observer.
 */
public class TransferObserver {
    private final int id;
    private TransferListener listener;
    private TransferState state = TransferState.WAITING;
    private long bytesCurrent;
    private long bytesTotal;
    private Exception error;

    TransferObserver(int id) {
        this.id = id;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        this.listener = listener;
        if (listener != null && state != TransferState.WAITING) {
            if (error != null) listener.onError(id, error);
            listener.onProgressChanged(id, bytesCurrent, bytesTotal);
            listener.onStateChanged(id, state);
        }
    }

    synchronized void progress(long current, long total) {
        bytesCurrent = current;
        bytesTotal = total;
        if (listener != null) listener.onProgressChanged(id, current, total);
    }

    synchronized void state(TransferState newState, Exception ex) {
        state = newState;
        error = ex;
        if (listener == null) return;
        if (ex != null) listener.onError(id, ex);
        listener.onStateChanged(id, newState);
    }
}
