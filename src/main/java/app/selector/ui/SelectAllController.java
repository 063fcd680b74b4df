/*
 * Holds the select-all CheckBox together with the full item list and the checked subset that the
 * box's state depends on.
 */
package app.selector.ui;

import android.widget.CheckBox;

import app.selector.model.FileItem;

import java.util.List;

/**
 * State of the "select all" box of a file list: the box is checked exactly when every item of the
 * list is checked.
 */
public class SelectAllController {
    public CheckBox checkBox;
    public List<FileItem> allItems;
    public List<FileItem> checkedItems;
}
