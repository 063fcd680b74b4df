/*
 * Turns a WebView download into an OkHttp file download. On the calling thread it logs the
 * details, copies the WebView cookie for the URL into a Cookie header and packs everything into a
 * DownloadRequest. A new background thread then picks a file name in this order: the parsed
 * Content-Disposition, then a name taken from the URL, then URL-decoding when the name looks
 * encoded, then removal of any path parts. It then hands the request, the target path in the
 * download directory and the listener to CommonUtils.executeRequest.
 */
package app.notice.util;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import app.text.TextHelper;
import app.notice.util.CommonUtils;

import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public final class DownloadStartListener implements DownloadListener {
    
    /**
     * The listener is passed unchanged to CommonUtils.executeRequest for each download.
     */
    public final DownloadListener2 listener;
    
    public DownloadStartListener(DownloadListener2 listener) {
        this.listener = listener;
    }
    
    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        final StringBuilder logger = new StringBuilder();
        logger.append("onDownloadStart: url - ").append(url).append(" -- userAgent --").append(userAgent)
                .append("  -- cd --> ").append(contentDisposition).append("  --- mime  --> ").append(mimetype)
                .append("  -- length --> ").append(contentLength);
        AppLogger.error("onDownloadStart", logger.toString());
        // The cookie is read on the calling thread. When it is null or empty no Cookie header is
        // added, so headers can be empty but is never null.
        final String token = CookieManager.getInstance().getCookie(url);
        final HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Cookie", token);
        }
        
        final DownloadRequest request = new DownloadRequest();
        request.url = url;
        request.contentDisposition = contentDisposition;
        request.headers = headers;
        
        // A fresh thread is started for each download, so naming and the network call stay off the
        // caller's thread.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // 组装请求，构建请求
                final DownloadRequest downloadRequest = request;
                final DownloadListener2 downloadListener = DownloadStartListener.this.listener;
                // 1. 获取URL
                final String fileUrl = downloadRequest.url;

                // 2. 获取文件名
                String contentDisposition;
                // A blank Content-Disposition gives an empty name, which sends naming to the
                // URL-based fallback just below.
                if (!TextUtils.isEmpty(downloadRequest.contentDisposition)) {
                    contentDisposition = FileNameUtils.parseContentDisposition(downloadRequest.contentDisposition);
                } else {
                    contentDisposition = "";
                }
                String fileName = contentDisposition;
                if (TextUtils.isEmpty(fileName)) {
                    // The Cookie value passed here is null when no cookie was found.
                    fileName = FileNameUtils.getFileName(downloadRequest.url, downloadRequest.headers.get("Cookie"));
                }
                // isEncoded is true only when the name is made of safe characters and %XX escapes
                // with uppercase hex, so "a%20b.pdf" decodes to "a b.pdf" while a name with a
                // plain space is kept as it is.
                if (PinyinCollator.isEncoded(fileName)) {
                    try {
                        fileName = URLDecoder.decode(fileName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Only the last path segment is kept, so a decoded name such as "../x/report.pdf"
                // becomes "report.pdf" before it is joined to the download directory.
                fileName = baseName(fileName);

                AppLogger.error("FILE_NAME", "url --> " + fileUrl + " | File name -----> " + fileName);
            
                final String filePath = TextHelper.appendTwoStrings(new StringBuilder().append(WhistleUtils.getDownloadDir()), File.separator, fileName);
            

                // 3. 获取请求头
            
                final Request.Builder requestBuilder = new Request.Builder();
                // The headers are walked from a copy of the map; with no cookie the request
                // carries no added headers.
                for (Map.Entry<String, String> next : new HashMap<>(downloadRequest.headers).entrySet()) {
                    requestBuilder.addHeader(next.getKey(), next.getValue());
                }
                // 4. 构建Request
            
                requestBuilder.url(downloadRequest.url);
                CommonUtils.executeRequest(requestBuilder.build(), filePath, downloadListener);
            }
            
        }).start();
        
    }
    
    /**
     * Both slash kinds count as separators, so "dir\sub\file.txt" gives "file.txt". A null name,
     * or one whose last segment is "." or "..", gives "".
     */
    private static String baseName(String name) {
        if (name == null) {
            return "";
        }
        final String last = new File(name.replace('\\', '/')).getName();
        if (".".equals(last) || "..".equals(last)) {
            return "";
        }
        return last;
    }
    
}
