/*
 * Wires the application's object graph by hand. A Builder carries an ApplicationModule, and the
 * constructor turns it into one Provider per dependency, each built from the module or from the
 * application provider. The providers are kept in public fields and are also passed, in a fixed
 * order, into a WhistleApplication_MembersInjector stored as applicationInjector. Factories
 * receive provider objects rather than values, so building the graph creates no dependency;
 * instances appear only when get() is called, for example during member injection.
 */
package app.inject;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.manager.HomePageManager_Factory;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.manager.StatusBarManager;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import app.album.picker.AlbumPicker;
import app.album.picker.ArrayListHolder;
import app.album.picker.ArrayListHolderFactory;
import app.album.picker.AuthApplicationFactory;
import app.album.picker.CacheFactory;
import app.album.picker.CardCache;
import app.album.picker.GroupStore;
import app.album.picker.LastSendListLoader;
import app.album.picker.LastSendListLoaderFactory;
import app.album.picker.NativeAppManagerFactory;
import app.album.picker.NewAppRedDot;
import app.album.picker.NoticeManager;
import app.album.picker.NotificationSounder;
import app.album.picker.NotificationSounderFactory;
import app.album.picker.OfflineHelper;
import app.album.picker.StatusBarManagerFactory;

public final class AppComponent implements ApplicationComponent {

    public static final class Builder {
        /**
         * Must be set before the Builder is passed to the AppComponent constructor, because
         * initialize reads it for every module-backed factory.
         */
        public ApplicationModule module;

        public Builder() {}
    }

    public Provider<IMSettingManager> imSettingManagerProvider;

    public Provider<StatusBarManager> statusBarManagerProvider;

    public Provider<WhistleApplication> applicationProvider;

    public Provider<ArrayListHolder> arrayListHolderProvider;

    public Provider<NotificationSounder> notificationSounderProvider;

    public Provider<NativeAppManager> nativeAppManagerProvider;

    public Provider<AlbumPicker> albumPickerProvider;

    public Provider<NoticeManager> noticeManagerProvider;

    public Provider<LastSendListLoader> lastSendListLoaderProvider;

    public Provider<GroupStore> groupStoreProvider;

    public Provider<CardCache> cardCacheProvider;

    public Provider<NewAppRedDot> newAppRedDotProvider;

    public Provider<OfflineHelper> offlineHelperProvider;

    public MembersInjector<WhistleApplication> applicationInjector;

    /**
     * The whole provider graph is built here in the constructor; the Builder is read during
     * initialize and is not kept afterwards.
     */
    public AppComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * The unchecked warnings come from the raw MembersInjector casts on noOp(). DoubleCheck caches
     * the first instance it gets, so every get() on imSettingManagerProvider returns the same
     * IMSettingManager. This component adds no such caching to the other providers.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // The settings factory is wrapped in DoubleCheck; the other providers are handed over unwrapped.
        this.imSettingManagerProvider = dagger.internal.DoubleCheck.provider(new SettingManagerFactory(builder.module));
        this.statusBarManagerProvider = new StatusBarManagerFactory((MembersInjector) MembersInjectors.noOp());
        // This must be assigned before the factories below that take applicationProvider, since
        // each receives the field's current value when it is constructed; assigning it later would
        // give them null.
        this.applicationProvider = new WhistleApplicationFactory(builder.module);
        this.arrayListHolderProvider = new ArrayListHolderFactory(applicationProvider);
        this.notificationSounderProvider = new NotificationSounderFactory(applicationProvider);
        this.nativeAppManagerProvider = new NativeAppManagerFactory(applicationProvider);
        this.albumPickerProvider = new ContextHelperFactory(builder.module);
        this.noticeManagerProvider = new CacheFactory(applicationProvider);
        this.lastSendListLoaderProvider = new LastSendListLoaderFactory(applicationProvider);
        this.groupStoreProvider = new AuthApplicationFactory(applicationProvider);
        this.cardCacheProvider = new ManagerSingletonFactory(builder.module);
        this.newAppRedDotProvider = new HelperSingletonFactory(builder.module);
        this.offlineHelperProvider = new NewInstanceFactory(builder.module);
        // This is built last because it reads every provider field assigned above. Its fourteen
        // arguments must follow the WhistleApplication_MembersInjector constructor order: the base
        // injector first, then HomePageManager third, supplied straight from its factory rather
        // than from a field.
        this.applicationInjector =
                new WhistleApplication_MembersInjector(
                        (MembersInjector) MembersInjectors.noOp(),
                        imSettingManagerProvider,
                        HomePageManager_Factory.create(),
                        statusBarManagerProvider,
                        arrayListHolderProvider,
                        notificationSounderProvider,
                        nativeAppManagerProvider,
                        albumPickerProvider,
                        noticeManagerProvider,
                        lastSendListLoaderProvider,
                        groupStoreProvider,
                        cardCacheProvider,
                        newAppRedDotProvider,
                        offlineHelperProvider);
    }
}
