/*
 * Uploads one file as a multipart POST on a background thread and reports progress and the result
 * on the main thread. doInBackground reads the target from request.apiPath and the file path from
 * request.body, attaches a MultipartUploadEntity built with an UploadProgressListener for this
 * task, and returns the response text only for HTTP 200. publishProgressUpdate exposes the
 * protected publishProgress to other classes, and onProgressUpdate forwards the first value to the
 * callback. onPostExecute turns the text into request.data and then calls
 * request.callback.onResponse, so a failed upload reaches the callback with null data.
 */
package app.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.prirarix.whistle.common.http.HttpRequest;

import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;

/**
 * @Description:异步在子线程上传文件，并在主线程回调上传进度
 */
public class UploadTask extends AsyncTask<Void, Integer, String> {

    public static final String TAG = UploadTask.class.getSimpleName();

    public Activity activity;

    public CommonUtils.UploadResultCallback progressListener;

    public ApiRequest request;


    /**
     * @param request  请求URL 地址和请求方法
     * @param activity Context 上下文信息
     * @param progressListener 上传进度的回调
     */
    public UploadTask(ApiRequest request, Activity activity, CommonUtils.UploadResultCallback progressListener) {
        this.request = request;
        this.activity = activity;
        this.progressListener = progressListener;
    }

    /**
     * 发布进度更新  暴露给外部调用
     */
    public static void publishProgressUpdate(UploadTask task, Object[] values) {
        //调用系统方法的方法publishProgress();
        task.publishProgress((Integer[]) values);
    }

    /**
     * 是否还在运行
     */
    public boolean running = true;

    /**
     * Set in doInBackground; null until the background work starts.
     */
    public HttpPost httpPost = null;

    /**
     * 主线程执行，在任务执行之前，可以在主线程中做一些初始化工作。
     */
    @Override
    public void onPreExecute() {
        AppLogger.debug(TAG, " dialog : ");
    }


    /**
     * 子线程执行，在onPreExecute方法执行之后立即执行，该方法将执行后台耗时操作
     * 在这个方法中可以通过publishProgress方法来更新任务的进度，
     * publishProgress方法会调用onProgressUpdata方法，后者将运行在主线程中。
     */

    public long contentLength;

    @Override
    public String doInBackground(Void... arg0) {
        String responseStr = null;
        try {
            // request.apiPath holds the full upload URL and request.body the local file path
            // rather than a body.
            httpPost = new HttpPost(request.apiPath);
            MultipartUploadEntity multipartEntity = new MultipartUploadEntity(new UploadProgressListener(this));
            httpPost.setEntity(multipartEntity);
            File file = new File(request.body);
            FileBody fileBody = new FileBody(file);
            AppLogger.debug(TAG, " file : " + file.getAbsolutePath() + " rul = " + request.apiPath);
            // The part is named after the file itself, e.g. "photo.jpg" is sent under the field
            // name "photo.jpg".
            multipartEntity.addPart(file.getName(), fileBody);
            // Read after the part is added, so the length includes the file.
            contentLength = multipartEntity.getContentLength();
            AppLogger.debug(TAG, " params : " + file.getName());
            // Only status 200 produces a result; any other status leaves responseStr null.
            HttpResponse response = CommonUtils.getSecureHttpClient().execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            AppLogger.verbose(TAG, "doInBackground statusCode=" + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                responseStr = EntityUtils.toString(response.getEntity());
                AppLogger.debug(TAG, " response : " + responseStr);
            } else {
                AppLogger.error(TAG, "status code is not ok " + statusCode);
            }
        } catch (Exception e) {
            // Any exception, such as a missing file or an I/O failure, is logged and yields null
            // instead of propagating.
            e.printStackTrace();
            AppLogger.debug(TAG, " Exception response : " + e);
        }
        return responseStr;
    }


    /**
     * RUNS ON MAIN THREAD WHEN CANCELED
     */
    @SuppressLint("NewApi")
    @Override
    public void onCancelled(String result) {
        // AsyncTask calls this instead of onPostExecute after cancellation, so the request
        // callback is not invoked.
        super.onCancelled(result);
        AppLogger.error(TAG, "onCancelled " + result);
    }


    /**
     * RUNS ON MAIN THREAD AFTER DOINBACKGROUND
     */
    @Override
    public void onPostExecute(String result) {
        AppLogger.verbose(TAG, "onPostExecute " + result);
        AppLogger.debug(TAG, " dialog : stop");
        if (!TextUtils.isEmpty(result)) {
            // A trimmed response containing "Error" followed by digits, e.g. "Error403", counts as
            // a server error and gives null data.
            Pattern pattern = Pattern.compile("Error\\d+");
            Matcher matcher = pattern.matcher(result.trim());
            if (matcher.find()) {
                request.data = null;
            } else {
                // With a response type the text is parsed as JSON into it; without one the raw
                // string is passed on.
                Type type = request.responseType;
                if (type != null) {
                    request.data = HttpRequest.parseJson(result, type);
                } else {
                    request.data = result;
                }
            }
            request.callback.onResponse(request);
        } else {
            // A null or empty result is passed unchanged, so callbacks must handle null data.
            request.data = result;
            request.callback.onResponse(request);
        }

    }


    /**
     * 实现UI界面上更新进度
     */
    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (progressListener != null) {
            // Only the first progress value goes to the callback.
            progressListener.onResult(values[0]);
        }
    }

    /**
     * 返回null
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        AppLogger.error(TAG, "onCancelled -- none result");
    }
}
