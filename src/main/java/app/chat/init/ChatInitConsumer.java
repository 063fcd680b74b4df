/*
 * Consumer whose only job is to run the chat utilities' init with the stored application. It
 * ignores the value it receives and runs on the thread that delivers it.
 */
package app.chat.init;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.notice.util.ChatUtils;
import io.reactivex.functions.Consumer;

/**
 * Sets up the chat SDK and its listeners for the application.
 */
public final class ChatInitConsumer implements Consumer<Object> {
    public final WhistleApplication application;

    public ChatInitConsumer(WhistleApplication application) {
        this.application = application;
    }

    @Override
    public void accept(Object o) {
        ChatUtils.getInstance().init(application);
    }
}
