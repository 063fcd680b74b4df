/*
 * OkHttp callback that saves a response body to filePath and reports the outcome to a
 * DownloadListener2. Transport errors and non-success HTTP codes go to onFailure. Otherwise the
 * body is copied in 2 KB chunks with a progress call after each one, and onSuccess follows the
 * final flush.
 */
package app.notice.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FileDownloadCallback implements Callback {
    public final DownloadListener2 listener;
    public final String filePath;

    public FileDownloadCallback(DownloadListener2 downloadListener2, String str) {
        this.listener = downloadListener2;
        this.filePath = str;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        iOException.printStackTrace();
        this.listener.onFailure(iOException.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        byte[] bArr = new byte[2048];
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            // A non-2xx reply is closed and reported as "HTTP " plus the code, for example HTTP
            // 404, with no file written.
            if (!response.isSuccessful()) {
                response.close();
                listener.onFailure("HTTP " + response.code());
                return;
            }
            inputStream = response.body().source().inputStream();
            long contentLength = response.body().contentLength();
            new File(filePath).getParentFile().mkdirs();
            fos = new FileOutputStream(new File(filePath));
            long total = 0;
            while (true) {
                int read2 = inputStream.read(bArr);
                if (read2 == -1) {
                    break;
                }

                fos.write(bArr, 0, read2);
                total += ((long) read2);
                // Percent is received bytes over content length times 100, truncated to int: 1024
                // of 4096 bytes gives 25.
                listener.onProgress((int) (total * 1.0f / contentLength * 100.0f), contentLength, total);
            }
            fos.flush();
            listener.onSuccess(filePath);
        } catch (Exception e) {
            // A failure mid-copy leaves the partly written file in place and reports the exception
            // message.
            e.printStackTrace();
            listener.onFailure(e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
