/*
 * Binds the recording activity to the RecordVideoHolderCallback interface; the class adds no
 * behaviour beyond storing the activity given to its constructor.
 */
package app.core.module.feature.videorecord.ui;

import com.prirarix.whistle.module.videorecord.view.RecordVideoActivity;

import app.core.client.module.videorecord.recordlib.listener.RecordVideoHolderCallback;

public class RecordVideoHolder implements RecordVideoHolderCallback {

    public final RecordVideoActivity activity;

    public RecordVideoHolder(RecordVideoActivity activity) {
        this.activity = activity;
    }

}
