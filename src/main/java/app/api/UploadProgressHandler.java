/*
 * Narrows the entity's upload listener to one callback that gets the running count of bytes
 * written.
 */
package app.api;

/**
 * Receives the running byte count while a multipart body is written; the entity's counting stream
 * calls it after every write.
 */
public interface UploadProgressHandler extends MultipartUploadEntity.UploadProgressListener {
    void onProgress(long transferred);
}
