package app.image;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import f.d.a.k.Option;
import f.d.a.k.Transformation;
import f.d.a.k.q.DiskCacheStrategy;
import f.d.a.o.BaseRequestOptions;
import f.d.a.o.RequestOptions;

/**
 * Options subclass whose overrides cast results back to AppRequestOptions, so chained calls keep
 * this type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final BaseRequestOptions D(@NonNull Transformation... transformationArr) {
        // The cast throws ClassCastException if the superclass ever returns a different options
        // type.
        return (AppRequestOptions) super.D(transformationArr);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions E(boolean z) {
        return (AppRequestOptions) super.E(z);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions applyRequest(@NonNull BaseRequestOptions<?> baseRequestOptions) {
        // Public alias of a, used to copy plain RequestOptions into this type.
        return (AppRequestOptions) super.a(baseRequestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(@NonNull BaseRequestOptions baseRequestOptions) {
        return (AppRequestOptions) super.a(baseRequestOptions);
    }

    @Override
    @NonNull
    public final BaseRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    @CheckResult
    public final Object clone() throws CloneNotSupportedException {
        // clone goes through f_4 so the copy keeps this subclass.
        return (AppRequestOptions) super.f_4();
    }

    @Override
    @CheckResult
    public final BaseRequestOptions f_4() {
        return (AppRequestOptions) super.f_4();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions g(@NonNull Class cls) {
        return (AppRequestOptions) super.g(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions h(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.h(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions k(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.k(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions l(@DrawableRes int i) {
        return (AppRequestOptions) super.l(i);
    }

    @Override
    @NonNull
    public final BaseRequestOptions n() {
        // Sets the flag directly and returns this, unlike the copying overrides.
        this.t = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions q() {
        return (AppRequestOptions) super.q();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions s(int i, int i2) {
        return (AppRequestOptions) super.s(i, i2);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions t(@DrawableRes int i) {
        return (AppRequestOptions) super.t(i);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions u(@NonNull Priority priority) {
        return (AppRequestOptions) super.u(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions w(@NonNull Option option, @NonNull Object obj) {
        return (AppRequestOptions) super.w(option, obj);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions x(@NonNull f.d.a.k.i_2 value) {
        return (AppRequestOptions) super.x(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions y(boolean z) {
        return (AppRequestOptions) super.y(z);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions z(@NonNull Transformation transformation) {
        // The true argument is passed as given to A.
        return (AppRequestOptions) A(transformation, true);
    }
}
