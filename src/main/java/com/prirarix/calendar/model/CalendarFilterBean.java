/*
 * Carries a list of integer filter values and a noFilter flag, which is false by default.
 */
package com.prirarix.calendar.model;

import java.util.List;

public class CalendarFilterBean {
    public List<Integer> filterList;
    public boolean noFilter;

    public CalendarFilterBean(List<Integer> filterList) {
        this.filterList = filterList;
    }
}
