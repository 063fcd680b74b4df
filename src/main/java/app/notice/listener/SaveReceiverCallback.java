/*
 * Response handler for the save request of SaveReceiverDialogFragment. It dismisses the progress
 * dialog, shows a success or failure toast based on the DataObject's ok state, and closes the
 * fragment.
 */
package app.notice.listener;

import android.app.Dialog;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.api.ApiCallback;
import app.widget.BottomToast;

public class SaveReceiverCallback extends ApiCallback {

    public final SaveReceiverDialogFragment fragment;
    public final Dialog dialog;

    public SaveReceiverCallback(SaveReceiverDialogFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(ApiRequest response) {
        dialog.dismiss();
        DataObject dataObject = (DataObject) response.data;
        // The success text is the string resource plus a full-width exclamation mark; the failure
        // text is a fixed string.
        String message = dataObject.isOk() ? fragment.getString(R.string.successfully_save) + "！" : "保存失败！";
        // fragment.context is filled in onActivityCreated, so the toast needs the fragment to have
        // reached that point.
        BottomToast.showText(fragment.context, message);
        fragment.dismiss();
    }
}
