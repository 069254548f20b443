// Stand-in for Connect SDK's ServiceCommandError (the SDK isn't served): the failure of a command
// sent to a device, with its HTTP or protocol code. Written from its callers in this app.
package com.connectsdk.service.command;

public class ServiceCommandError extends Exception {
    private final int code;

    public ServiceCommandError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ServiceCommandError " + code + ": " + getMessage();
    }
}
