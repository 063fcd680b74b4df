/*
 * Receives the result of turning on vivo push. On success it stores the registration id on the
 * application and hands it to the chat push helper as a vivo token.
 */
package app.push;

import android.app.Application;

import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import app.notice.util.AppLogger;

public final class VivoPushActionListener implements IPushActionListener {

    public final Application application;

    public VivoPushActionListener(Application application) {
        this.application = application;
    }

    @Override
    public void onStateChanged(final int code) {
        // Only code 0 counts as success. Any other code is logged and nothing is registered.
        if (code != 0) {
            AppLogger.debug(PushTag.TAG, "VIVO push open filed err code : " + code);
        } else {
            // The registration id is read only after a successful state change. It then goes to
            // the application first and to EMPushHelper second.
            final String regId = PushClient.getInstance(application).getRegId();
            WhistleApplication.instance.setPushId(regId);
            EMPushHelper.getInstance().onReceiveToken(EMPushType.VIVOPUSH, regId);
            AppLogger.debug(PushTag.TAG, "VIVO push open success & regId :  " + regId);
        }
    }
}
