/*
 * Wraps boot image records in a list that starts empty, not null.
 */
package com.prirarix.whistle.common.entity;

import java.util.ArrayList;
import java.util.List;

public class BootImageList {
    public List<BootImageInfo> list = new ArrayList<>();
}
