/*
 * A plain mutable holder of the publish activity and three boolean flags, with no logic of its
 * own.
 */
package app.notice.ui;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class PublishState {
    public NoticePublishActivity activity;
    public boolean isPicking;
    public boolean isSending;
    public boolean isEdited;
}
