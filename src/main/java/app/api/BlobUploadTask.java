package app.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import app.notice.util.AppLogger;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;
import app.text.TextHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Pattern;

public class BlobUploadTask extends AsyncTask {
    public static final String TAG = BlobUploadTask.class.getSimpleName();
    public Activity activity;
    /**
     * Set in doInBackground from the file size and used as the denominator for progress
     * percentages.
     */
    public long fileLength;
    public CommonUtils.UploadResultCallback progressListener;
    /**
     * Shared with the caller: blob_num is written into its params map, and onPostExecute stores
     * the outcome in its data field.
     */
    public ApiRequest request;

    public BlobUploadTask(ApiRequest request, Activity activity, CommonUtils.UploadResultCallback progressListener) {
        this.request = request;
        this.activity = activity;
        this.progressListener = progressListener;
    }

    @Override
    public Object doInBackground(Object[] args) {
        Void[] voids = (Void[]) args;
        // total_blob_num must be present and numeric or Integer.valueOf throws; a value of 0 skips
        // the loop and returns an empty string.
        int totalBlobs = Integer.valueOf(this.request.params.get("total_blob_num")).intValue();
        File file = new File(this.request.body);
        this.fileLength = file.length();
        String result = "";
        for (int i = 1; i <= totalBlobs; i++) {
            System.out.println(TextHelper.newStringBuilder("-------------正在上传-----第: ").append(i).append("------总共: ").append(totalBlobs).toString());
            // Blobs are 256 KiB; the last one only holds the remainder of the file
            long chunkEnd = ((long) i) * 262144;
            byte[] chunk;
            if (chunkEnd <= file.length()) {
                chunk = new byte[262144];
            } else {
                chunk = new byte[((int) (file.length() % 262144))];
            }
            FileInputStream fileInputStream = null;
            // A fresh stream for each blob: skip moves to the blob's start (chunkEnd minus
            // 262144), then read fills the buffer from there.
            try {
                fileInputStream = new FileInputStream(file);
                fileInputStream.skip(chunkEnd - 262144);
                fileInputStream.read(chunk);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                chunk = null;
            } catch (IOException e) {
                e.printStackTrace();
                chunk = null;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The 1-based blob number goes into the shared params map, so it is sent as a form
            // field with this blob and keeps its last value afterwards.
            this.request.params.put("blob_num", String.valueOf(i));
            String uploadUrl = this.request.apiPath;
            Map<String, String> params = this.request.params;
            String fileName = file.getName();
            if (!uploadUrl.startsWith("https://")) {
                // Plain HTTP: post the chunk as multipart form data directly
                BufferedReader reader = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
                    // Allows 5 s to connect and 60 s to read the reply for each blob.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(60000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("User-Agent",
                            "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
                    // The boundary declared here must match the one written before each part and
                    // in the closing line.
                    connection.setRequestProperty("Content-Type",
                            new StringBuilder().append("multipart/form-data; boundary=")
                                    .append("----WebKitFormBoundary21JdnNSiEiBLjAun").toString());
                    OutputStream out = new DataOutputStream(connection.getOutputStream());
                    // Each param with a non-null value becomes its own form-data part; a null
                    // value is left out entirely.
                    if (params != null) {
                        StringBuffer fields = new StringBuffer();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (value != null) {
                                fields.append("\r\n");
                                fields.append("--");
                                fields.append("----WebKitFormBoundary21JdnNSiEiBLjAun");
                                fields.append("\r\n");
                                fields.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
                                fields.append(value);
                            }
                        }
                        // getBytes uses the platform default charset for field names and values.
                        out.write(fields.toString().getBytes());
                    }
                    // The file part is named file and carries the same file name for every blob,
                    // so between requests only blob_num and the bytes differ.
                    out.write(new StringBuffer().append("\r\n").append("--")
                            .append("----WebKitFormBoundary21JdnNSiEiBLjAun").append("\r\n")
                            .append("Content-Disposition: form-data; name=file; filename=\"" + fileName + "\"\r\n")
                            .append("Content-Type:application/octet-stream\r\n\r\n")
                            .toString().getBytes());
                    out.write(chunk, 0, chunk.length);
                    // The closing boundary with a trailing -- ends the multipart body.
                    out.write("\r\n------WebKitFormBoundary21JdnNSiEiBLjAun--\r\n".getBytes());
                    out.flush();
                    out.close();
                    StringBuffer response = new StringBuffer();
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                        response.append("\n");
                    }
                    result = response.toString();
                } catch (Exception e) {
                    AppLogger.debug("HttpUploadUtils", "发送HTTP-POST请求出错:" + uploadUrl);
                    AppLogger.debug("HttpUploadUtils", "发送HTTP-POST请求出错:" + e.getMessage());
                    e.printStackTrace();
                    result = "";
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } else {
                // HttpsPostUtils gets the same params, file name and chunk bytes.
                result = HttpsPostUtils.postMultipart(uploadUrl, params, fileName, chunk);
            }
            System.out.println(TextHelper.newStringBuilder("-------------正在上传-----第").append(i).append("------").append(result).toString());
            try {
                // The reply is parsed as DataObject<VideoResponseBean>; a parse failure or a null
                // object is caught and the loop carries on.
                Type type = new VideoResponseTypeToken(this).getType();
                // A status of 3 ends the upload early: progress goes to 100 and this reply is
                // returned without sending the remaining blobs.
                if (3 == ((DataObject) WhistleUtils.gson.fromJson(result, type)).getStatus()) {
                    this.progressListener.onResult(100);
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonUtils.UploadResultCallback listener = this.progressListener;
            if (listener != null) {
                // The percentage is bytes sent over file length: blob 2 of a 1000000-byte file
                // gives 524288/1000000*100, cast to 52. The last two blobs report 100.
                if (i < totalBlobs - 1) {
                    listener.onResult((int) ((((float) (i * 262144)) / ((float) this.fileLength)) * 100.0f));
                } else {
                    listener.onResult(100);
                }
            }
        }
        // Without an early stop, the reply to the final blob becomes the task's result.
        return result;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onCancelled(Object obj) {
        String result = (String) obj;
        super.onCancelled(result);
        AppLogger.error(TAG, TextHelper.concatTwoStrings("onCancelled ", result));
    }

    @Override
    public void onPostExecute(Object obj) {
        String result = (String) obj;
        String tag = TAG;
        AppLogger.verbose(tag, TextHelper.concatTwoStrings("onPostExecute ", result));
        AppLogger.debug(tag, " dialog : stop");
        // Three outcomes, each ending in one callback call: an empty result is passed as data
        // unchanged, a reply matching Error plus digits sets data to null, and anything else is
        // parsed with responseType, or kept as the raw string when no type is set.
        if (TextUtils.isEmpty(result)) {
            ApiRequest apiRequest = this.request;
            apiRequest.data = result;
            apiRequest.callback.onResponse(apiRequest);
        } else if (Pattern.compile("Error\\d+").matcher(result.trim()).find()) {
            this.request.data = null;
            ApiRequest apiRequest2 = this.request;
            apiRequest2.callback.onResponse(apiRequest2);
        } else {
            ApiRequest apiRequest3 = this.request;
            Type type = apiRequest3.responseType;
            if (type != null) {
                this.request.data = HttpRequest.parseJson(result, type);
            } else {
                this.request.data = result;
            }
            ApiRequest apiRequest4 = this.request;
            apiRequest4.callback.onResponse(apiRequest4);
        }
    }

    @Override
    public void onPreExecute() {
        AppLogger.debug(TAG, "onPreExecute ");
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[]) values;
        super.onProgressUpdate(progress);
        System.out.println(TextHelper.newStringBuilder("------------------上传--").append(progress[0]).toString());
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        AppLogger.error(TAG, "onCancelled -- none result");
    }
}
