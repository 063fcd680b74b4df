/*
 * Retry button for a failed attachment upload. It hides the item's failed indicator, then asks the
 * fragment to upload the same item view again. The view is fixed at construction, so the clicked
 * view v is not used.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.common.widget.IMUploadFileItemView;
import com.prirarix.whistle.module.notice.view.AttachmentSelectFragment;

public class UploadRetryClickListener implements View.OnClickListener {
    public final AttachmentSelectFragment fragment;
    public final IMUploadFileItemView view;
    public UploadRetryClickListener(AttachmentSelectFragment fragment, IMUploadFileItemView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.getFailedView().setVisibility(View.GONE);
        fragment.uploadFile(view);
    }
}
