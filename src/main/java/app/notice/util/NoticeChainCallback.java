/*
 * ApiCallback for fetching notices by id. Each response removes the first entry of the shared
 * list. If entries remain, it calls NoticeHelper.fetchNoticesByIds with the rest and next, without
 * passing this response on; once the list is empty it forwards the response to next and broadcasts
 * a re-update-and-sort action.
 */
package app.notice.util;

import app.api.ApiCallback;
import app.api.ApiRequest;
import app.util2.LocalBroadcastUtils;

import java.util.List;

public final class NoticeChainCallback extends ApiCallback {
    
    public final List remaining;
    public final ApiCallback next;
    
    public NoticeChainCallback(List remaining, ApiCallback next) {
        this.remaining = remaining;
        this.next = next;
    }
    
    @Override
    public void onResponse(ApiRequest request) {
        // The list shrinks in place and must be non-empty when a response arrives, or remove(0)
        // throws.
        remaining.remove(0);
        if (!remaining.isEmpty()) {
            NoticeHelper.fetchNoticesByIds(remaining, next);
        } else {
            // All requests finished, pass the response on
            next.onResponse(request);
            
            // Sort messages and update again
            LocalBroadcastUtils.sendAction("com.prirarix.action_re_update_and_sort_notice");
        }
    }
    
}
