/*
 * Serializable pair of an integer flag and a list of tips; both are only read through getters, and
 * no method here assigns them.
 */
package com.prirarix.whistle.module.mainpage.model;

import java.io.Serializable;
import java.util.List;

public class TipsResult implements Serializable {
    private int tips_falg;
    private List<TipsBean> tips_list;

    public int getTips_falg() {
        return tips_falg;
    }

    public List<TipsBean> getTips_list() {
        return tips_list;
    }
}
