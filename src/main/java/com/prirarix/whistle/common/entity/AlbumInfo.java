/*
 * Plain holder with public fields and no logic; both lists start empty rather than null, so
 * callers can add to them directly.
 */
package com.prirarix.whistle.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A local media album (one bucket of the media store) with its images and videos.
 */
public class AlbumInfo {
    public String id;
    public String albumName;
    public int count;
    public int videoCount;
    public List<LocalImageInfo> imageList = new ArrayList<>();
    public List<LocalImageInfo> videoList = new ArrayList<>();
}
