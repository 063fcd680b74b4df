/*
 * Handles the server response to a text-edit request made from ContentInputActivity. On success it
 * hands a result back to the caller: the extras the activity was started with, plus the submitted
 * text under "TextContent", with RESULT_OK, and then closes the screen.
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

public class ModifyTextCallback extends ResponseErrorHandler
{

    public final ContentInputActivity inputActivity;

    public final String text;

    public ModifyTextCallback(ContentInputActivity activity, String text)
    {
        inputActivity = activity;
        // Holds the text as it was at request time, so later edits in the activity do not change
        // the result.
        this.text = text;
    }

    @Override
    public void onResponse(ApiRequest request)
    {
        // Dismisses the dialog on every response before the base handler runs; progressDialog must
        // be non-null.
        inputActivity.progressDialog.dismiss();
        super.onResponse(request);
    }

    @Override
    public void handleSuccess(ApiRequest request)
    {
        BottomToast.makeText(inputActivity, R.string.modify_succeed, Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        // Copying the launch extras lets the caller read values such as requestCode or GroupId
        // back from the result.
        intent.putExtras(inputActivity.getIntent());
        intent.putExtra("TextContent", text);
        inputActivity.setResult(Activity.RESULT_OK, intent);
        inputActivity.finish();
    }
}
