/*
 * On click, confirms the current capture through the camera controller; the layout's typeListener
 * must be a CameraHolder, and a null listener means nothing happens.
 */
package app.core.client.module.videorecord.recordlib;

import android.view.View;

import com.prirarix.whistle.module.videorecord.recordlib.RecordLayout;

public class ConfirmClickListener implements View.OnClickListener {

    public final RecordLayout layout;

    public ConfirmClickListener(RecordLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.typeListener != null) {
            ((CameraHolder) layout.typeListener).camera.controller.confirm();
        }
    }
}
