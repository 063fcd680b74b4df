/*
 * Maps the image URL emitted upstream to an Observable that submits the announcement through
 * AnnounceAddSubscriber. The group id comes from the launching intent's "groupId" extra, and the
 * title and content are fixed at construction.
 */
package app.chat.group;

import android.text.TextUtils;

import com.prirarix.whistle.module.chat.view.CreateGroupAnnounceActivity;

import app.api.AnnounceAddSubscriber;

import io.reactivex.functions.Function;

public class AnnounceRequestMapper implements Function {
    private final CreateGroupAnnounceActivity activity;
    private final String title;
    private final String content;

    public AnnounceRequestMapper(CreateGroupAnnounceActivity activity, String title, String content) {
        this.activity = activity;
        this.title = title;
        this.content = content;
    }

    @Override
    public Object apply(Object s) throws Exception {
        String url = (String) s;
        // A null or empty URL becomes "", so an announcement without an image still passes a
        // non-null url.
        url = TextUtils.isEmpty(url) ? "" : url;
        String groupId = activity.getIntent().getStringExtra("groupId");
        String title = this.title;
        String content = this.content;
        return io.reactivex.Observable.create(new AnnounceAddSubscriber(groupId, title, content, url));
    }
}
