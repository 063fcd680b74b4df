/*
 * Glide RequestOptions subclass in which every override except lock delegates to super and casts
 * the result back to AppRequestOptions, so chained option calls keep this runtime type. Each
 * override still declares RequestOptions as its return type; only applyRequest returns
 * AppRequestOptions at compile time. ImageRequestManager stores its default options as this type,
 * copying plain ones in through applyRequest. The casts rely on super returning this object or a
 * clone of it; any other RequestOptions coming back would throw ClassCastException.
 */
package app.image;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The casts act as runtime type checks, while callers see only RequestOptions and must cast
 * themselves to reach applyRequest.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final RequestOptions transform(@NonNull Transformation... transformationArr) {
        return (AppRequestOptions) super.transform(transformationArr);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions useAnimationPool(boolean z) {
        return (AppRequestOptions) super.useAnimationPool(z);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions applyRequest(@NonNull BaseRequestOptions<?> baseRequestOptions) {
        // Public alias of apply, used to copy plain RequestOptions into this type.
        return (AppRequestOptions) super.apply(baseRequestOptions);
    }

    /**
     * Fields set on the argument overwrite the same fields here; applyRequest routes through this
     * same super call.
     */
    @Override
    @CheckResult
    @NonNull
    public final RequestOptions apply(@NonNull BaseRequestOptions baseRequestOptions) {
        return (AppRequestOptions) super.apply(baseRequestOptions);
    }

    /**
     * Once auto-clone is on, later option calls work on clones, which the clone override below
     * still returns as AppRequestOptions.
     */
    @Override
    @NonNull
    public final RequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }

    /**
     * The cast checks that the copy produced by super is still an AppRequestOptions.
     */
    @Override
    @CheckResult
    public final RequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions decode(@NonNull Class cls) {
        return (AppRequestOptions) super.decode(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions error(@DrawableRes int i) {
        return (AppRequestOptions) super.error(i);
    }

    @Override
    @NonNull
    public final RequestOptions lock() {
        // Locks through super and returns this, unlike the copying overrides.
        super.lock();
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    /**
     * Both ints reach super unchanged.
     */
    @Override
    @CheckResult
    @NonNull
    public final RequestOptions override(int i, int i2) {
        return (AppRequestOptions) super.override(i, i2);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions placeholder(@DrawableRes int i) {
        return (AppRequestOptions) super.placeholder(i);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    /**
     * The raw Option and Object parameters let any value type through without a compile-time
     * match.
     */
    @Override
    @CheckResult
    @NonNull
    public final RequestOptions set(@NonNull Option option, @NonNull Object obj) {
        return (AppRequestOptions) super.set(option, obj);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions signature(@NonNull com.bumptech.glide.load.Key value) {
        return (AppRequestOptions) super.signature(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions skipMemoryCache(boolean z) {
        return (AppRequestOptions) super.skipMemoryCache(z);
    }

    /**
     * Single-transformation form; the varargs form at the top accepts several at once.
     */
    @Override
    @CheckResult
    @NonNull
    public final RequestOptions transform(@NonNull Transformation transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }
}
