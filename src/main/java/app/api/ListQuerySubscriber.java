/*
 * Runs a title search over stored notices for a keyword and emits the matching AppMessage list to
 * an RxJava observer. subscribe posts a NoticeTitleSearchTask to the NoticeManager's dbHandler,
 * and the callback forwards the resulting list through the emitter.
 */
package app.api;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.album.picker.NoticeManager;
import app.album.picker.NoticeTitleSearchTask;
import app.platform.client.module.search.entity.AppMessage;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public final class ListQuerySubscriber implements ObservableOnSubscribe<List<AppMessage>> {
    public final String keyword;

    public ListQuerySubscriber(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void subscribe(final ObservableEmitter<List<AppMessage>> emitter) throws Exception {
        // The application's userInfoStore is the NoticeManager whose dbHandler runs the search.
        NoticeManager manager = WhistleApplication.instance.userInfoStore;
        String keyword = this.keyword;
        NoticeManager.AppMessagesCallback callback = new NoticeManager.AppMessagesCallback() {
            @Override
            public void onResult(int groupId, List<AppMessage> appMessageList) {
                emitter.onNext(appMessageList);
            }
        };
        // The search runs on the handler's thread, not the subscriber's; only the list is emitted
        // and the groupId is not used.
        manager.dbHandler.post(new NoticeTitleSearchTask(manager, keyword, callback));
    }
}
