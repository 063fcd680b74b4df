/*
 * Glide RequestBuilder subclass that ImageRequestManager.as creates for every resource class, so
 * each request built through that manager is one of these. Every method forwards to super and
 * casts the result back to ImageRequestBuilder; the cast assumes super returns this builder or a
 * clone of it, and throws ClassCastException otherwise. Overrides still declare the raw
 * RequestBuilder return type, so only clone, setDiskCacheStrategy, placeholderRes and errorRes
 * give callers the subclass type at compile time.
 */
package app.image;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.util.ArrayList;

/**
 * TranscodeType is the resource the request finally delivers, such as Bitmap from asBitmapRequest
 * or Drawable from loadStringAsDrawable.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Built by ImageRequestManager.as with that manager's Glide and Context and the requested
     * class.
     */
    public ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
    @NonNull Class<TranscodeType> cls, @NonNull Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder useAnimationPool(boolean z) {
        return (ImageRequestBuilder) super.useAnimationPool(z);
    }

    /**
     * Adds to the builder's listeners rather than replacing them; the raw parameter type skips
     * generic checks.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder addListener(@Nullable RequestListener requestListener) {
        return (ImageRequestBuilder) super.addListener(requestListener);
    }

    /**
     * Fields set in the argument override the builder's current values.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder apply(@NonNull BaseRequestOptions baseRequestOptions) {
        return (ImageRequestBuilder) super.apply(baseRequestOptions);
    }

    /**
     * ImageRequestManager's three load methods reach these overloads through asDrawable(), for
     * resource ids, any model and strings.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer num) {
        return (ImageRequestBuilder) super.load(num);
    }

    /**
     * Any model type is accepted; Glide picks a loader from the model's class when the request
     * runs.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object obj) {
        return (ImageRequestBuilder) super.load(obj);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String str) {
        return (ImageRequestBuilder) super.load(str);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> clone() {
        // Typed clone, so copies stay ImageRequestBuilder.
        return (ImageRequestBuilder) super.clone();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> setDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // Typed wrapper around diskCacheStrategy; the same applies to placeholderRes and errorRes.
        return (ImageRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> placeholderRes(@DrawableRes int i) {
        return (ImageRequestBuilder) super.placeholder(i);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> errorRes(@DrawableRes int i) {
        return (ImageRequestBuilder) super.error(i);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder centerCrop() {
        return (ImageRequestBuilder) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder decode(@NonNull Class cls) {
        return (ImageRequestBuilder) super.decode(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder dontAnimate() {
        return (ImageRequestBuilder) super.dontAnimate();
    }

    /**
     * Removes transformations added earlier on this builder, such as a centerCrop earlier in the
     * chain.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder dontTransform() {
        return (ImageRequestBuilder) super.dontTransform();
    }

    /**
     * The DownsampleStrategy decides how far the source is scaled down while decoding.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder error(@DrawableRes int i) {
        return (ImageRequestBuilder) super.error(i);
    }

    /**
     * The optional forms apply their scaling only to resource types that support it, without
     * failing for the others.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder optionalCenterCrop() {
        return (ImageRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder optionalCenterInside() {
        return (ImageRequestBuilder) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder optionalFitCenter() {
        return (ImageRequestBuilder) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder override(int i, int i2) {
        return (ImageRequestBuilder) super.override(i, i2);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder placeholder(@DrawableRes int i) {
        return (ImageRequestBuilder) super.placeholder(i);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder priority(@NonNull Priority priority) {
        return (ImageRequestBuilder) super.priority(priority);
    }

    /**
     * The raw Option and Object parameters let any value type through without a compile-time
     * match.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder set(@NonNull Option option, @NonNull Object obj) {
        return (ImageRequestBuilder) super.set(option, obj);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder signature(@NonNull com.bumptech.glide.load.Key value) {
        return (ImageRequestBuilder) super.signature(value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder skipMemoryCache(boolean z) {
        return (ImageRequestBuilder) super.skipMemoryCache(z);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder transform(@NonNull Transformation transformation) {
        return (ImageRequestBuilder) super.transform(transformation);
    }
}
