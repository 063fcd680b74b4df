package com.hyphenate.easeui.model;

import java.io.Serializable;

/**
 * <p>@访问实体类,用于被@的用户信息封装</p>
 */

public class AtInfo implements Serializable{
    private String jid;
    private String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AtInfo atInfo = (AtInfo) o;

        if (name != null ? !name.equals(atInfo.name) : atInfo.name != null)
            return false;
        return jid != null ? jid.equals(atInfo.jid) : atInfo.jid == null;

    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (jid != null ? jid.hashCode() : 0);
        return result;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
