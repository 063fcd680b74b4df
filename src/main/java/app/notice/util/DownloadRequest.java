/*
 * Plain holder for a download's URL, its request headers and its Content-Disposition value.
 */
package app.notice.util;

import java.util.Map;

public class DownloadRequest {
    public String url;
    public Map<String, String> headers;
    public String contentDisposition;
}
