/*
 * Runnable that removes one upload item from the attachment screen. It drops the item's file path
 * and its view from the fragment's two parallel lists and from the container. Once no items
 * remain, it clears the uploading flag and closes the activity.
 */
package app.notice.listener;

import com.prirarix.whistle.common.widget.IMUploadFileItemView;
import com.prirarix.whistle.module.notice.view.AttachmentSelectFragment;

import app.notice.util.CommonUtils;

public class RemoveUploadViewTask implements Runnable {
    public final AttachmentSelectFragment fragment;
    public final IMUploadFileItemView view;

    public RemoveUploadViewTask(AttachmentSelectFragment fragment, IMUploadFileItemView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        // The index must be looked up before the view leaves itemViews, because filePaths and
        // itemViews are kept aligned by position. Removing the view first would make indexOf
        // return -1.
        fragment.filePaths.remove(fragment.itemViews.indexOf(view));
        fragment.itemViews.remove(view);
        fragment.fileListContainer.removeView(view);
        if (CommonUtils.isListNullOrEmpty(fragment.itemViews)) {
            fragment.uploading = false;
            fragment.activity.finish();
        }
    }
}
