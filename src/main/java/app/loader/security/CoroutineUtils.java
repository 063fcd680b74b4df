/*
 * Static helpers; getVideoDurationMs reads a video's duration from its metadata and turns every
 * failure into 0.
 */
package app.loader.security;

import android.media.MediaMetadataRetriever;

/**
 * Helpers shared by the browser's media commands.
 */
public class CoroutineUtils {
    public static Object sharedConfig;

    /**
     * The video's length in milliseconds, or 0 when the file can't be read.
     */
    public static long getVideoDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The value is a decimal string of milliseconds; null becomes 0, and unparsable text
            // lands in the catch and also gives 0.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Release can throw as well, so it is caught here and cannot replace the duration
                // being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
