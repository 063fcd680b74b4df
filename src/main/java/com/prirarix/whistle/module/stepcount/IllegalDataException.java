/*
 * Checked exception that carries only a detail message to callers.
 */
package com.prirarix.whistle.module.stepcount;

public class IllegalDataException extends Exception {
    public IllegalDataException(String detailMessage) {
        super(detailMessage);
    }
}
