/*
 * Shared stateless source that emits one placeholder value and completes, so the subscriber's work
 * runs once per subscription.
 */
package app.chat.init;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits once, on the scheduler the application subscribes on, to start the chat SDK set-up there.
 */
public final class ChatInitSource implements ObservableOnSubscribe<Object> {
    public static final ChatInitSource INSTANCE = new ChatInitSource();

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }
}
