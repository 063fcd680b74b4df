/*
 * Carries the host and query string used to open a given page inside a module; both are read-only
 * here.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * 模块跳转指定页面用的参数
 *
 */

public class AppParamsBean implements Serializable {
    private String query; //  ?aaa=bbb&cccc=dddd
    private String host; //  main

    public String getQuery() {
        return query;
    }

    public String getHost() {
        return host;
    }

}
