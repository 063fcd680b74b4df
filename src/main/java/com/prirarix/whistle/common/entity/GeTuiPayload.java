/*
 * Mirrors the nesting of the push JSON: msgType at the top, then payload.body with the title, then
 * body.custom with the message fields. Any level can be null when the JSON leaves it out, so
 * readers check each step before going deeper. All fields are read only, filled by parsing the
 * message text.
 */
package com.prirarix.whistle.common.entity;

/**
 * JSON carried by a GeTui push message; msgType picks the handler ("gift_notice", "schedule",
 * "reminder").
 */
public class GeTuiPayload {
    /**
     * Compare with equals against the handler names; an unknown or null value matches none of
     * them.
     */
    private String msgType;
    private Payload payload;

    public String getMsgType() {
        return msgType;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Payload {
        private Body body;

        public Body getBody() {
            return body;
        }
    }

    public static class Body {
        private String title;
        private Custom custom;

        public String getTitle() {
            return title;
        }

        public Custom getCustom() {
            return custom;
        }
    }

    public static class Custom {
        private String msg_id;
        private long remind_time;
        private long start_time;
        private String content;
        /**
         * Text, so dispatch on it with equals; null when the push carries no reminder type.
         */
        private String remind_type;

        public String getMsg_id() {
            return msg_id;
        }

        public long getRemind_time() {
            return remind_time;
        }

        public long getStart_time() {
            return start_time;
        }

        public String getContent() {
            return content;
        }

        public String getRemind_type() {
            return remind_type;
        }
    }
}
