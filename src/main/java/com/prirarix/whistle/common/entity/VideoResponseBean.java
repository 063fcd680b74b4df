/*
 * Holds a video response's alias, video and snapshot paths, duration, error value and creation
 * time. It has getters only, so values arrive through field-level deserialization.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class VideoResponseBean implements Serializable {
    public String getAlias() {
        return alias;
    }

    private String alias;

    private String video_vpath;
    private String snapshot_vpath;
    private String duration;
    /**
     * An int, so it reads 0 when the data leaves it out.
     */
    private int error;
    private String create_time;

    public String getVideo_vpath() {
        return video_vpath;
    }

    public String getSnapshot_vpath() {
        return snapshot_vpath;
    }

    public String getDuration() {
        return duration;
    }

    public int getError() {
        return error;
    }

    public String getCreate_time() {
        return create_time;
    }



}
