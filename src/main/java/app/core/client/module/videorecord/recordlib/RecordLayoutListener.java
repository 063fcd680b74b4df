/*
 * Relays every record event from the button to the layout's own recordListener when one is set. On
 * stop it also switches the layout's controls by mode. Mode 257 shows the camera view with the
 * give-up and confirm buttons. Mode 258 hides the camera view and shows the sure button.
 */
package app.core.client.module.videorecord.recordlib;

import android.view.View;

import com.prirarix.whistle.module.videorecord.recordlib.RecordLayout;

import app.core.client.module.videorecord.recordlib.listener.RecordListener;

public class RecordLayoutListener implements RecordListener {

    public final RecordLayout layout;

    public RecordLayoutListener(RecordLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onZoom(float zoom) {
        if (layout.recordListener != null) {
            layout.recordListener.onZoom(zoom);
        }
    }

    @Override
    public void onNoPermission() {
        if (layout.recordListener != null) {
            layout.recordListener.onNoPermission();
        }
    }

    @Override
    public void showCountDown(String text) {
        if (layout.recordListener != null) {
            layout.recordListener.showCountDown(text);
        }
    }

    @Override
    public void onRecordStart() {
        if (layout.recordListener != null) {
            layout.recordListener.onRecordStart();
        }
    }

    @Override
    public void onRecordReady() {
        if (layout.recordListener != null) {
            layout.recordListener.onRecordReady();
        }
    }

    @Override
    public void onRecordStop(long time) {
        if (layout.recordListener != null) {
            layout.recordListener.onRecordStop(time);
        }
        // These visibility changes run even when no listener was forwarded to; modes other than
        // 257 and 258 leave the layout unchanged.
        if (layout.recordMode == 257) {
            layout.cameraView.setVisibility(View.VISIBLE);
            layout.giveUpButton.setVisibility(View.VISIBLE);
            layout.confirmButton.setVisibility(View.VISIBLE);
        } else if (layout.recordMode == 258) {
            layout.cameraView.setVisibility(View.INVISIBLE);
            layout.sureButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRestartPreview() {
        if (layout.recordListener != null) {
            layout.recordListener.onRestartPreview();
        }
    }
}
