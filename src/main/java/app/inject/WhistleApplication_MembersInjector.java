/*
 * Implements member injection for WhistleApplication. Its constructor stores a base injector and
 * thirteen providers in final fields. injectMembers first runs the base injector on the instance,
 * then calls get() once on each provider in a fixed order and copies most of the results into the
 * application's fields. These fields are the ones other code reads later, such as userInfoStore,
 * statusBarManager and notificationSounder in NoticeMessageHandler. The order of constructor
 * parameters is the contract AppComponent follows when building this injector.
 */
package app.inject;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.manager.StatusBarManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.album.picker.AlbumPicker;
import app.album.picker.ArrayListHolder;
import app.album.picker.CardCache;
import app.album.picker.GroupStore;
import com.prirarix.whistle.common.manager.HomePageManager;
import app.album.picker.LastSendListLoader;
import app.album.picker.NewAppRedDot;
import app.album.picker.NoticeManager;
import app.album.picker.NotificationSounder;
import app.album.picker.OfflineHelper;

/*
 * This class is the injector of {@link WhistleApplication}
 */
public final class WhistleApplication_MembersInjector implements MembersInjector<WhistleApplication> {

    /**
     * Injects the BaseApplication part of the instance before any WhistleApplication field is set.
     */
    public final MembersInjector<BaseApplication> baseApplicationInjector;
    public final Provider<IMSettingManager> imSettingManagerProvider;
    public final Provider<HomePageManager> homePageManagerProvider;
    public final Provider<StatusBarManager> statusBarManagerProvider;
    public final Provider<ArrayListHolder> arrayListHolderProvider;
    public final Provider<NotificationSounder> notificationSounderProvider;
    public final Provider<NativeAppManager> nativeAppManagerProvider;
    public final Provider<AlbumPicker> albumPickerProvider;
    public final Provider<NoticeManager> noticeManagerProvider;
    public final Provider<LastSendListLoader> lastSendListLoaderProvider;
    public final Provider<GroupStore> groupStoreProvider;
    public final Provider<CardCache> cardCacheProvider;
    public final Provider<NewAppRedDot> newAppRedDotProvider;
    public final Provider<OfflineHelper> offlineHelperProvider;

    public WhistleApplication_MembersInjector(
            MembersInjector<BaseApplication> baseApplicationInjector,
            Provider<IMSettingManager> imSettingManagerProvider,
            Provider<HomePageManager> homePageManagerProvider,
            Provider<StatusBarManager> statusBarManagerProvider,
            Provider<ArrayListHolder> arrayListHolderProvider,
            Provider<NotificationSounder> notificationSounderProvider,
            Provider<NativeAppManager> nativeAppManagerProvider,
            Provider<AlbumPicker> albumPickerProvider,
            Provider<NoticeManager> noticeManagerProvider,
            Provider<LastSendListLoader> lastSendListLoaderProvider,
            Provider<GroupStore> groupStoreProvider, Provider<CardCache> cardCacheProvider,
            Provider<NewAppRedDot> newAppRedDotProvider, Provider<OfflineHelper> offlineHelperProvider) {
        this.baseApplicationInjector = baseApplicationInjector;
        this.imSettingManagerProvider = imSettingManagerProvider;
        this.homePageManagerProvider = homePageManagerProvider;
        this.statusBarManagerProvider = statusBarManagerProvider;
        this.arrayListHolderProvider = arrayListHolderProvider;
        this.notificationSounderProvider = notificationSounderProvider;
        this.nativeAppManagerProvider = nativeAppManagerProvider;
        this.albumPickerProvider = albumPickerProvider;
        this.noticeManagerProvider = noticeManagerProvider;
        this.lastSendListLoaderProvider = lastSendListLoaderProvider;
        this.groupStoreProvider = groupStoreProvider;
        this.cardCacheProvider = cardCacheProvider;
        this.newAppRedDotProvider = newAppRedDotProvider;
        this.offlineHelperProvider = offlineHelperProvider;
    }

    @Override
    public void injectMembers(WhistleApplication instance) {
        // A null instance is rejected with an explicit NullPointerException before any provider is
        // touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The base injector runs first, so base-class fields are in place before the subclass
        // fields below are assigned.
        baseApplicationInjector.injectMembers(instance);
        // This provider comes from a DoubleCheck wrapper in AppComponent, so repeated injections
        // receive the same IMSettingManager.
        instance.imSettingManager = imSettingManagerProvider.get();
        HomePageManager homePageManager = homePageManagerProvider.get();
        // Each get() below runs once per injectMembers call; whether two calls return the same
        // object depends on the provider passed in.
        instance.statusBarManager = statusBarManagerProvider.get();
        ArrayListHolder arrayListHolder = arrayListHolderProvider.get();
        instance.notificationSounder = notificationSounderProvider.get();
        instance.nativeAppManager = nativeAppManagerProvider.get();
        instance.albumPicker = albumPickerProvider.get();
        // The NoticeManager lands in userInfoStore, the field NoticeMessageHandler reads for its
        // database helper and entry updates.
        instance.userInfoStore = noticeManagerProvider.get();
        instance.sendListHelper = lastSendListLoaderProvider.get();
        // GroupStore is stored under noticeCache, and the next three fields likewise take the
        // CardCache, NewAppRedDot and OfflineHelper providers in that order.
        instance.noticeCache = groupStoreProvider.get();
        instance.cardCache = cardCacheProvider.get();
        instance.pendingHelper = newAppRedDotProvider.get();
        instance.offlineHelper = offlineHelperProvider.get();
    }
}
