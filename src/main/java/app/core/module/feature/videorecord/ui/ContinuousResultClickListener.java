/*
 * Closes the recording activity with an OK result whose intent carries result_code 3, which the
 * launcher can tell apart from the code 2 sent by ExitWithResultClickListener; the millisecond
 * value is only passed on to ContinuousClickListener.
 */
package app.core.module.feature.videorecord.ui;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.videorecord.view.RecordVideoActivity;

import app.listener.ContinuousClickListener;

public class ContinuousResultClickListener extends ContinuousClickListener {

    public final RecordVideoActivity activity;


    public ContinuousResultClickListener(RecordVideoActivity activity, int millis) {
        super(millis);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View view) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result_code", 3);
        // -1 is the value of Activity.RESULT_OK, and setResult has to come before finish so that
        // the result reaches the launching activity.
        this.activity.setResult(-1, resultIntent);
        this.activity.finish();
    }
}
