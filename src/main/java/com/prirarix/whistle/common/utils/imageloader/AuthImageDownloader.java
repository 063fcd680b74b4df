/*
 * Downloads images for Universal Image Loader over HTTP or HTTPS, with HTTPS connections using a
 * socket factory and hostname verifier built here. The constructor builds a TLS context once,
 * whose trust manager hands server chain checks to the platform's default X509 trust manager.
 * getStreamFromNetwork then installs that socket factory and the verifier on each HTTPS connection
 * before reading. The verifier rejects empty and blocked names before delegating to the platform
 * default.
 */
package com.prirarix.whistle.common.utils.imageloader;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import app.notice.util.AppLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AuthImageDownloader extends BaseImageDownloader {

    /**
     * Built once in the constructor and installed on every HTTPS connection that
     * getStreamFromNetwork opens.
     */
    public SSLSocketFactory sslSocketFactory;


    public AuthImageDownloader(Context context) {
        super(context);
        // The single-element array makes SystemTrustManager the context's only trust manager; null
        // key managers and random source let the installed providers supply their defaults.
        TrustManager[] authority = new TrustManager[]{new SystemTrustManager()};
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, authority, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        sslSocketFactory = sslContext.getSocketFactory();
    }

    @Override
    public InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        URL url = null;
        try {
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Timeouts come from the connectTimeout and readTimeout fields inherited from
        // BaseImageDownloader.
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // Only HTTPS connections get the custom socket factory and hostname verifier; plain HTTP
        // is opened with platform defaults.
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection connHttps = (HttpsURLConnection) conn;
            connHttps.setSSLSocketFactory(sslSocketFactory);
            connHttps.setHostnameVerifier(hostnameVerifier);
        }
        // The response stream is wrapped with a 32 KB buffer; the caller reads it and closing it
        // closes the connection's input stream.
        return new BufferedInputStream(conn.getInputStream(), 32 * 1024);
    }

    /**
     * Server chains are judged by the platform default X509TrustManager, which is looked up again
     * on each check through platformTrustManager.
     */
    public class SystemTrustManager implements TrustManager, X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        // Trust manager backed by the platform's default key store
        private X509TrustManager platformTrustManager() throws CertificateException {
            // A null KeyStore makes the factory use the system's default trusted certificates, and
            // the first X509TrustManager it yields is returned. Lookup errors are rewrapped as
            // CertificateException so they fit checkServerTrusted's signature and fail the
            // handshake.
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

    }

    /**
     * Exact, case-sensitive hostnames that the verifier below rejects before any certificate
     * check; the array is public and mutable, so edits apply from the next verification.
     */
    public static String[] blockedHosts = {"..."};

    /**
     * Order matters: empty names and blocked hosts fail first, and only remaining names reach the
     * platform default verifier, which matches the name against the peer certificate. Each
     * hostname is logged at info level.
     */
    public final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            AppLogger.info("HostnameVerifier", "----hostname" + hostname);
            if (TextUtils.isEmpty(hostname)) {
                return false;
            }
            if (Arrays.asList(blockedHosts).contains(hostname)) {
                return false;
            }
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
}
