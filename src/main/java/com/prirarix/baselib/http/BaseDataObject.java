/*
 * Generic Serializable envelope for server responses: data is the payload, errmsg the message,
 * errcode the status code and ret a separate return value. errcode starts at -1, so isOk stays
 * false until a status of 0 is set or parsed in, and isNetError tests for 404.
 */
package com.prirarix.baselib.http;

import java.io.Serializable;

public class BaseDataObject<T> implements Serializable {
    private static final long serialVersionUID = -3621521543461393231L;

    private T data = null;
    private int ret;
    private String errmsg = "";
    private int errcode = -1;

    public T getData() {
        return this.data;
    }

    public String getMsg() {
        return this.errmsg;
    }

    public int getRet() {
        return this.ret;
    }

    public int getStatus() {
        return this.errcode;
    }

    public boolean isNetError() {
        return this.errcode == 404;
    }

    public boolean isOk() {
        return this.errcode == 0;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.errmsg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setStatus(int status) {
        this.errcode = status;
    }
}
