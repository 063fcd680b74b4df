/*
 * Holds the parsed result of the update check: whether an update exists or is required, and the
 * version, download url, md5 digest, message and size of the package.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * Result of the app update check.
 */
public class UpdateInfo implements Serializable {
    private boolean needUpdate;
    /**
     * needUpdate and forceUpdate are read through accessors named like the fields, without the
     * usual is prefix.
     */
    private boolean forceUpdate;
    private String version;
    private String url;
    /**
     * MD5 digest of the package, which a caller can compare with the digest of the downloaded
     * file.
     */
    private String md5;
    private String msg;
    private long file_size;

    public boolean needUpdate() {
        return needUpdate;
    }

    public boolean forceUpdate() {
        return forceUpdate;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getMsg() {
        return msg;
    }

    public long getFile_size() {
        return file_size;
    }
}
