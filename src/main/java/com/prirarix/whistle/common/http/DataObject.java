/*
 * Generic reply envelope; to what BaseDataObject already holds, it adds only the server timestamp,
 * read through getTimestamp.
 */
package com.prirarix.whistle.common.http;

import com.prirarix.baselib.http.BaseDataObject;

/**
 * The reply envelope that ApiRequest callbacks read: errcode, errmsg and data (kept by
 * BaseDataObject) plus the server time in seconds.
 */
public class DataObject<T> extends BaseDataObject<T> {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
