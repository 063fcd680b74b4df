/*
 * Enumerates push targets, each carrying the integer code that getValue returns: ALL is 1 and
 * REGISTRATION_ID is 2.
 */
package com.oppo.push.server;

public enum TargetType {

    /**
     * 推送全部target
     */
    ALL(1),
    /**
     * 推送某个target
     */
    REGISTRATION_ID(2);

    private int value;

    TargetType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
