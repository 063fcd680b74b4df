/*
 * Wraps an image upload in an RxJava source that emits the resulting image URL. It emits an empty
 * string instead when there is nothing to upload or the upload fails. The reply string is parsed
 * with Gson into a FileResponseBean, and its uri is joined to the download base from CloudUrls.
 */
package app.api;

import android.app.Activity;
import android.text.TextUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.FileResponseBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ImageUploadSubscriber implements ObservableOnSubscribe<String> {
    public final String url;
    public final Activity activity;

    public ImageUploadSubscriber(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }
    @Override
    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
        // A null or empty url emits "" at once and sends no request.
        if (TextUtils.isEmpty(url)) {
            emitter.onNext("");
        } else {
            // CommonUtils.executeRequest receives url and activity; the ResponseCallback below
            // handles the reply, while the status callback does nothing.
            CommonUtils.executeRequest(url, activity, new ResponseCallback() {
                @Override
                public void onResponse(ApiRequest request) {
                    if (request != null && request.data != null) {
                        // request.data must be a JSON string; a null parse result is treated like
                        // a missing reply.
                        FileResponseBean fileResponse = WhistleUtils.gson.fromJson((String)request.data,
                                FileResponseBean.class);
                        if (fileResponse == null) {
                            BottomToast.showText(activity, R.string.zone_image_upload_failed);
                            emitter.onNext("");
                            return;
                        }
                        String downloadUrl = CloudUrls.getDownloadUrl();
                        // Plain concatenation with no separator: base "d/" and uri "a.jpg" give
                        // "d/a.jpg".
                        String imageUrl = downloadUrl + fileResponse.getUri();
                        emitter.onNext(imageUrl);
                    } else {
                        // Each failure path shows a toast and emits "" rather than an error, so
                        // subscribers must read "" as no image.
                        BottomToast.showText(activity, R.string.zone_image_upload_failed);
                        emitter.onNext("");
                    }

                }
            }, new CommonUtils.UploadResultCallback() {
                @Override
                public void onResult(int status) {
                }
            });
        }

    }
}
