/*
 * On click, asks the camera controller to confirm the capture; the layout's typeListener must be a
 * CameraHolder, and nothing happens when it is null.
 */
package app.core.client.module.videorecord.recordlib;

import android.view.View;

import com.prirarix.whistle.module.videorecord.recordlib.RecordLayout;

public class DoneClickListener implements View.OnClickListener {

    public final RecordLayout layout;

    public DoneClickListener(RecordLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.typeListener != null) {
            ((CameraHolder) layout.typeListener).camera.controller.confirm();
        }
    }
}
