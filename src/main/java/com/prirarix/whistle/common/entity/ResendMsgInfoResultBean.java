/*
 * Carries the ids of messages to resync, grouped by kind, plus revoke, delete, read, collection
 * and own-send entries, with Gson mapping the JSON keys onto fields. Most getters replace a null
 * field with an empty list and keep it, so callers can iterate or add without a null check;
 * getSys_msg_id does not.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResendMsgInfoResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<String> msg_id;/*单聊、群聊消息id列表*/
    private List<String> conver_msg_id; /*进群退群focus事件消息id*/
    private List<String> app_msg_id;/*应用消息id*/
    private List<String> sys_msg_id;/*系统消息id列表*/
    /**
     * Gson fills this field from the JSON key msg_revoke. The other annotated fields map their own
     * keys the same way.
     */
    @SerializedName(value = "msg_revoke")
    private List<RevokeNotice> msgRevokeList;/*消息撤销列表*/
    @SerializedName(value = "msg_delete")
    private List<DeleteNotice> msgDeleteList;/*消息删除列表*/
    @SerializedName(value = "msg_readed")
    private List<String> msgReadList;/*消息已读列表*/
    @SerializedName(value = "msg_collection")
    private List<CollectionNoticeBean> msgCollectionList;/*消息收藏列表*/
    @SerializedName(value = "msg_send")
    private List<String> msgMySendList; /*我的发送列表*/

    public List<String> getApp_msg_id() {
        // A key missing from the JSON leaves the field null. The first read stores a new empty
        // list, so later reads and additions share that instance.
        if(app_msg_id == null){
            app_msg_id = new ArrayList<>();
        }
        return app_msg_id;
    }

    /**
     * Declared final, as is its setter, so subclasses cannot change how this list is read or
     * replaced.
     */
    public final List<String> getConver_msg_id() {
        if(conver_msg_id == null){
            conver_msg_id = new ArrayList<>();
        }
        return conver_msg_id;
    }

    public List<CollectionNoticeBean> getMsgCollectionList() {
        if(msgCollectionList == null){
            msgCollectionList = new ArrayList<>();
        }
        return msgCollectionList;
    }

    public List<DeleteNotice> getMsgDeleteList() {
        if(msgDeleteList == null){
            msgDeleteList = new ArrayList<>();
        }
        return msgDeleteList;
    }

    public List<String> getMsgMySendList() {
        if(msgMySendList == null){
            msgMySendList = new ArrayList<>();
        }
        return msgMySendList;
    }

    public List<String> getMsgReadList() {
        if(msgReadList == null){
            msgReadList = new ArrayList<>();
        }
        return msgReadList;
    }

    public List<RevokeNotice> getMsgRevokeList() {
        if(msgRevokeList == null){
            msgRevokeList = new ArrayList<>();
        }
        return msgRevokeList;
    }

    public List<String> getMsg_id() {
        if(msg_id == null){
            msg_id = new ArrayList<>();
        }
        return msg_id;
    }

    /**
     * Returns the field as it is, so this yields null when the key was absent and no setter call
     * followed.
     */
    public List<String> getSys_msg_id() {
        return sys_msg_id;
    }

    public void setApp_msg_id(List<String> app_msg_id) {
        this.app_msg_id = app_msg_id;
    }

    public final void setConver_msg_id(List<String> conver_msg_id) {
        this.conver_msg_id = conver_msg_id;
    }

    public void setMsg_id(List<String> msg_id) {
        this.msg_id = msg_id;
    }

    public void setSys_msg_id(List<String> sys_msg_id) {
        this.sys_msg_id = sys_msg_id;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so it creates no lists and
        // prints never-fetched ones as null.
        return "ResendMsgInfoResultBean{" +
                "msg_id=" + msg_id +
                ", conver_msg_id=" + conver_msg_id +
                ", app_msg_id=" + app_msg_id +
                ", sys_msg_id=" + sys_msg_id +
                ", msgRevokeList=" + msgRevokeList +
                ", msgDeleteList=" + msgDeleteList +
                ", msgReadList=" + msgReadList +
                ", msgCollectionList=" + msgCollectionList +
                ", msgMySendList=" + msgMySendList +
                '}';
    }
}
