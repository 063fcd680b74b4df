/*
 * Dagger factory whose get() returns a new GroupStore on every call, built from the application
 * the provider currently supplies.
 */
package app.album.picker;

import com.prirarix.whistle.common.app.WhistleApplication;

import javax.inject.Provider;

public final class AuthApplicationFactory implements dagger.internal.Factory {
    public final Provider<WhistleApplication> applicationProvider;

    public AuthApplicationFactory(Provider<WhistleApplication> application) {
        this.applicationProvider = application;
    }

    @Override
    public Object get() {
        return new GroupStore(this.applicationProvider.get());
    }
}
