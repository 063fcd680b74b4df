/*
 * Turns a recall broadcast into a call to NoticeHelper.revokeNotice, passing on the message id and
 * type read from the intent's extras.
 */
package com.prirarix.whistle.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notice.util.NoticeHelper;

/**
 * Receives the local "recall_message" broadcast sent for a recall command from the chat server and
 * revokes the message it names.
 */
public class RecallMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Either extra is null when the sender left it out, and it is passed on as null.
        NoticeHelper.revokeNotice(intent.getStringExtra("msg_id"), intent.getStringExtra("msg_type"));
    }
}
