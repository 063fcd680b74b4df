/*
 * Handles the submit button of the save-receiver dialog. It reads and trims the typed name and
 * rejects an empty name with a toast. Otherwise it URL-encodes the name as UTF-8, shows a loading
 * dialog, and sends the name with the fragment's receiverName to the server. The fragment and the
 * loading dialog are both handed to SaveReceiverCallback.
 */
package app.notice.listener;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiClient;
import app.widget.BottomToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NameSubmitClickListener implements View.OnClickListener {

    public final SaveReceiverDialogFragment fragment;

    public NameSubmitClickListener(SaveReceiverDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String name = this.fragment.nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            BottomToast.showText(this.fragment.context, "名称不能为空！");
            return;
        }
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding throws, the stack trace is printed and the trimmed name is sent
            // unencoded.
            e.printStackTrace();
        }
        Dialog loadingDialog = WhistleUtils.showLoadingDialog(this.fragment.context, "", Boolean.FALSE, null);
        SaveReceiverCallback callback = new SaveReceiverCallback(fragment, loadingDialog);
        ApiClient.getInstance().setCustomAuthorityGroupInfo(name, this.fragment.receiverName, callback);
    }
}
