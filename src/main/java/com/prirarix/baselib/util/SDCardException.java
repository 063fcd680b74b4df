/*
 * Unchecked exception that carries either a wrapped cause, returned by getWrappedExcetion, or an
 * integer error code such as ERR_CODE_DOWNGRADE_DB. The code stays 0 unless the int constructor
 * sets it.
 */
package com.prirarix.baselib.util;

/**
 * sd卡不存在或者不可用时抛出
 */
public class SDCardException extends RuntimeException {
    private int errorCode = 0;
    /**
     * 降级时候
     */
    public static final int ERR_CODE_DOWNGRADE_DB = 1000;

    public Exception getWrappedExcetion() {
        return exception;
    }

    private Exception exception;

    public SDCardException() {
    }

    public SDCardException(Exception exception) {
        super(exception);
        this.exception = exception;
    }

    public SDCardException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
