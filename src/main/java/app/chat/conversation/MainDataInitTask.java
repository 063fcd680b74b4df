/*
 * Runnable that requests chat status from the user API, applies TimeoutTransformer to the request,
 * and subscribes a ChatStatusCallback bound to the shared ChatHelper.
 */
package app.chat.conversation;

import app.api2.ApiManager;
import app.util2.TimeoutTransformer;
import chat.ChatHelper;
import chat.ChatStatusCallback;

public final class MainDataInitTask implements Runnable {
    /**
     * The task has no fields, so one shared instance serves every caller.
     */
    public static final MainDataInitTask instance = new MainDataInitTask();

    @Override
    public final void run() {
        ChatHelper chatHelper = ChatHelper.INSTANCE;
        ApiManager.Companion.getInstance().getUserApi().getChatStatus().compose(TimeoutTransformer.INSTANCE).subscribe(new ChatStatusCallback(chatHelper, null));
    }
}
