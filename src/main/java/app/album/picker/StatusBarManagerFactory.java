/*
 * Dagger factory that creates a new StatusBarManager on each get() call and runs the members
 * injector on it before returning, so injected fields are set before any caller sees the instance.
 */
package app.album.picker;

import com.prirarix.whistle.common.manager.StatusBarManager;

public final class StatusBarManagerFactory implements dagger.internal.Factory {
    public final dagger.MembersInjector<StatusBarManager> statusBarManagerProvider;

    public StatusBarManagerFactory(dagger.MembersInjector<StatusBarManager> statusBarManagerProvider) {
        this.statusBarManagerProvider = statusBarManagerProvider;
    }

    @Override
    public Object get() {
        StatusBarManager instance = new StatusBarManager();
        statusBarManagerProvider.injectMembers(instance);
        return instance;
    }
}
