/*
 * Unchecked exception that carries either a wrapped cause, returned by getWrappedExcetion, or an
 * integer error code such as ERR_CODE_DOWNGRADE_DB; the other stays null or zero.
 */
package com.prirarix.calendar.model;

public class SDCardException extends RuntimeException{
	private Exception exception = null;
    private int errorCode = 0;
    public static final int ERR_CODE_DOWNGRADE_DB = 1000;
	public SDCardException(){
		super();
	}
	public SDCardException(Exception exception){
		super(exception);
		this.exception = exception;
	}
	public Exception getWrappedExcetion(){
		return this.exception;
	}

    public SDCardException(int errCode) {
        this.errorCode = errCode;
    }

    public int getErrorCode() {
        return errorCode;
    }


}
