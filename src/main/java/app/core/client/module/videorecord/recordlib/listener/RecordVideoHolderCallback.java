package app.core.client.module.videorecord.recordlib.listener;

/**
 * Receiver of a finished recording; the camera view hands the result to its activity through it.
 */
public interface RecordVideoHolderCallback {
}
