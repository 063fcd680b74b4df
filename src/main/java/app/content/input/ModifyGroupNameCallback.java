/*
 * Handles the server response to a group-rename request made from ContentInputActivity. On success
 * it returns the activity's newValue to the caller under "groupName" with RESULT_OK and closes the
 * screen.
 */
package app.content.input;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.input.ContentInputActivity;

import app.widget.BottomToast;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

public class ModifyGroupNameCallback extends ResponseErrorHandler
{

    public final ContentInputActivity inputActivity;

    public ModifyGroupNameCallback(ContentInputActivity activity)
    {
        inputActivity = activity;
    }

    @Override
    public void onResponse(ApiRequest request)
    {
        // The progress dialog is dismissed for every response, success or not, before the base
        // handler processes it; progressDialog must be non-null here.
        inputActivity.progressDialog.dismiss();
        super.onResponse(request);
    }

    @Override
    public void handleSuccess(ApiRequest request)
    {
        BottomToast.makeText(inputActivity, R.string.modify_succeed, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // newValue is read when the response arrives, not when the request was sent.
        intent.putExtra("groupName", inputActivity.newValue);
        inputActivity.setResult(Activity.RESULT_OK, intent);
        inputActivity.finish();
    }
}
