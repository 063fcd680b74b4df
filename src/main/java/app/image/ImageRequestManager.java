package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import f.d.a.Glide;
import f.d.a.RequestBuilder;
import f.d.a.RequestManager;
import f.d.a.l.Lifecycle;
import f.d.a.l.RequestManagerTreeNode;
import f.d.a.o.RequestOptions;

/**
 * Manager that creates ImageRequestBuilder instances and wraps default options in
 * AppRequestOptions.
 */
public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
    @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public void q(@NonNull RequestOptions requestOptions) {
        // Plain RequestOptions are copied into AppRequestOptions so option chains keep the
        // subclass.
        if (requestOptions instanceof AppRequestOptions) {
            super.q(requestOptions);
        } else {
            super.q(new AppRequestOptions().applyRequest(requestOptions));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> RequestBuilder<ResourceType> d(@NonNull Class<ResourceType> cls) {
        // Every typed request made through d is an ImageRequestBuilder, which the casts below rely
        // on.
        return new ImageRequestBuilder(this.a, this, cls, this.b);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder f() {
        return (ImageRequestBuilder) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder j() {
        return (ImageRequestBuilder) super.j();
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder l(@DrawableRes @Nullable @RawRes Integer num) {
        // Each load starts from j, then sets the model.
        return (ImageRequestBuilder) j().M(num);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder m(@Nullable Object obj) {
        return (ImageRequestBuilder) j().N(obj);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder n(@Nullable String str) {
        return (ImageRequestBuilder) j().O(str);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmapRequest() {
        return (ImageRequestBuilder) super.f();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadStringAsDrawable(@Nullable String str) {
        return (ImageRequestBuilder) j().O(str);
    }
}
