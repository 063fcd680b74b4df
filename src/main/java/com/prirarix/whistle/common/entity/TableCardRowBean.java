/*
 * Describes one row of a table card as a list of cells, each with text, color and a column span.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

/**
 * One row of a table card (template 4); the cells' spans add up to 12.
 */
public class TableCardRowBean {
    private List<TableCellBean> data;

    public List<TableCellBean> getData() {
        return data;
    }

    public static class TableCellBean {
        private String text;
        private String color;
        private int span;

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }

        public int getSpan() {
            return span;
        }

        /**
         * The only setter of a cell; changing one span changes the row's total, which the row
         * comment expects to be 12.
         */
        public void setSpan(int span) {
            this.span = span;
        }
    }
}
