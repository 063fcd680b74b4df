package app.loader.menu;

import app.click.ContinuousClickListener;

/**
 * Mutable holder for one menu entry and its click handler.
 */
public class MenuItem {
    public int code;
    public String text;
    public String name;
    public int sort;
    public ContinuousClickListener handler;
}
