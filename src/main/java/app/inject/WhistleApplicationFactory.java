/*
 * Provider that returns the static WhistleApplication instance; if that field is not set yet,
 * requireNonNull throws NullPointerException with the given message rather than returning null.
 */
package app.inject;

import com.prirarix.whistle.common.app.WhistleApplication;

import java.util.Objects;

public final class WhistleApplicationFactory implements dagger.internal.Factory {
    public final ApplicationModule module;

    public WhistleApplicationFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        WhistleApplication app = WhistleApplication.instance2;
        Objects.requireNonNull(app, "Cannot return null from a non-@Nullable @Provides method");
        return app;
    }
}
