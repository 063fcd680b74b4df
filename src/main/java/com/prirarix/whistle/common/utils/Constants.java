/*
 * Mostly string keys and values, and many names are aliases holding the same string as another
 * constant, so a value written under one name is found under any alias. The only logic is
 * SMSViewState's reverse lookup and the button text chosen from it.
 */
package com.prirarix.whistle.common.utils;

import android.content.Context;

import com.prirarix.whistle.R;

import java.text.SimpleDateFormat;

/**
 * Shared keys and values: QR scan results handed back to the web page, SMS reminder times and
 * states, and a few markers used in lists.
 */
public class Constants {

    // ---- QR scan result, set by the scan screen and read by the JS commands that opened it

    /**
     * Boolean: true when the scan produced a result for the page. Cross-school codes set it false
     * with KEY_RESULT_MESSAGE as the reason.
     */
    public static final String KEY_RESULT_SUCCESS = "qrcode_result_success";
    /**
     * Same string as KEY_RESULT_SUCCESS, so both names address one extra.
     */
    public static final String KEY_IS_QRCODE_FROM_JS_SDK = KEY_RESULT_SUCCESS;
    public static final String SCAN_RESULT_SUCCESS = KEY_RESULT_SUCCESS;

    /**
     * What kind of code was scanned: RESULT_TYPE_USER, QRCODE_TYPE_SCAN_STATUS or
     * QRCODE_TYPE_RESULT.
     */
    public static final String KEY_RESULT_TYPE = "qrcode_result_type";
    /**
     * Alias of KEY_RESULT_TYPE; all three names hold "qrcode_result_type".
     */
    public static final String KEY_QRCODE_TYPE = KEY_RESULT_TYPE;
    public static final String SCAN_RESULT_TYPE = KEY_RESULT_TYPE;

    /**
     * A user's card code.
     */
    public static final String RESULT_TYPE_USER = "user";
    public static final String QR_TYPE_USER = RESULT_TYPE_USER;
    /**
     * A login authorisation code; KEY_QRCODE_STATUS tells whether it was confirmed.
     */
    public static final String QRCODE_TYPE_SCAN_STATUS = "auth";
    public static final String QR_TYPE_AUTH = QRCODE_TYPE_SCAN_STATUS;
    /**
     * Any other code, passed on as its raw text.
     */
    public static final String QRCODE_TYPE_RESULT = "default";
    /**
     * Both aliases equal "default", so either one matches a type read back from the extra.
     */
    public static final String QR_TYPE_OTHER = QRCODE_TYPE_RESULT;
    public static final String SCAN_TYPE_DEFAULT = QRCODE_TYPE_RESULT;

    /**
     * Raw text of the scanned code, also reachable as SCAN_RESULT_STRING.
     */
    public static final String KEY_QRCODE_RESULT = "qrcode_result_string";
    public static final String SCAN_RESULT_STRING = KEY_QRCODE_RESULT;
    /**
     * Confirmation flag for auth codes, also reachable as SCAN_RESULT_AUTHED.
     */
    public static final String KEY_QRCODE_STATUS = "qrcode_result_authed";
    public static final String SCAN_RESULT_AUTHED = KEY_QRCODE_STATUS;
    /**
     * Reason text for cross-school codes; SCAN_RESULT_ERROR names the same key.
     */
    public static final String KEY_RESULT_MESSAGE = "qrcode_result_message";
    public static final String SCAN_RESULT_ERROR = KEY_RESULT_MESSAGE;

    // Scanned user
    public static final String KEY_JID = "qrcode_result_jid";
    /**
     * The jid without its "<id>_" prefix, which is the user's whistle id.
     */
    public static final String KEY_CJID = "qrcode_result_cjid";
    public static final String SCAN_RESULT_WHISTLE_ID = KEY_CJID;
    public static final String KEY_STUDENT_NUMBER = "qrcode_result_student_number";
    public static final String SCAN_RESULT_STU_NUM = KEY_STUDENT_NUMBER;
    /**
     * Unlike the keys around it, this one has no second name.
     */
    public static final String SCAN_RESULT_DOMAIN = "qrcode_result_domain";

    // ---- lists

    /**
     * Head value that marks the synthetic "all members" row of the @ picker.
     */
    public static final String ALL_MEMBERS_HEAD = "all_members_head";
    /**
     * Put between a phone number and its short number, as in "13800000000 (6123)".
     */
    public static final String CONTACT_SEPARATOR = " ";

    // ---- SMS reminder

    /**
     * Hours after the notice for the fixed reminder choices, in the order of
     * R.array.sms_send_time_array: now, 10 minutes, 30 minutes, 1 hour, 2 hours.
     */
    public static final double[] SMS_SEND_TIME_HOURS = {0, 10 / 60.0, 30 / 60.0, 1, 2};
    /**
     * Same array object as SMS_SEND_TIME_HOURS, not a copy. Entries are fractions of an hour: 10 /
     * 60.0 is about 0.167, while integer 10 / 60 would give 0, which is why the divisor is a
     * double.
     */
    public static final double[] smsSendHours = SMS_SEND_TIME_HOURS;

    /**
     * Format of the custom reminder time, as the time selector returns it.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * All three names share the one SimpleDateFormat, whose pattern "yyyy-MM-dd HH:mm" gives
     * minute precision.
     */
    public static final SimpleDateFormat SMS_TIME_FORMAT = dateFormat;
    public static final SimpleDateFormat smsTimeFormat = dateFormat;

    /**
     * SMS state of a sent notice. The type is the server's sms_status value, except
     * NOTICE_SENDING, which stands for the notice itself still being sent.
     */
    public enum SMSViewState {
        DEFAULT(0),
        WAIT_SEND(1),
        SENDING(2),
        SEND_FINISH(3),
        SMS_CANCEL(4),
        AUTH_CANCEL(5),
        NOTICE_SENDING(6);

        /**
         * The server value that getState matches against.
         */
        private final int type;

        SMSViewState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Unknown values give DEFAULT.
         */
        public static SMSViewState getState(int type) {
            // Linear search over the seven constants: getState(3) gives SEND_FINISH, while 7 or -1
            // gives DEFAULT.
            for (SMSViewState state : values()) {
                if (state.type == type) {
                    return state;
                }
            }
            // Also reached for 0, which is DEFAULT's own value.
            return DEFAULT;
        }
    }

    /**
     * Text of the SMS button for a state type; DEFAULT has none.
     */
    public static String getTipBySendState(Context context, int type) {
        // An unknown type becomes DEFAULT through getState, and so gives the empty string here.
        switch (SMSViewState.getState(type)) {
            case WAIT_SEND:
                return context.getString(R.string.sms_state_wait_send);
            case SENDING:
                return context.getString(R.string.sms_state_sending);
            // A finished send shows the core_view_sms_failed_list text rather than a sms_state
            // string.
            case SEND_FINISH:
                return context.getString(R.string.core_view_sms_failed_list);
            case SMS_CANCEL:
                return context.getString(R.string.sms_state_cancel);
            case AUTH_CANCEL:
                return context.getString(R.string.sms_send_auth_cancel);
            case NOTICE_SENDING:
                return context.getString(R.string.sms_state_notice_sending);
            default:
                return "";
        }
    }
}
