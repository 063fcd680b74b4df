/*
 * Describes one album file through public fields plus a few accessors. compareTo sorts newest
 * first, and equals with hashCode key on imagePath alone. Both depend on fields that are public
 * and can be changed, so change them only before the object goes into a sorted list or hashed set.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * A local image or video picked from the album; fileType 1 is an image, 2 a video. videoTime is
 * in milliseconds.
 */
public class LocalImageInfo implements Serializable, Comparable<LocalImageInfo> {
    public String imageId;
    public String imagePath;
    public String thumbnailPath;
    public String dateModified;
    public String name;
    public long size;
    public long videoTime;
    public int fileType;
    public boolean isSelected;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Newest first by dateModified; a missing or non-numeric date counts as 0.
     */
    @Override
    public int compareTo(LocalImageInfo another) {
        // Arguments are swapped so the larger dateModified sorts first: "200" comes before "100";
        // both "abc" and null become 0 and sort after any positive date.
        return Long.compare(toLong(another.dateModified), toLong(dateModified));
    }

    private static long toLong(String value) {
        try {
            // Long.parseLong throws NumberFormatException for null, empty and non-numeric text, so
            // every bad date lands in the catch.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Two infos are the same media when their paths are equal, so a reloaded album entry matches
     * an earlier selection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalImageInfo)) {
            return false;
        }
        String otherPath = ((LocalImageInfo) o).imagePath;
        // Two null paths count as equal; a null path never equals a non-null one.
        return imagePath == null ? otherPath == null : imagePath.equals(otherPath);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, keeping the equals/hashCode contract; changing
        // imagePath on an object already in a HashSet breaks lookup.
        return imagePath == null ? 0 : imagePath.hashCode();
    }
}
