/*
 * Describes the JSON body that NoticeBean keeps in msg_content, parsed into lists for text, rich
 * html, image paths, files and links, plus single fields for place, event time and signature.
 * isRichMessage chooses between the plain message list and rich_message, so it should be checked
 * before deciding which list to show. Every list may be null, because nothing here fills a
 * default.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a notice, stored as JSON in a notice's msg_content: text paragraphs or rich html,
 * images, attachments, links, and the optional event place/time and signature.
 */
public class NoticeContentBean implements Serializable {
    /**
     * Plain text paragraphs; may be null when the body carries only rich text or none.
     */
    private List<String> message;
    private List<String> rich_message;
    /**
     * Has a getter only, so its value comes from the parsed JSON.
     */
    private String rich_style;
    private List<String> img_path;
    private List<NoticeFileInfo> file;
    private List<String> et_link;
    private String location;
    private long time;
    private String signature;
    /**
     * Kept as text, unlike time, which is a long in milliseconds.
     */
    private String signatureTime;
    /**
     * 1 hides the sender's details from receivers.
     */
    private int hideSenderInfo;

    public List<String> getMessage() {
        return message;
    }

    public void setMessage(List<String> message) {
        this.message = message;
    }

    public List<String> getRich_message() {
        return rich_message;
    }

    /**
     * True when the body carries rich html text.
     */
    public boolean isRichMessage() {
        // A null list and an empty list both give false, so an empty rich_message is treated as no
        // rich text.
        return rich_message != null && !rich_message.isEmpty();
    }

    public String getRich_style() {
        return rich_style;
    }

    public List<String> getImg_path() {
        return img_path;
    }

    public void setImg_path(List<String> img_path) {
        this.img_path = img_path;
    }

    public List<NoticeFileInfo> getFile() {
        return file;
    }

    public void setFile(List<NoticeFileInfo> file) {
        this.file = file;
    }

    public List<String> getEt_link() {
        return et_link;
    }

    public void setEt_link(List<String> et_link) {
        this.et_link = et_link;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Event time in milliseconds, 0 when none.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignatureTime() {
        return signatureTime;
    }

    public void setSignatureTime(String signatureTime) {
        this.signatureTime = signatureTime;
    }

    public int getHideSenderInfo() {
        return hideSenderInfo;
    }

    public void setHideSenderInfo(int hideSenderInfo) {
        this.hideSenderInfo = hideSenderInfo;
    }
}
