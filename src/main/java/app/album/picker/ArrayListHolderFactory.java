/*
 * Dagger factory whose get() builds a fresh ArrayListHolder on every call, passing it the
 * application the injected provider returns at that moment.
 */
package app.album.picker;

import com.prirarix.whistle.common.app.WhistleApplication;

public final class ArrayListHolderFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<WhistleApplication> applicationProvider;

    public ArrayListHolderFactory(javax.inject.Provider<WhistleApplication> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        return new ArrayListHolder(applicationProvider.get());
    }
}
