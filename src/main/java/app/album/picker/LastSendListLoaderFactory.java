/*
 * Dagger factory whose get() builds a new LastSendListLoader on each call, handing it the
 * application the provider returns at that moment.
 */
package app.album.picker;

import com.prirarix.whistle.common.app.WhistleApplication;

public final class LastSendListLoaderFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<WhistleApplication> applicationProvider;

    public LastSendListLoaderFactory(javax.inject.Provider<WhistleApplication> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        return new LastSendListLoader(applicationProvider.get());
    }
}
