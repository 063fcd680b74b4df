/*
 * Works out the file name for a download. getFileName sends a GET with the given cookie, reads the
 * Content-Disposition and Content-Type headers and passes them to buildFileName; on an I/O error
 * it passes the URL alone. buildFileName takes the name from parseContentDisposition, else from
 * the last path segment of the decoded URL, else uses "downloadfile". It then splits off an
 * extension chosen from the name, the URL or the MIME type. parseContentDisposition tries the
 * extended filename* form, then an encoded word, then a plain filename=, and returns null when
 * none matches.
 */
package app.notice.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.text.TextHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameUtils {

    public static final String TAG = "v1";

    /**
     * Plain form: filename="report.pdf" gives group 2 "report.pdf". The back-reference requires a
     * closing quote only when an opening one is present.
     */
    public static final Pattern filenamePattern = Pattern.compile(".*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

    /**
     * Extended form: group 1 is the charset, group 2 the quoted language part and group 3 the
     * percent-encoded value; filename*=UTF-8''a%20b.pdf gives UTF-8 and a%20b.pdf.
     */
    public static final Pattern rfc5987Pattern = Pattern.compile(".*filename\\*=(.*)('.*')([^;]*);?$", Pattern.CASE_INSENSITIVE);

    /**
     * Encoded-word form: group 2 is the charset, group 3 the encoding letter and group 4 the
     * encoded text. The case-insensitive flag also admits a lowercase letter.
     */
    public static final Pattern rfc2047Pattern = Pattern.compile(".*filename\\s*=\\s*(\"?)=\\?([^\"]*)\\?([B,Q])\\?([^\"]*)\\?=\\1\\s*$", Pattern.CASE_INSENSITIVE);

    public static String getFileName(final String url, final String cookie) {
        String resultFileName;
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Cookie", cookie);
            connection.setRequestMethod("GET");
            // Redirects are not followed, so for a 3xx reply the headers read below are the
            // redirect's own. This is a blocking call, which Android refuses on the main thread.
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            final String contentDisposition = connection.getHeaderField("Content-Disposition");
            String contentType = connection.getHeaderField("Content-Type");
            if (TextUtils.isEmpty(contentType)) {
                // Without a Content-Type header, the URL's extension is passed as the mimeType
                // argument.
                contentType = MimeTypeMap.getFileExtensionFromUrl(url);
            }
            AppLogger.debug(TAG, "getFileName  " + "get contentType ---: " + " " + contentType);
            resultFileName = buildFileName(url, contentDisposition, contentType);
            connection.disconnect();
        } catch (final IOException e) {
            AppLogger.error(TAG, e.getMessage());
            resultFileName = buildFileName(url, null, null);
        }
        TextHelper.logDebugStrings("getFileName   ---:  ", resultFileName, TAG);
        return resultFileName;
    }

    public static String parseContentDisposition(final String request) {
        final Matcher matcher = rfc5987Pattern.matcher(request);
        String fileName;
        // each format that fails to decode falls through to the next one
        parse: {
            if (matcher.find()) {
                final String charset = matcher.group(1);
                final String encodeName = matcher.group(3);
                try {
                    // URLDecoder also turns '+' into a space. An unknown charset throws and falls
                    // through to the next form.
                    fileName = URLDecoder.decode(encodeName, charset);
                    break parse;
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            final Matcher encodedWordMatcher = rfc2047Pattern.matcher(request);
            if (encodedWordMatcher.find()) {
                final String charset = encodedWordMatcher.group(2);
                final String encodedText = encodedWordMatcher.group(4);
                final String encoding = encodedWordMatcher.group(3);
                // Only Base64 (B) encoded words are decoded here. A Q word falls through, and the
                // plain pattern then returns its raw text.
                if (!TextUtils.isEmpty(charset) && !TextUtils.isEmpty(encoding) && !TextUtils.isEmpty(encodedText) && "B".equals(encoding.toUpperCase())) {
                    byte[] decodedBytes;
                    try {
                        decodedBytes = Base64Utils.decode(encodedText);
                    } catch (final UnsupportedEncodingException e) {
                        e.printStackTrace();
                        decodedBytes = new byte[0];
                    }
                    try {
                        fileName = new String(decodedBytes, charset);
                        break parse;
                    } catch (final UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            final Matcher plainMatcher = filenamePattern.matcher(request);
            if (plainMatcher.find()) {
                fileName = plainMatcher.group(2);
            } else {
                fileName = null;
            }
        }
        if (fileName != null) {
            // Keeps the part after the last '/', so "dir/a.txt" becomes "a.txt"; with no slash,
            // nameStart is 0 and the name is kept whole.
            final int nameStart = fileName.lastIndexOf(47) + 1;
            if (nameStart > 0) {
                fileName = fileName.substring(nameStart);
            }
        }
        return fileName;
    }

    public static final String buildFileName(final String url, final String contentDisposition, final String mimeType) {
        String extension = null;
        String fileName;
        // TextUtils.isEmpty(null) is always true, so only a non-empty contentDisposition decides
        // this branch.
        if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(contentDisposition)) {
            fileName = parseContentDisposition(contentDisposition);
        } else {
            fileName = null;
        }
        AppLogger.debug(TAG, "get filename from contentDisposition :  " + fileName);
        if (TextUtils.isEmpty(fileName)) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                final int queryIndex = decodedUrl.indexOf(63);
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                if (!decodedUrl.endsWith("/")) {
                    final int nameStart = decodedUrl.lastIndexOf(47) + 1;
                    if (nameStart > 0) {
                        fileName = decodedUrl.substring(nameStart);
                    }
                }
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "downloadfile";
        }
        // The first dot splits base and extension; "a.tar.gz" keeps base "a" and its suffix
        // ".tar.gz" unless the URL or MIME type supplies another.
        final int dotIndex = fileName.indexOf(46);
        if (dotIndex < 0) {
            if (mimeType != null) {
                extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (!TextUtils.isEmpty(extension)) {
                    extension = TextHelper.concatTwoStrings(".", extension);
                }
                AppLogger.debug(TAG, "mimeType not null " + "mimeType :--- " + mimeType + "-----extension: " + extension);
            }
            if (TextUtils.isEmpty(extension)) {
                if (mimeType != null) {
                    if (mimeType.toLowerCase(Locale.ROOT).startsWith("text/")) {
                        extension = mimeType.equalsIgnoreCase("text/html") ? ".html" : ".txt";
                    } else if (mimeType.toLowerCase(Locale.ROOT).startsWith("application/pdf")) {
                        extension = ".pdf";
                    }
                }
                TextHelper.logDebugStrings("extension get ----extension:  ", extension, TAG);
            }
        } else {
            if (mimeType != null) {
                // The type implied by the name's last suffix is compared with the server's. When
                // they differ and the URL has an extension, the URL's extension replaces the
                // name's suffix.
                final int lastDot = fileName.lastIndexOf(46);
                final String typeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(lastDot + 1));
                if (typeFromExtension != null && !typeFromExtension.equalsIgnoreCase(mimeType)) {
                    extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    if (!TextUtils.isEmpty(extension)) {
                        extension = TextHelper.concatTwoStrings(".", extension);
                    }
                }
            }
            if (TextUtils.isEmpty(extension)) {
                extension = fileName.substring(dotIndex);
            }
            // The base keeps only what precedes the first dot, since the extension now carries the
            // rest.
            fileName = fileName.substring(0, dotIndex);
        }
        if (TextUtils.isEmpty(extension)) {
            // Last resort: the URL's text from its last dot onward becomes the extension.
            final int lastDot = url.lastIndexOf(".");
            if (lastDot != -1) {
                extension = ".bin";
                try {
                    extension = url.substring(lastDot);
                } catch (final IndexOutOfBoundsException e) {
                }
            }
        }
        // Only the base is URL-decoded as UTF-8, and only when PinyinCollator.isEncoded reports it
        // encoded; the extension is appended unchanged.
        if (PinyinCollator.isEncoded(fileName)) {
            try {
                fileName = URLDecoder.decode(fileName, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        AppLogger.debug(TAG, "filename get ----filename:  " + fileName + extension);
        return fileName + extension;
    }
}
