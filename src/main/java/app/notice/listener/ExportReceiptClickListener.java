/*
 * Click handler for an export-receipt dialog. It reads the typed email and, if it is valid, sends
 * a POST asking the server to mail the receipt of the activity's current notice to that address.
 * On success it shows a toast and dismisses the dialog. onContinuousClick is the entry point
 * called through the ContinuousClickListener base.
 */
package app.notice.listener;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ExportReceiptResultType;
import app.api.ResponseErrorHandler;
import app.listener.ContinuousClickListener;
import app.notice.util.CommonUtils;
import app.widget.BottomToast;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ExportReceiptClickListener extends ContinuousClickListener{

    public final SendedNoticeDetailActivity activity;
    public final EditText emailInput;
    public final Dialog dialog;

    public ExportReceiptClickListener(SendedNoticeDetailActivity activity, EditText emailInput, Dialog dialog) {
        this.activity = activity;
        this.emailInput = emailInput;
        this.dialog = dialog;
    }

    @Override
    public void onContinuousClick(View v) {
        String email = emailInput.getText().toString().trim();
        // Empty or malformed input shows an error toast and returns before any request is built,
        // so the dialog stays open for correction.
        if (TextUtils.isEmpty(email) || !CommonUtils.isValidEmail(email)) {
            BottomToast.makeText(activity, R.string.type_is_error, 0).show();
            return;
        }
        ResponseErrorHandler callback = new ResponseErrorHandler() {
            @Override
            public void handleSuccess(ApiRequest response) {
                BottomToast.showText(activity, "导出成功");
                dialog.dismiss();
            }
        };
        // Only handleSuccess is overridden; the failure text is supplied through errorMessage
        // instead.
        callback.errorMessage = "导出失败";
        ApiClient apiClient = ApiClient.getInstance();
        String msgId = activity.notice.getMsg_id();
        HashMap<String, String> params = new HashMap<>();
        params.put("msg_id", msgId);
        params.put("mail", email);
        Type type = new ExportReceiptResultType(apiClient).getType();
        // The request runs through AsyncExecutors with the notice's msg_id and the entered mail as
        // parameters. Its result type comes from ExportReceiptResultType.
        AsyncExecutors.execute(new ApiRequest(100029, "m=receipt&a=sendReceiptToUser", params, callback, type, HttpRequest.HttpMethod.POST));
    }
}
