package app.browser.popup;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import app.notice.util.DownloadRequest;

/**
 * Holds the shared state for one download popup; downloadId -1 marks the download as cancelled.
 */
public class DownloadState {

    public interface Callback {
    }

    public static DownloadState instance;
    public Activity activity;
    public PopupWindow popupWindow;
    public Callback callback;

    public DownloadRequest downloadInfo;
    public long downloadId;
    public View anchorView;

    /**
     * The cancel action sets the id to -1 so DownloadTask skips handing it on.
     */
    public View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            downloadId = -1L;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

}
