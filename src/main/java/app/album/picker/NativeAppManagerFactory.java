/*
 * Dagger factory that keeps no instance: each get call pulls the application from the provider and
 * returns a brand-new NativeAppManager, so anything that needs one shared manager must hold on to
 * it.
 */
package app.album.picker;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.manager.NativeAppManager;

import javax.inject.Provider;

/**
 * Factory that builds a new NativeAppManager from the provided application on every get call.
 */
public final class NativeAppManagerFactory implements dagger.internal.Factory {
    public final Provider<WhistleApplication> applicationProvider;

    public NativeAppManagerFactory(Provider<WhistleApplication> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        // A new manager is built from the provided application on each call.
        return new NativeAppManager(applicationProvider.get());
    }
}
