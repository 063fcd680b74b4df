/*
 * Download callbacks: saved path, error text, or progress percent with byte counts.
 */
package app.notice.util;

public interface DownloadListener2 {
    void onSuccess(String filePath);

    void onFailure(String error);

    void onProgress(int percent, long total, long current);
}
