package app.core.module.feature.videorecord.recorder.callback;

/**
 * Empty marker interface; it declares no methods, so implementing it adds no obligations.
 */
public interface RecordVideoCallback {
}
