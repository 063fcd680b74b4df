/*
 * Plain holder for one menu entry: its code, label text, name, sort order and click handler.
 */
package app.loader.menu;

import app.listener.ContinuousClickListener;

public class MenuItem {
    public int code;
    public String text;
    public String name;
    public int sort;
    public ContinuousClickListener handler;
}
