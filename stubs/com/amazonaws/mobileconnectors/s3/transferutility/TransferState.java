// Stand-in for the AWS SDK's TransferState (not served here): the states a transfer goes through.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    /**
     * There are only four states, unlike the SDK's enum, which also has PAUSED and CANCELED among
     * others.
     */
    WAITING, IN_PROGRESS, COMPLETED, FAILED
}
