/*
 * Glide RequestManager subclass that makes every request builder an ImageRequestBuilder and keeps
 * its default options as AppRequestOptions. as() is the single factory: the superclass asBitmap
 * and asDrawable go through it, which is why their results can be cast, and each load overload
 * starts from asDrawable, so loads made here deliver drawables. asBitmapRequest and
 * loadStringAsDrawable return the subclass type directly.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
    @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // A plain RequestOptions is copied into a fresh AppRequestOptions through applyRequest, so
        // defaults set here keep the subclass type; an AppRequestOptions is stored as passed.
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppRequestOptions().applyRequest(requestOptions));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> cls) {
        // Whatever cls is asked for, Bitmap, Drawable or another type, the builder is an
        // ImageRequestBuilder bound to this manager's Glide and Context.
        return new ImageRequestBuilder(this.glide, this, cls, this.context);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder asBitmap() {
        return (ImageRequestBuilder) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder asDrawable() {
        return (ImageRequestBuilder) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@DrawableRes @Nullable @RawRes Integer num) {
        // Going through asDrawable makes the result deliver a Drawable whatever the model is.
        return (ImageRequestBuilder) asDrawable().load(num);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Object obj) {
        return (ImageRequestBuilder) asDrawable().load(obj);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable String str) {
        return (ImageRequestBuilder) asDrawable().load(str);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmapRequest() {
        return (ImageRequestBuilder) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadStringAsDrawable(@Nullable String str) {
        return (ImageRequestBuilder) asDrawable().load(str);
    }
}
