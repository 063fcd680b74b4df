/*
 * Sends an announcement-add request when an RxJava observer subscribes, and passes the server
 * reply back to that observer. subscribe builds a parameter map with URL-encoded title and content
 * plus the page URL and group id. It then queues an ApiRequest on AsyncExecutors, and the
 * anonymous ResponseCallback later emits the request's data through the emitter.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Objects;

public final class AnnounceAddSubscriber implements ObservableOnSubscribe<DataObject<Object>> {
    public final String groupId;
    public final String title;
    public final String content;
    public final String pageUrl;

    public AnnounceAddSubscriber(String groupId, String title, String content, String pageUrl) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.pageUrl = pageUrl;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<Object>> emitter) throws Exception {
        ApiClient apiClient = ApiClient.getInstance();
        String groupId = this.groupId;
        String title = this.title;
        String content = this.content;
        String pageUrl = this.pageUrl;
        // Runs on whichever thread delivers the response; it only calls onNext, so this code emits
        // one item per reply and never completes or errors the stream.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                DataObject<Object> response = (DataObject<Object>) request.data;
                emitter.onNext(response);
            }
        };
        Objects.requireNonNull(apiClient);
        HashMap<String, String> params = new HashMap<>();

        // If UTF-8 is reported unsupported, the raw title and content are sent rather than failing
        // the request.
        try {
            params.put("title", URLEncoder.encode(title, "UTF-8"));
            params.put("content", URLEncoder.encode(content, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("title", title);
            params.put("content", content);
        }
        // Unlike title and content, p_url and group_id go into the map unencoded.
        params.put("p_url", pageUrl);
        params.put("group_id", groupId);
        // The generic Type from EmptyResultTypeToken5 travels inside the ApiRequest, together with
        // the callback and the GET method.
        Type type = new EmptyResultTypeToken5(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(400048,
                "m=announce&a=add", params, callback, type, HttpRequest.HttpMethod.GET));
    }


}
