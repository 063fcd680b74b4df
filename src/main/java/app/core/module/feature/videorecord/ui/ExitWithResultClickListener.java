/*
 * Ends the recording activity on a plain click with an OK result carrying result_code 2, the same
 * path as ContinuousResultClickListener but with another code and without its base class.
 */
package app.core.module.feature.videorecord.ui;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.videorecord.view.RecordVideoActivity;

public class ExitWithResultClickListener implements View.OnClickListener {

    public final RecordVideoActivity activity;

    public ExitWithResultClickListener(RecordVideoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result_code", 2);
        this.activity.setResult(-1, resultIntent);
        this.activity.finish();
    }
}
