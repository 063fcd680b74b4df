/*
 * Posts a file plus form fields to an HTTPS endpoint as multipart/form-data and returns the reply
 * text. postMultipart writes the body by hand around a fixed boundary through the connection's
 * output stream, then reads the response line by line. Host names are checked by
 * TrustAllHostnameVerifier, which rejects empty and blockedHosts entries and then defers to the
 * platform default verifier.
 */
package app.api;

import android.text.TextUtils;

import app.notice.util.AppLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

public class HttpsPostUtils {
    /**
     * Host names the verifier rejects outright, before the default check runs.
     */
    public static String[] blockedHosts = {
            "..."
    };

    /**
     * Returns the response body with "\n" after every line. On any exception it prints the error
     * and returns "", so an empty string means either failure or an empty body.
     */
    public static String postMultipart(String postUrl, Map<String, String> params, String fileName, byte[] data) {
        // Separates the parts and is repeated in the Content-Type header; field values and file
        // bytes must not contain it.
        String BOUNDARY = "----WebKitFormBoundary21JdnNSiEiBLjAun";
        HttpsURLConnection conn = null;
        BufferedReader reader = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // default trust managers validate the server certificate chain
            sc.init(null, null, new SecureRandom());

            URL url = new URL(postUrl);
            conn = (HttpsURLConnection) url.openConnection();

            conn.setSSLSocketFactory(sc.getSocketFactory());
            // Host checking uses TrustAllHostnameVerifier, which runs its own checks in front of
            // the platform default verifier.
            conn.setHostnameVerifier(new TrustAllHostnameVerifier());

            // 5 seconds to connect; up to 60 seconds may pass between reads of the reply.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            OutputStream os = new DataOutputStream(conn.getOutputStream());
            // Each non-null param becomes one part: CRLF, "--" plus boundary, CRLF, a
            // Content-Disposition header naming the field, a blank line, then the value. Null
            // values are skipped and a null map adds no parts.
            if (params != null) {
                StringBuffer strBuf = new StringBuffer();
                Iterator iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    if (val == null) {
                        continue;
                    }
                    strBuf.append("\r\n");
                    strBuf.append("--");
                    strBuf.append(BOUNDARY);
                    strBuf.append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
                    strBuf.append(val);
                }
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                os.write(strBuf.toString().getBytes());
            }
            // The file part always follows the params, under the field name file with the caller's
            // fileName. A null data throws at the write below, and the method then returns "".
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
            strBuf.append("Content-Disposition: form-data; name=file; filename=\"" + fileName + "\"\r\n");
            strBuf.append("Content-Type:application/octet-stream\r\n\r\n");
            os.write(strBuf.toString().getBytes());
            os.write(data, 0, data.length);

            // Boundary followed by "--" closes the multipart body.
            os.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes());

            os.flush();
            os.close();

            StringBuffer sb = new StringBuffer();
            String readLine = null;
            // Fetching the input stream completes the exchange; for 4xx or 5xx statuses
            // HttpURLConnection throws IOException here, which leads to the "" return.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while ((readLine = reader.readLine()) != null) {
                sb.append(readLine).append("\n");
            }
            return sb.toString();
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException e) {
            System.out.println("发送HTTPS-POST请求出错:" + postUrl);
            e.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "";
    }

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Logs each host, then accepts it only when it is non-empty, not in blockedHosts, and accepted
     * by HttpsURLConnection's default verifier.
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String arg0, SSLSession arg1) {
            AppLogger.info("TrustAnyHostnameVerifier", "----hostname" + arg0);
            if (TextUtils.isEmpty(arg0)) {
                return false;
            }
            List<String> blockeds = Arrays.asList(blockedHosts);
            return !blockeds.contains(arg0)
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
        }
    }
}
