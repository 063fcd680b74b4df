/*
 * Holds the result of a home page change check. Both api lists hold api names as strings and are
 * null when the reply omits them. operateTime is kept as a raw long exactly as the server sent it.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Home page change check: apis whose data changed, apis that are degraded, and the server time
 * of the check.
 */
public class CheckHomeNewResult implements Serializable {
    private List<String> dataChangeApiList;
    private List<String> downGradeApiList;
    private long operateTime;

    public List<String> getDataChangeApiList() {
        return dataChangeApiList;
    }

    public List<String> getDownGradeApiList() {
        return downGradeApiList;
    }

    public long getOperateTime() {
        return operateTime;
    }
}
