package app.chat.conversation;

import android.view.View;

import app.api.ApiClient;
import app.database.LocalPrefs;
import app.notice.util.AddCardResultCallback;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import app.listener.ContinuousClickListener;

public class PasswordTipsClickListener extends ContinuousClickListener {
    public final MainActivity mainActivity;

    public PasswordTipsClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onContinuousClick(View v) {
        MainActivity mainActivity = this.mainActivity;
        WhistleUtils.isNetworkAvailable(mainActivity);
        AddCardResultCallback callback = new AddCardResultCallback(mainActivity);
        ApiClient.getInstance().userVersionCheck(callback);
        LocalPrefs.remove2("sp_key_need_show_password_tips");
    }
}
