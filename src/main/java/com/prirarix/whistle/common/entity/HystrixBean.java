/*
 * Holds a seconds value and a list of m/a pairs; buildApiList turns the pairs into query-string
 * keys.
 */
package com.prirarix.whistle.common.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HystrixBean implements Serializable {

    private int seconds;

    private List<ApiBean> data;

    public List<String> buildApiList() {
        List<String> list = new ArrayList<String>();
        // data must be non-null here, because iterating over a null list throws
        // NullPointerException.
        for (ApiBean bean : data) {
            String a = bean.getA();
            String m = bean.getM();
            if (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(m)) {
                // Pairs where either part is null or empty are skipped; m="user" with a="login"
                // yields "m=user&a=login".
                list.add("m=" + m + "&a=" + a);
            }

        }

        return list;
    }

    public List<ApiBean> getData() {
        return data;
    }

    public int getSeconds() {
        return seconds;
    }

    public class ApiBean implements Serializable {
        private String a;
        private String m;

        public String getA() {
            return a;
        }

        public String getM() {
            return m;
        }
    }
}
