/*
 * Checked exception that keeps the failing request's api code next to the server's errcode and
 * errmsg, so a handler can tell which step of a chain stopped and why.
 */
package com.prirarix.whistle.common.http;

/**
 * A failed reply of one request in a chain: the request's api code, the reply's errcode and
 * errmsg.
 */
public class ApiException extends Exception {
    private final int taskId;
    private final int errorCode;
    private final String errorMsg;

    public ApiException(int taskId, int errorCode, String errorMsg) {
        // Passes errorMsg up, so getMessage and getErrorMsg return the same text.
        super(errorMsg);
        this.taskId = taskId;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
