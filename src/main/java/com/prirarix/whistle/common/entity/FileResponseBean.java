/*
 * Holds the two paths from an upload reply; join either with CloudConfig.getUrl_download() to form
 * a full address.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * Reply of a file upload: uri and file_url are relative to the download url.
 */
public class FileResponseBean implements Serializable {
    private String uri;
    private String file_url;

    public String getUri() {
        return uri;
    }

    public String getFile_url() {
        return file_url;
    }
}
