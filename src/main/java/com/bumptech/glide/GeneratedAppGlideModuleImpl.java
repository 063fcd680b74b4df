/*
 * Glide creates this class by its fixed name at startup and forwards its configuration calls to
 * the WhistleGlideApp built in the constructor, so the options and components set there apply
 * across the app. The factory makes every RequestManager an ImageRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.prirarix.baselib.glide.WhistleGlideApp;

import java.util.Collections;
import java.util.Set;

import app.image.ImageRequestManager;

/**
 * The app's generated Glide module, as Glide's annotation processor writes it for
 * WhistleGlideApp: Glide finds it by this name, passes the module's calls on to WhistleGlideApp
 * and hands out ImageRequestManager from Glide.with().
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final WhistleGlideApp appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new WhistleGlideApp();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
            @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // When WhistleGlideApp returns false, Glide does not read GlideModule entries from the
        // manifest.
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        // Empty: no library module is left out.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Constructor reference. Glide calls it with the same arguments a plain RequestManager is
        // built from.
        return ImageRequestManager::new;
    }
}
