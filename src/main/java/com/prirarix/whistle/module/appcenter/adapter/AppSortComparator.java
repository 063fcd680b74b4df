/*
 * Reversing the arguments of Integer.compare sorts highest first, and unlike subtracting the sort
 * values it cannot overflow.
 */
package com.prirarix.whistle.module.appcenter.adapter;

import com.prirarix.whistle.common.entity.AppBean;

import java.util.Comparator;

/**
 * Orders apps by their sort value, highest first, as the server numbers saved orders from the
 * top down.
 */
public class AppSortComparator implements Comparator<AppBean> {
    @Override
    public int compare(AppBean a, AppBean b) {
        return Integer.compare(b.getSort(), a.getSort());
    }
}
