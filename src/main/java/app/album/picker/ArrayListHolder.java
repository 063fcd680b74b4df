/*
 * Built from the application by its factory; the constructor keeps no reference to it.
 */
package app.album.picker;

import com.prirarix.whistle.common.app.WhistleApplication;

import java.util.ArrayList;

public class ArrayListHolder {
    public ArrayListHolder(WhistleApplication app) {
        new ArrayList<>();
    }
}
