/*
 * Reports the outcome of deleting a notice: the message id, whether sent or received items were
 * removed, and which entries succeeded or failed. Gson fills the private fields from the JSON keys
 * named in the annotations, since the class has no setters.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 通知删除
 * </p>
 */
public class DeleteNotice implements Serializable{
    
    public static final int DELETE_TYPE_SEND = 0; //删除已发
    public static final int DELETE_TYPE_RECV = 1; //删除已收
    
    @SerializedName("msg_id")
    private String msgId;
    
    @SerializedName("opt_type")
    private int optType; //0: 删除已发  1：删除已收
    
    @SerializedName("success")
    private List<String> successList;
    
    @SerializedName("fail")
    private List<String> failList;

    public List<String> getFailList() {
        return failList;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getOptType() {
        return optType;
    }

    public List<String> getSuccessList() {
        return successList;
    }

    /**
     * Omits the success and fail lists and prints only the id and the operation type.
     */
    @Override
    public String toString() {
        return "DeleteNotice{" +
                "msgId='" + msgId + '\'' +
                ", optType=" + optType +
                '}';
    }
}
