/*
 * Provider that lazily creates the CardCache held in a static field and returns that same instance
 * on every later call.
 */
package app.inject;

import app.album.picker.CardCache;

import java.util.Objects;

public final class ManagerSingletonFactory implements dagger.internal.Factory {
    public final ApplicationModule module;

    public ManagerSingletonFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        if (CardCache.instance == null) {
            CardCache.instance = new CardCache();
        }
        CardCache cache = CardCache.instance;
        Objects.requireNonNull(cache, "Cannot return null from a non-@Nullable @Provides method");
        return cache;
    }

}
