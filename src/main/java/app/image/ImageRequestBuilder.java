package app.image;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import f.d.a.Glide;
import f.d.a.RequestBuilder;
import f.d.a.RequestManager;
import f.d.a.k.Option;
import f.d.a.k.Transformation;
import f.d.a.k.q.DiskCacheStrategy;
import f.d.a.o.BaseRequestOptions;
import f.d.a.o.RequestListener;

import java.util.ArrayList;

/**
 * Builder whose overrides return ImageRequestBuilder, so chained calls stay typed.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    public ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
    @NonNull Class<TranscodeType> cls, @NonNull Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions E(boolean z) {
        return (ImageRequestBuilder) super.E(z);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder F(@Nullable RequestListener requestListener) {
        // A null listener is ignored; the list is created only on the first listener.
        if (requestListener != null) {
            if (this.a1 == null) {
                this.a1 = new ArrayList<>();
            }
            this.a1.add(requestListener);
        }
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder G_2(@NonNull BaseRequestOptions baseRequestOptions) {
        return (ImageRequestBuilder) super.G_2(baseRequestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder M(@DrawableRes @Nullable @RawRes Integer num) {
        return (ImageRequestBuilder) super.M(num);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder N(@Nullable Object obj) {
        // Stores the model directly and sets c1; a null model is kept as it is.
        this.Z0 = obj;
        this.c1 = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder O(@Nullable String str) {
        this.Z0 = str;
        this.c1 = true;
        return this;
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> clone() {
        // Typed clone; f_4 delegates here so copies stay ImageRequestBuilder.
        return (ImageRequestBuilder) super.clone();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> setDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // Typed wrapper around h; the same applies to placeholderRes (l) and errorRes (t).
        return (ImageRequestBuilder) super.h(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> placeholderRes(@DrawableRes int i) {
        return (ImageRequestBuilder) super.l(i);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> errorRes(@DrawableRes int i) {
        return (ImageRequestBuilder) super.t(i);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions a(@NonNull BaseRequestOptions baseRequestOptions) {
        // Option merging goes through G_2, not the options a.
        return (ImageRequestBuilder) super.G_2(baseRequestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions e() {
        return (ImageRequestBuilder) super.e();
    }

    @Override
    @CheckResult
    public BaseRequestOptions f_4() {
        return (ImageRequestBuilder) clone();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions g(@NonNull Class cls) {
        return (ImageRequestBuilder) super.g(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions h(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestBuilder) super.h(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions i() {
        return (ImageRequestBuilder) super.i();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions j() {
        return (ImageRequestBuilder) super.j();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions k(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder) super.k(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions l(@DrawableRes int i) {
        return (ImageRequestBuilder) super.l(i);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions o() {
        return (ImageRequestBuilder) super.o();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions p() {
        return (ImageRequestBuilder) super.p();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions q() {
        return (ImageRequestBuilder) super.q();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions s(int i, int i2) {
        return (ImageRequestBuilder) super.s(i, i2);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions t(@DrawableRes int i) {
        return (ImageRequestBuilder) super.t(i);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions u(@NonNull Priority priority) {
        return (ImageRequestBuilder) super.u(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions w(@NonNull Option option, @NonNull Object obj) {
        return (ImageRequestBuilder) super.w(option, obj);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions x(@NonNull f.d.a.k.i_2 value) {
        return (ImageRequestBuilder) super.x(value);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions y(boolean z) {
        return (ImageRequestBuilder) super.y(z);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions z(@NonNull Transformation transformation) {
        return (ImageRequestBuilder) A(transformation, true);
    }
}
