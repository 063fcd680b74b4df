/*
 * Dagger factory that keeps no instance: each get call pulls the application from the provider and
 * returns a brand-new NoticeManager, so anything that needs one shared manager must hold on to it.
 */
package app.album.picker;

import com.prirarix.whistle.common.app.WhistleApplication;

import javax.inject.Provider;

/**
 * Factory that builds a new NoticeManager from the provided application on every get call.
 */
public final class CacheFactory implements dagger.internal.Factory {
    public final Provider<WhistleApplication> applicationProvider;

    public CacheFactory(Provider<WhistleApplication> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        return new NoticeManager(applicationProvider.get());
    }
}
