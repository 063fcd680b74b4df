/*
 * Models receiver filter groups and their items, and keeps the user's choices in the filter map of
 * SelectionCache, keyed by each group's field. An item must be given its group through setGroup
 * before save is called, because save reads that group's field to find the key. Items compare by
 * name, so items stored from an earlier load still match the items of a fresh list.
 */
package com.prirarix.whistle.common.entity;

import app.album.picker.SelectionCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A group of receiver filters (for example a grade) with its selectable items; field is the key
 * the chosen items are stored under.
 */
public class SelectFilterBean implements Serializable {
    private String field;
    private String name;
    private List<FilterItemBean> value;

    public String getField() {
        return field;
    }

    public String getName() {
        return name;
    }

    public List<FilterItemBean> getValue() {
        return value;
    }

    /**
     * One selectable filter item. selectChanged marks an item whose checked state differs from
     * the stored one; save writes that state into the shared filter selection.
     */
    public static class FilterItemBean implements Serializable {
        private String name;
        /**
         * transient, so Java serialization does not write it and it is null after deserialization
         * until setGroup is called again.
         */
        private transient SelectFilterBean group;
        private boolean selected;
        private boolean selectChanged;

        public String getName() {
            return name;
        }

        public void setGroup(SelectFilterBean group) {
            this.group = group;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelectChanged() {
            return selectChanged;
        }

        public void setSelectChanged(boolean selectChanged) {
            this.selectChanged = selectChanged;
        }

        /**
         * Adds this item to the stored filters of its group when selected, removes it otherwise;
         * a group left without items is dropped.
         */
        public void save() {
            Map<String, List<FilterItemBean>> filters = SelectionCache.getInstance().getFilters();
            String key = group.getField();
            // items is null when the group has no stored choices yet.
            List<FilterItemBean> items = filters.get(key);
            if (selected) {
                // A first selected item creates the group's list and puts it in the map before
                // adding to it.
                if (items == null) {
                    items = new ArrayList<>();
                    filters.put(key, items);
                }
                // contains uses the name-based equals, so saving a selected item twice, or again
                // from a reloaded list, adds no duplicate.
                if (!items.contains(this)) {
                    items.add(this);
                }
            } else if (items != null) {
                // remove also matches by name, so it drops the stored item even when this is a
                // different object with the same name.
                items.remove(this);
                // Removing an emptied list means a missing key is the only sign of a group with
                // nothing chosen; no empty lists stay in the map.
                if (items.isEmpty()) {
                    filters.remove(key);
                }
            }
        }

        /**
         * Items are equal when their names are, so a stored item matches the same item of a
         * freshly loaded list.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FilterItemBean)) {
                return false;
            }
            String otherName = ((FilterItemBean) o).name;
            // A null name equals only another null name; two unnamed items therefore compare
            // equal.
            return name == null ? otherName == null : name.equals(otherName);
        }

        @Override
        public int hashCode() {
            // Hashes the name alone to stay consistent with equals; a null name hashes to 0.
            return name == null ? 0 : name.hashCode();
        }
    }
}
