/*
 * Runs on the worker handler to turn the request held in a DownloadState into a system
 * DownloadManager download. It takes the file name from the Content-Disposition header when that
 * yields a name with an extension, else from the url, and builds a request that saves into the
 * public Downloads directory and carries the original headers. The id returned by enqueue is
 * stored back in the state. When a callback is set, a valid id is added to the inner browser's
 * download list and passed to a DownloadService it starts.
 */
package app.browser.popup;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.prirarix.whistle.module.browser.utils.DownloadService;
import com.prirarix.whistle.module.browser.web.InnerBrowser;

import app.browser.callback.InnerBrowserHolder;
import app.notice.util.AppLogger;
import app.notice.util.FileNameUtils;

import java.util.Map;

public class DownloadTask implements Runnable {

    public final DownloadState state;

    public DownloadTask(DownloadState state) {
        this.state = state;
    }

    @Override
    public void run() {
        String fileName = "";
        if (!TextUtils.isEmpty(state.downloadInfo.contentDisposition)) {
            fileName = FileNameUtils.parseContentDisposition(state.downloadInfo.contentDisposition);
        }
        // fall back to a name derived from the url when the header gives no usable file name
        if (TextUtils.isEmpty(fileName) || !fileName.matches("([^<>/\\\\\\|:\"\"\\*\\?]+)\\.\\w+$")) {
            // headers may be null here, as the loop below also allows; no cookie is sent then.
            String cookie = state.downloadInfo.headers == null ? null : state.downloadInfo.headers.get("Cookie");
            String fromUrl = FileNameUtils.getFileName(state.downloadInfo.url, cookie);
            if (!TextUtils.isEmpty(fromUrl)) {
                fileName = fromUrl;
            }
        }
        AppLogger.error("FILE_NAME", "url --> " + state.downloadInfo.url + " | File name -----> " + fileName);
        DownloadManager.Request request = null;
        try {
            // The Request constructor throws IllegalArgumentException for a url whose scheme is
            // not http or https; a long toast is shown and nothing is queued.
            request = new DownloadManager.Request(Uri.parse(state.downloadInfo.url));
        } catch (IllegalArgumentException exception) {
            String illegalHint = "下载链接无效";
            Toast.makeText(state.activity, illegalHint, Toast.LENGTH_LONG).show();
        }
        if (request != null) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                    DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            // The chosen name is used as is, so the file lands directly under the public Downloads
            // directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            if (state.downloadInfo.headers != null && state.downloadInfo.headers.size() > 0) {
                for (Map.Entry<String, String> header : state.downloadInfo.headers.entrySet()) {
                    request.addRequestHeader(header.getKey(), header.getValue());
                }
            }
            DownloadManager manager = (DownloadManager) state.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns the system's id for the new download, replacing the -1 that the
            // popup's cancel button leaves, so the check below passes.
            state.downloadId = manager.enqueue(request);
        }
        if (state.callback != null) {
            long downloadId = state.downloadId;
            // The callback must be an InnerBrowserHolder, because it is cast without a check.
            InnerBrowser browser = ((InnerBrowserHolder) state.callback).browser;
            // -1 means the download was cancelled or never queued
            if (downloadId != -1L) {
                browser.downLoadList.add(downloadId);
                Intent intent = new Intent(browser, DownloadService.class);
                intent.putExtra("downloadId", downloadId);
                browser.startService(intent);
            }
        }
    }

}
