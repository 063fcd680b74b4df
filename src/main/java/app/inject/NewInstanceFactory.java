/*
 * Provider that builds a fresh OfflineHelper on each call, with no caching, unlike the
 * static-field factories beside it.
 */
package app.inject;

import app.album.picker.OfflineHelper;

public final class NewInstanceFactory implements dagger.internal.Factory {
    public final ApplicationModule module;

    public NewInstanceFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return new OfflineHelper();
    }
}
