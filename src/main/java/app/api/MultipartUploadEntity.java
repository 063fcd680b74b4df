/*
 * Multipart request body that reports upload progress. writeTo wraps the target stream in a
 * CountingOutputStream, which passes each write through, adds it to a running byte total and hands
 * the total to the listener. The listener must be an UploadProgressHandler, or the first write
 * throws ClassCastException.
 */
package app.api;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class MultipartUploadEntity extends MultipartEntity {

    public final UploadProgressListener listener;

    public MultipartUploadEntity(UploadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // Each writeTo call makes a new counter starting at zero, so writing the body again
        // reports from zero.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    /**
     * Has no methods; the counter casts the listener to UploadProgressHandler to call onProgress.
     */
    public interface UploadProgressListener {
    }

    // 重写带进度监听的写入类
    public static class CountingOutputStream extends FilterOutputStream {

        public final UploadProgressListener listener;
        /**
         * Total bytes passed to the wrapped stream since this counter was made.
         */
        public long bytesWritten;

        public CountingOutputStream(final OutputStream out, final UploadProgressListener listener) {
            super(out);
            this.listener = listener;
            this.bytesWritten = 0;
        }

        /**
         * Overridden to write the block to out directly; FilterOutputStream's default loops
         * through write(int), which would call the listener once per byte.
         */
        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            // Adds the length after the write returns. For example, writes of 4096 and then 1000
            // bytes report 4096, then 5096.
            bytesWritten += length;
            ((UploadProgressHandler) listener).onProgress(bytesWritten);
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            // Single-byte writes add one, then report the new total.
            bytesWritten++;
            ((UploadProgressHandler) listener).onProgress(bytesWritten);
        }

    }
}
