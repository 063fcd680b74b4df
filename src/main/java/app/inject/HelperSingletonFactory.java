/*
 * Provider that lazily creates the NewAppRedDot held in a static field and returns that same
 * instance on every later call.
 */
package app.inject;

import app.album.picker.NewAppRedDot;

import java.util.Objects;

public final class HelperSingletonFactory implements dagger.internal.Factory {
    public final ApplicationModule module;

    public HelperSingletonFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        if (NewAppRedDot.instance == null) {
            NewAppRedDot.instance = new NewAppRedDot();
        }
        NewAppRedDot redDot = NewAppRedDot.instance;
        Objects.requireNonNull(redDot, "Cannot return null from a non-@Nullable @Provides method");
        return redDot;
    }
}
