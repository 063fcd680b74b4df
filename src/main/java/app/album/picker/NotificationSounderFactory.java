/*
 * Dagger factory that builds a new NotificationSounder from the provided application on every get
 * call; it does not cache the instance.
 */
package app.album.picker;

import com.prirarix.whistle.common.app.WhistleApplication;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NotificationSounderFactory implements Factory<NotificationSounder> {
    public final Provider<WhistleApplication> provider;

    public NotificationSounderFactory(Provider<WhistleApplication> app) {
        this.provider = app;
    }

    @Override
    public NotificationSounder get() {
        return new NotificationSounder((WhistleApplication) this.provider.get());
    }
}
