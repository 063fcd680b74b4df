package app.browser.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prirarix.whistle.R;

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

    /**
     * The shared state for this activity with the new request and callback; a state of another
     * activity is replaced, so its popup is built again by initState.
     */
    public static DownloadState getInstance(DownloadRequest request, Callback callback, Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new DownloadState();
            instance.activity = activity;
        }
        instance.downloadInfo = request;
        instance.callback = callback;
        return instance;
    }

    /**
     * Builds the popup asking whether to download: cancel dismisses it, download starts the task.
     */
    public void initState() {
        anchorView = LayoutInflater.from(activity).inflate(R.layout.popup_browser_download, null);
        anchorView.findViewById(R.id.download_popup_cancel).setOnClickListener(dismissListener);
        anchorView.findViewById(R.id.download_popup_ok).setOnClickListener(new DownloadClickListener(this));
        popupWindow = new PopupWindow(anchorView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

}
