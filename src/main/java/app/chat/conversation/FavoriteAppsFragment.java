/*
 * Builds and drives the home screen: a title bar set up from cloud settings, an ad banner header,
 * and one ListView whose rows are item maps for favorite apps, an optional recommend strip,
 * optional tips, an optional business card and a list of app cards. Two server loads feed it.
 * reloadAllData requests favorites through FavoriteAppsCallback, and applyFavoriteResult stores
 * such a result in favoriteResult and appList. requestCardList fills cardItems and businessItem
 * through applyCardList. Both paths end in rebuildDisplayItems, which reassembles displayItems in
 * a fixed order and notifies mainAdapter, while itemBinder fills the views that key tables alone
 * cannot. Local broadcasts and the native app listener registered in onCreate trigger reloads or
 * edit the shared item maps in place; recommend and tips visibility are integer states in
 * LocalPrefs that isRecommendVisible and rebuildDisplayItems read and may reset.
 */
package app.chat.conversation;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.view.BaseActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.BusinessBean;
import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.CustomTitleBarBean;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.ADBanner.ADBannerView;
import com.prirarix.whistle.common.widget.CardView.BusinessCardView;
import com.prirarix.whistle.common.widget.CardView.ExpandableCardContentView;
import com.prirarix.whistle.common.widget.MainAppItemView;
import com.prirarix.whistle.common.widget.TelveTro.TelveTroView;
import com.prirarix.whistle.module.appcenter.view.CardManageActivity;
import com.prirarix.whistle.module.mainpage.model.TipsBean;
import com.prirarix.whistle.module.mainpage.model.TipsResult;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import app.account.ui.AppLauncher;
import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.AnalyticsHelper;
import app.notice.util.AppLogger;
import app.notice.util.CardPopupUtils;
import app.notice.util.UiUtils;
import app.database.LocalPrefs;
import app.notice.util.CommonUtils;
import app.util2.GlobalPrefs;
import app.util2.LocalBroadcastUtils;
import app.image.ImageLoader2;
import app.widget.BottomToast;
import app.widget.CenterToast;
import app.widget.GuideUtils;
import app.inject.BaseWhistlePresenter;
import app.account.ui.BaseClickListener;
import app.account.ui.CollectionListener;
import app.album.picker.CardCache;
import app.album.picker.NewAppRedDot;
import app.card.AppCardView;
import app.card.CardLoader;
import app.notice.ui.SubscriptionAdapter;
import app.home.refresh.HomeRefresher;
import app.manage.adapter.AppListAdapter;
import app.listener.ContinuousClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FavoriteAppsFragment extends BaseWhistlePresenter implements View.OnClickListener {

    public static final int NO_VALUE = 0;

    public View inflate;
    public SwipeRefreshLayout swipeRefresh;
    public PopupWindow morePopup;
    public View footerView;
    /**
     * Count of server requests started and not yet answered. requestCardList raises it and lowers
     * it on response, stopping the pull-to-refresh spinner only when it reaches zero, so
     * overlapping loads keep the spinner until all have answered; reloadAllData raises it too.
     */
    public int pendingRequests = 0;
    /**
     * Set after the first guide popup in onResume, so the guide appears at most once per fragment
     * instance, on top of the stored preference check.
     */
    public boolean guideShown;
    public NativeAppManager appManager;
    public NewAppRedDot appRedDot;
    /**
     * Total from the last card list result; zero hides the manage-cards footer button, and the
     * value also feeds the business divider rule in rebuildDisplayItems.
     */
    public int cardTotal;

    public ListView listView;
    /**
     * Backing list handed to mainAdapter. rebuildDisplayItems clears and refills it, so removals
     * made elsewhere, such as dropping the recommend or tips map, last only until the next
     * rebuild.
     */
    public List<Map<String, Object>> displayItems = new ArrayList<>();
    /**
     * Part of displayItems above the business and card rows: recommend, tips, title, app rows or
     * empty view, and divider, in that order.
     */
    public List<Map<String, Object>> headerItems = new ArrayList<>();
    /**
     * One map per card app from the last applyCardList, always appended after everything else.
     */
    public List<Map<String, Object>> cardItems = new ArrayList<>();

    /**
     * Main app list from the last favorites result; it stays empty whenever the collection's
     * list_data is empty, even if main_data has entries.
     */
    public List<AppBean> appList = new ArrayList<>();
    public List<AppBean> cardApps = new ArrayList<>();

    public SubscriptionAdapter mainAdapter;
    public LayoutInflater layoutInflater;
    public HomeRefresher refreshController;
    public View rightPanel;
    public View morePanel;
    public ADBannerView adBanner;
    public View headerView;
    public TelveTroView telveTro;

    // item layout resources
    public int[] itemLayouts = new int[] {
            R.layout.item_list_main_app,
            R.layout.item_recommend_app,
            R.layout.item_list_main_card,
            R.layout.divider_list_title,
            R.layout.empty_view_collection_app,
            R.layout.item_main_app_store,
            R.layout.item_main_my_app_title,
            R.layout.item_list_main_tips,
            R.layout.item_list_main_business
    };

    /**
     * Empty pair registered for the my-app title layout, which has nothing to bind by key.
     */
    public String[] noKeys = new String[] {};
    public int[] noViewIds = new int[] {};

    /**
     * Key arrays and view id arrays are registered together per layout in createContentView, so
     * each pair must keep the same length and order.
     */
    public String[] appRowKeys = new String[] {
            "rowData",
            "showBottomPadding"
    };

    public int[] appRowViewIds = new int[] {
            R.id.app_item_main,
            R.id.v_main_app_bottom_padding
    };

    public String[] storeKeys = new String[] {
            "click",
            "appStoreDivider"
    };

    public int[] storeViewIds = new int[] {
            R.id.ll_item_main_app_store,
            R.id.v_divider_main_app_store
    };

    public String[] recommendKeys = new String[] {
            "recommendList",
            "menuClick",
            "showRecDivider"
    };

    public int[] recommendViewIds = new int[] {
            R.id.rv_recommend_list,
            R.id.iv_recommend_app_menu,
            R.id.v_divider_recommend_card
    };

    public String[] cardKeys = new String[] {
            "appInfo",
            "cardDivider"
    };

    public int[] cardViewIds = new int[] {
            R.id.cv_item_card_container,
            R.id.v_divider_card
    };

    public String[] dividerKeys = new String[] {
            "title",
            "bgColor"
    };
    public int[] dividerViewIds = new int[] {
            R.id.list_divider_tv_title,
            R.id.list_divider_ll_title
    };

    public String[] emptyKeys = new String[] {
            "emptyClick",
            "emptyDivider"
    };
    public int[] emptyViewIds = new int[] {
            R.id.ll_empty_app_store,
            R.id.v_divider_empty_my_app
    };

    /**
     * The second tips key holds a Boolean that itemBinder reads to drop the tips container's top
     * padding when the recommend strip sits above it.
     */
    public String[] tipsKeys = new String[] {
            "telveTro",
            "tips_container",
            "tips_close"
    };
    public int[] tipsViewIds = new int[] {
            R.id.v_tips_banner,
            R.id.tips_container,
            R.id.iv_tips_close
    };

    public String[] businessKeys = new String[] {
            "business",
            "divider"
    };
    public int[] businessViewIds = new int[] {
            R.id.cv_item_main_business,
            R.id.v_divider_business
    };

    /**
     * Built by applyCardList only when a result carries business data; a later result without it
     * leaves the previous map in place.
     */
    public Map<String, Object> businessItem;
    /**
     * Shared marker maps created once in createContentView and reused on every rebuild;
     * updateDividerFlags edits their divider flags in place.
     */
    public Map<String, Object> emptyAppItem;
    public Map<String, Object> dividerItem;
    /**
     * Rebuilt by buildRecommendItem on each rebuildDisplayItems; null when recommendations are
     * hidden, empty or all already collected.
     */
    public Map<String, Object> recommendItem;
    public Map<String, Object> tipsItem;
    public List<TipsBean> tipsList = new ArrayList<>();
    public AppListAdapter recommendAdapter;

    /**
     * App-center entry appended as the last app on each rebuild; several broadcasts change its
     * new-app count directly and redraw.
     */
    public AppBean appCenterBean;
    public GetAllFavoriteResultBean favoriteResult;
    public TipsResult tipsResult;


    /**
     * Builds the view tree once: title bar, header banner, list, adapter and shared marker items,
     * then starts the first refresh. The title centre comes from the cloud school_top_flag:
     * "schoollogo" shows a logo plus words, "customer" shows one stretched image, and "default",
     * null, a missing config or any other value shows the bundled logo.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        inflate = inflater.inflate(R.layout.fragment_main, null);

        hideTitleBar();

        inflate.findViewById(R.id.main_title_left_panel).setOnClickListener(searchClickListener);

        CloudConfig cloudConfig = application3.cloudConfig;
        // The support button shows only when a cloud config exists and enables it; with no config
        // it stays gone.
        boolean supportEnabled = cloudConfig != null && cloudConfig.isRobotEnable();

        View supportView = inflate.findViewById(R.id.btn_tech_support);
        supportView.setOnClickListener(supportClickListener);
        supportView.setVisibility(supportEnabled ? View.VISIBLE : View.GONE);

        rightPanel = inflate.findViewById(R.id.main_title_right_panel);
        rightPanel.setVisibility(BaseApplication.instance.getResources().getBoolean(R.bool.hide_main_right_menu)
                ? View.GONE : View.VISIBLE);
        rightPanel.setOnClickListener(moreClickListener);
        RelativeLayout titleCenter = (RelativeLayout) inflate.findViewById(R.id.main_title_center_view);
        inflate.findViewById(R.id.title_divider).setVisibility(BaseApplication.instance.getResources().getBoolean(R.bool.hide_main_title_divider) ? View.GONE : View.VISIBLE);
        View centerView = null;
        String topFlag = application3.cloudConfig != null && application3.cloudConfig.getEx_field() != null
                ? application3.cloudConfig.getEx_field().getSchool_top_flag() : "";
        // A null flag becomes the empty string because switching on a null String throws
        // NullPointerException.
        switch (topFlag == null ? "" : topFlag) {
        case "schoollogo":
            CustomTitleBarBean.TitleInfoBean data = (CustomTitleBarBean.TitleInfoBean) application3.cloudConfig
                    .getEx_field().getSchool_top_url().get("schoollogo");
            String userLogoUrl = data.getImg();
            String schoolName = data.getWords();
            centerView = LayoutInflater.from(activity).inflate(R.layout.title_content_logo_name, null);
            ImageView userLogo = (ImageView) centerView.findViewById(R.id.iv_title_school_logo);
            TextView schoolNameTextView = (TextView) centerView.findViewById(R.id.tv_title_school_name);
            ImageLoaderUtils.displayImage2(userLogo, userLogoUrl, ImageLoaderUtils.mainTitleLogoOptions, null);
            schoolNameTextView.setText(schoolName);
            break;
        case "customer":
            String userTitleUrl = ((CustomTitleBarBean.TitleInfoBean) application3.cloudConfig.getEx_field()
                    .getSchool_top_url().get("customer")).getImg();
            centerView = new ImageView(activity);
            centerView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            ((ImageView) centerView).setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderUtils.displayImage2((ImageView) centerView, userTitleUrl, ImageLoaderUtils.mainTitleCustomOptions,
                    null);
            break;
        // The "default" label has no statements and falls through into default.
        case "default":

        default:
            centerView = new ImageView(activity);
            ((ImageView) centerView).setImageResource(R.drawable.icon_first_page_logo);
            ((ImageView) centerView).setScaleType(ImageView.ScaleType.CENTER);
        }
        titleCenter.removeAllViews();
        titleCenter.addView(centerView);

        headerView = layoutInflater.inflate(R.layout.header_main, null);

        adBanner = (ADBannerView) headerView.findViewById(R.id.ad_banner);
        // Banner height is half the first value from getScreenWidthHeight; for 1080 it becomes
        // 540.
        adBanner.getLayoutParams().height = CommonUtils.getScreenWidthHeight()[0] / 2;
        adBanner.requestLayout();

        swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(R.id.vsf_refresh);
        swipeRefresh.setColorSchemeResources(R.color.pull_refresh_color_1);
        // HomeRefresher listens for pull-to-refresh and receives this fragment to start its loads.
        refreshController = new HomeRefresher(activity, this, swipeRefresh);
        swipeRefresh.setOnRefreshListener(refreshController);
        listView = (ListView) inflate.findViewById(R.id.lv_main);
        // The header is added before setAdapter, which ListView required before API 19.
        listView.addHeaderView(headerView);

        // Per-layout key and view id tables handed to the adapter; each layout gets the matching
        // pair declared above.
        HashMap<Integer, String[]> layoutToKeys = new HashMap<>();
        layoutToKeys.put(itemLayouts[0], appRowKeys);
        layoutToKeys.put(itemLayouts[1], recommendKeys);
        layoutToKeys.put(itemLayouts[2], cardKeys);
        layoutToKeys.put(itemLayouts[3], dividerKeys);
        layoutToKeys.put(itemLayouts[4], emptyKeys);
        layoutToKeys.put(itemLayouts[5], storeKeys);
        layoutToKeys.put(itemLayouts[6], noKeys);
        layoutToKeys.put(itemLayouts[7], tipsKeys);
        layoutToKeys.put(itemLayouts[8], businessKeys);

        HashMap<Integer, int[]> layoutToViewIds = new HashMap<>();
        layoutToViewIds.put(itemLayouts[0], appRowViewIds);
        layoutToViewIds.put(itemLayouts[1], recommendViewIds);
        layoutToViewIds.put(itemLayouts[2], cardViewIds);
        layoutToViewIds.put(itemLayouts[3], dividerViewIds);
        layoutToViewIds.put(itemLayouts[4], emptyViewIds);
        layoutToViewIds.put(itemLayouts[5], storeViewIds);
        layoutToViewIds.put(itemLayouts[6], noViewIds);
        layoutToViewIds.put(itemLayouts[7], tipsViewIds);
        layoutToViewIds.put(itemLayouts[8], businessViewIds);

        mainAdapter = new SubscriptionAdapter(activity, displayItems,
                itemLayouts,
                layoutToKeys,
                layoutToViewIds,
                ImageLoaderUtils.headFallbackOptions);

        // Custom binder for values the key tables alone cannot fill, such as app grids, card views
        // and the recommendation list.
        mainAdapter.viewBinder = itemBinder;

        listView.setAdapter(mainAdapter);

        // The empty view and divider maps exist before any load, so updateDividerFlags and
        // rebuildDisplayItems always reuse the same instances.
        emptyAppItem = new HashMap<>();
        emptyAppItem.put("itemType", 4);
        dividerItem = new HashMap<>();
        dividerItem.put("itemType", 5);

        // Started last so the list, adapter and marker maps that any load result writes into
        // already exist.
        refreshController.refresh(false);

        return inflate;
    }

    /**
     * Binds one child view at a time, matched by view id and by the runtime type of its value;
     * true marks the view as handled here, false hands it back to the adapter. Because most
     * branches also check the value type, a missing or differently typed value falls through to
     * false.
     */
    public SubscriptionAdapter.ItemViewBinder itemBinder = new SubscriptionAdapter.ItemViewBinder() {
        final int GONE = View.GONE, VISIBLE = View.VISIBLE;

        @Override
        public boolean bind(View viewHolder, Object viewData, Object userData) {
            if (viewHolder.getId() == R.id.app_item_main &&
                    viewData instanceof List) {
                MainAppItemView rowHolder = (MainAppItemView) viewHolder;
                List<AppBean> appRowData = (List<AppBean>) viewData;

                AppBean rowApp;
                // Each row shows up to four icon slots. Slots past the end of the row's list
                // become INVISIBLE rather than GONE, so the remaining icons keep their width and
                // position; a row list of 6 apps still shows only its first four.
                for (int i = 0; i < 4; i++) {
                    int iconViewId = MainAppItemView.ITEM_IDS[i];
                    RelativeLayout iconView = (RelativeLayout) rowHolder.findViewById(iconViewId);

                    if (i >= appRowData.size()) {
                        iconView.setVisibility(View.INVISIBLE);
                        continue;
                    }

                    iconView.setVisibility(View.VISIBLE);
                    rowApp = appRowData.get(i);
                    ImageView iconImage = (ImageView) iconView.findViewById(R.id.iv_item_app_head);
                    View newIcon = iconView.findViewById(R.id.iv_item_app_new);

                    TextView nameLabel = (TextView) iconView.findViewById(R.id.tv_item_app_name);

                    nameLabel.setText(rowApp.getApp_name());

                    // The app-center entry uses the fixed AppBean.iconRes and shows the new marker
                    // while its count is above zero; every other app loads its own icon and never
                    // shows the marker.
                    if ("app_center".equals(rowApp.getType())) {
                        newIcon.setVisibility(rowApp.getIsNewApp() > 0 ? View.VISIBLE : View.GONE);
                        ImageLoader2.loadDefault(rowHolder.context, AppBean.iconRes, iconImage);
                    } else {
                        newIcon.setVisibility(View.GONE);
                        ImageLoader2.loadDefault(rowHolder.context, rowApp.getIcon(), iconImage);
                    }

                    // Listeners are set again on every bind because recycled rows may show a
                    // different app each time.
                    iconView.setOnClickListener(new AppLauncher((BaseActivity) rowHolder.context, rowApp));
                    iconView.setOnLongClickListener(rowHolder.longClickListener);
                }
                return true;
            }

            if (viewHolder.getId() == R.id.cv_item_card_container &&
                    viewData instanceof AppBean) {
                ViewGroup cardContainer = (ViewGroup) viewHolder;
                // Cleared first because a recycled container may still hold another app's card
                // view.
                cardContainer.removeAllViews();

                AppBean cardAppBean = (AppBean) viewData;
                String appId = cardAppBean.getApp_id();

                // Creates the shared card cache on demand. With no cached views for this app id,
                // the container stays empty but is still reported as handled.
                if (CardCache.instance == null) {
                    CardCache.instance = new CardCache();
                }
                Map<String, Map<Integer, AppCardView>> pendingCache = CardCache.instance.pendingCards;

                if (!pendingCache.containsKey(appId)) {
                    return true;
                }
                // The app's selected tab picks which cached view to show; prepareCardViews resets
                // the index to 0 and stores a view under 0.
                int selectedIndex = cardAppBean.getCardTabSelectIndex();
                Map<Integer, AppCardView> cardViewMap = pendingCache.get(appId);
                AppCardView cardView = cardViewMap.get(selectedIndex);

                cardView.setExpandClickListener(new CardExpandListener(FavoriteAppsFragment.this, cardAppBean));
                cardView.setTabSelectListener(new CardBindListener(FavoriteAppsFragment.this, cardAppBean, cardView));

                // A view can have only one parent, so a card view still attached to an earlier
                // container is detached first; otherwise addView throws IllegalStateException.
                if (cardView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) cardView.getParent()).removeView(cardView);
                }

                // Posted so the scroll work runs after the view is attached and laid out.
                if (cardView.getScrollView() != null) {
                    cardView.post(new CardScrollRunnable(cardView, cardAppBean));
                }

                cardContainer.addView(cardView);
                return true;
            }

            if (viewHolder.getId() == R.id.list_divider_ll_title &&
                    viewData instanceof String) {
                // The value is a color string for Color.parseColor, such as "#FFFFFF"; a malformed
                // string throws IllegalArgumentException.
                viewHolder.setBackgroundColor(Color.parseColor((String) viewData));
                return true;
            }

            if (viewHolder.getId() == R.id.rv_recommend_list &&
                    viewData instanceof List) {
                RecyclerView recommendList = (RecyclerView) viewHolder;
                recommendAdapter = (AppListAdapter) recommendList.getAdapter();
                // A new horizontal adapter is built only when the row's list is a different object
                // from the one the current adapter holds, a reference comparison; the same list
                // just gets a redraw, which picks up collect-state changes made in place.
                if (recommendAdapter == null || viewData != recommendAdapter.dataList) {

                    recommendList.setLayoutManager(new LinearLayoutManager(activity,
                            LinearLayoutManager.HORIZONTAL, false));
                    recommendAdapter = new AppListAdapter(activity, (List<AppBean>) viewData);

                    recommendAdapter.addItemDelegate(new RecommendAppDelegate(FavoriteAppsFragment.this));

                    recommendList.setAdapter(recommendAdapter);

                } else {
                    recommendAdapter.dataList = (List<AppBean>) viewData;
                    recommendAdapter.notifyDataSetChanged();
                }
                return true;
            }

            // The tips banner is bound whatever its value, always with the shared tipsList, and
            // its scrolling restarts on each bind; onPause and onResume reach it through the last
            // bound instance kept in telveTro.
            if (viewHolder.getId() == R.id.v_tips_banner) {
                telveTro = (TelveTroView) viewHolder;
                telveTro.setTipsList(tipsList);
                telveTro.startAutoScroll();
                return true;
            }

            if (viewHolder.getId() == R.id.tips_container &&
                    viewData instanceof Boolean) {
                boolean hide = (Boolean) viewData;
                // Bottom padding is always 7dp; top padding drops to 0 when the flag is true,
                // which is the case where the recommend strip sits right above.
                int paddingV = CommonUtils.dpToPx(application3, 7.0f);
                viewHolder.setPadding(0, hide ? 0 : paddingV, 0, paddingV);
                return true;
            }

            if (viewHolder.getId() == R.id.cv_item_main_business &&
                    viewData instanceof BusinessBean) {
                BusinessCardView businessView = (BusinessCardView) viewHolder;

                final BusinessBean business = (BusinessBean) viewData;
                businessView.setBusiness(business);
                businessView.setExpandClickListener(new ExpandableCardContentView.OnExpandClickListener() {
                    @Override
                    public void onExpandClick() {
                        // Toggles expansion on the shared BusinessBean itself and redraws the
                        // whole list, so the next bind sees the new state.
                        business.setExpand(!business.isExpand());
                        mainAdapter.notifyDataSetChanged();
                    }
                });

                return true;
            }

            if (viewHolder.getId() == R.id.v_divider_business &&
                    viewData instanceof Boolean) {
                viewHolder.setVisibility((Boolean) viewData ? VISIBLE : GONE);
                return true;
            }

            return false;
        }
    };

    /**
     * Static and given the fragment explicitly so listeners and broadcasts can call it with
     * FavoriteAppsFragment.this; pendingRequests is raised before the request, and
     * FavoriteAppsCallback receives the fragment to handle the answer.
     */
    public static void reloadAllData(FavoriteAppsFragment eventHandler) {
        eventHandler.pendingRequests++;
        ApiClient.getInstance().getFavoriteList(0, 999999, new FavoriteAppsCallback(eventHandler));
    }

    /**
     * Removes the recommend map from both lists without a full rebuild and does nothing when it is
     * not in the shown list. Dividers are then recomputed and the tips row gets its top padding
     * back, since nothing sits above it any more.
     */
    public static void removeRecommendCard(FavoriteAppsFragment eventHandler) {
        if (eventHandler.recommendItem == null ||
                eventHandler.displayItems.indexOf(eventHandler.recommendItem) == -1) {
            return;
        }
        eventHandler.headerItems.remove(eventHandler.recommendItem);
        eventHandler.displayItems.remove(eventHandler.recommendItem);

        eventHandler.updateDividerFlags();

        if (eventHandler.tipsItem != null) {
            eventHandler.tipsItem.put(eventHandler.tipsKeys[1], Boolean.FALSE);
        }

        eventHandler.mainAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves recommendItem null when the result is missing, the section is hidden, the list is
     * null or empty, or every app is already collected. Otherwise it reorders the result's own
     * list in place, uncollected first, keeping order within each group: [A collected, B, C
     * collected] becomes [B, A, C]. The local appList here is that list, not the field.
     */
    public final void buildRecommendItem(GetAllFavoriteResultBean data) {
        if (data == null || !isRecommendVisible()) {
            recommendItem = null;
            return;
        }

        GetAllSchoolAppResultBean recommendResult = data.getRecommend();
        List<AppBean> appList = recommendResult.getList_data();

        if (appList == null || appList.size() == 0) {
            recommendItem = null;
            return;
        }

        ArrayList<AppBean> followedList = new ArrayList<>();
        ArrayList<AppBean> notFollowedList = new ArrayList<>();

        for (AppBean appBean : appList) {
            if (appBean.isCollection()) {
                followedList.add(appBean);
            } else {
                notFollowedList.add(appBean);
            }
        }

        if (notFollowedList.isEmpty()) {
            recommendItem = null;
            return;
        }

        // Clearing and refilling the same list object keeps favoriteResult and any adapter holding
        // that list on the new order.
        appList.clear();
        appList.addAll(notFollowedList);
        appList.addAll(followedList);

        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardPopupUtils.showCardMenu(activity, view, null, 1);
            }
        };

        recommendItem = new HashMap<>();
        recommendItem.put(recommendKeys[0], appList);
        recommendItem.put(recommendKeys[1], menuListener);
        recommendItem.put("itemType", 1);
    }

    /**
     * Handles the local broadcasts registered in onCreate; each action either reloads favorites,
     * reloads cards, or edits the shared item maps in place and redraws.
     */
    public BroadcastReceiver eventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.prirarix.whistle.action_receive_service_manager_edit".equals(intent.getAction())) {
                reloadAllData(FavoriteAppsFragment.this);
            } else if ("com.prirarix.whistle.action_card_add_state_changed_4_main".equals(intent.getAction())) {
                requestCardList();
            } else if ("com.prirarix.whistle.app_is_new_info_changed".equals(intent.getAction())) {
                if (appCenterBean != null) {
                    // Lowers the app-center count by one per broadcast; the binder shows the new
                    // marker only while the count stays above zero.
                    appCenterBean.setNewApp(appCenterBean.getIsNewApp() - 1);
                    mainAdapter.notifyDataSetChanged();
                }
            } else if ("com.prirarix.whistle.action_receive_hide_card".equals(intent.getAction())) {
                // The extra holds the card's app id. The request goes out only when the network
                // check passes, and AppRemoveCallback receives the loading view and id to handle
                // the answer.
                final String appId = (String) intent.getSerializableExtra("data");
                if (WhistleUtils.checkNetworkAndToast(activity, true)) {
                    setLoadingState(1);
                    ResponseErrorHandler hideCallback = new AppRemoveCallback(FavoriteAppsFragment.this, loadingView, appId);
                    hideCallback.logErrors = true;
                    hideCallback.errorMessage = "隐藏卡片失败！";
                    ApiClient.getInstance().delCard(appId, hideCallback);
                }
            } else if ("com.prirarix.whistle.action_receive_hide_recommend_app".equals(intent.getAction())) {
                // Storing 111 hides the recommend strip until a later result reports new
                // recommendations, as isRecommendVisible checks; the close time is stored in
                // seconds.
                LocalPrefs.putInt("SP_KEY_MAIN_RECOMMEND_STATE", 111);
                LocalPrefs.putLong("sp_key_main_recommend_state_close_time", System.currentTimeMillis() / 1000);
                removeRecommendCard(FavoriteAppsFragment.this);
            } else if ("com.prirarix.whistle.action_receive_hide_home_tips".equals(intent.getAction())) {
                // Storing 211 hides tips until a tips result carries flag 1, as
                // rebuildDisplayItems checks. The tips map is dropped from both lists without a
                // full rebuild.
                LocalPrefs.putInt("sp_key_main_tips_state", 211);
                LocalPrefs.putLong("sp_key_main_tips_close_time", System.currentTimeMillis() / 1000);
                if (tipsItem != null && displayItems.indexOf(tipsItem) != -1) {
                    if (headerItems.indexOf(tipsItem) != -1) {
                        headerItems.remove(tipsItem);
                    }
                    displayItems.remove(tipsItem);
                    updateDividerFlags();
                    mainAdapter.notifyDataSetChanged();
                }
            } else if ("RED_DOT_STATE_CHANGED".equals(intent.getAction())) {
                if (appCenterBean != null) {
                    // Any pending new-app id sets the app-center count to 1; none sets it to 0.
                    int count = appRedDot.newAppIds.size();
                    appCenterBean.setNewApp(count > 0 ? 1 : 0);
                    mainAdapter.notifyDataSetChanged();
                }
            } else if ("com.prirarix.whistle.action_receive_recommend_app_setting_change".equals(intent.getAction())) {
                // State 112 removes the strip outright; any other value rebuilds from the last
                // stored result, and does so only when the strip is not already in headerItems.
                int visibility = LocalPrefs.getInt2("SP_KEY_MAIN_RECOMMEND_STATE",
                        110);
                if (visibility == 112) {
                    removeRecommendCard(FavoriteAppsFragment.this);
                } else if (recommendItem == null ||
                        FavoriteAppsFragment.this.headerItems.indexOf(recommendItem) == -1) {
                    buildRecommendItem(favoriteResult);
                    rebuildDisplayItems();
                }
            } else if ("com.prirarix.whistle.action_receive_app_disable".equals(intent.getAction())) {
                reloadAllData(FavoriteAppsFragment.this);
            } else if ("com.prirarix.whistle.action_receive_business_app_sort_changed".equals(intent.getAction())) {
                requestCardList();
            } else if ("com.prirarix.action_update_home_page_new_flag".equals(intent.getAction())) {
                reloadAllData(FavoriteAppsFragment.this);
            } else if ("com.prirarix.whistle.action_card_update_card_info".equals(intent.getAction())) {
                String appId = (String) intent.getSerializableExtra("data");
                if (appId == null) {
                    return;
                }

                // Card maps carry their app id as both key and value, as applyCardList stores
                // them, so containsKey finds the card to redraw; ids of cards not in the list are
                // ignored.
                boolean found = false;
                for (Map<String, Object> itemData : cardItems) {
                    if (itemData.containsKey(appId)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    return;
                }
                mainAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Receives collection changes from NativeAppManager; it is added in onCreate and removed in
     * onDestroy.
     */
    public NativeAppManager.NativeAppListener appChangeListener = new NativeAppManager.NativeAppListener() {
        @Override
        public void onCollectionAdded(String appId, boolean collected) {
            if (appId == null) {
                return;
            }
            // keep the collect state of the recommended apps in sync
            if (recommendItem != null) {
                List<AppBean> recommendApps = (List<AppBean>) recommendItem.get(recommendKeys[0]);
                // Only the first matching recommended app is updated. Favorites are then reloaded
                // for every non-null id, matched or not.
                for (AppBean appBean : recommendApps) {
                    if (appBean.getApp_id().equals(appId)) {
                        appBean.setIscollection(collected);
                        if (recommendAdapter != null) {
                            recommendAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
            reloadAllData(FavoriteAppsFragment.this);
        }

        @Override
        public void onCollectionRemoved(String appId, boolean state) {
            if (appId != null) {
                reloadAllData(FavoriteAppsFragment.this);
            }
        }

        @Override
        public void onFollowChanged(AppBean appBean, boolean state) {
        }
    };

    /**
     * Loads the collected cards. A successful answer goes to applyCardList and any other answer to
     * onCardListFailed; the spinner stops only once this and every other counted request have
     * answered.
     */
    public void requestCardList() {
        pendingRequests++;
        ApiClient.getInstance().getCollectCards(new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                pendingRequests--;
                if (pendingRequests == 0) {
                    swipeRefresh.setRefreshing(false);
                }

                // Unchecked cast: request.data must be a DataObject of CardListResultBean.
                DataObject<CardListResultBean> resObject = (DataObject<CardListResultBean>) request.data;
                if (resObject.isOk()) {
                    CardListResultBean cardData = resObject.getData();
                    applyCardList(cardData);

                    AppLogger.debug("refresh", "get home card list succeed");
                    return;
                }

                onCardListFailed(resObject);
            }
        });
    }

    /**
     * Status -1 shows no toast, 404 replaces the server message with the network-unavailable text,
     * and any other status shows the server message. The cached card list, if any, is then applied
     * so cards still appear.
     */
    public void onCardListFailed(DataObject<CardListResultBean> resObject) {
        AppLogger.debug("refresh", new StringBuilder("get home card list failed : error code is ").append
                (resObject.getStatus()).append(" and error msg is ").append(resObject.getMsg()).toString());

        boolean needToast = true;
        if (resObject.getStatus() == -1) {
            needToast = false;
        }

        boolean isNetworkUnavailable = (resObject.getStatus() == 404);
        String toastText = resObject.getMsg();
        if (isNetworkUnavailable) {
            toastText = application3.getResources().getString(R.string.network_Unavailable);
        }
        if (needToast) {
            BottomToast.showText(activity, toastText);
        }

        CardListResultBean cardCache = application3.cardCache.getCardList();
        if (cardCache != null) {
            applyCardList(cardCache);
        }
    }

    /**
     * Replaces both the in-memory and the stored card cache with this result, then rebuilds card
     * views and maps. Because it writes cardCache.cardList, a later failed load can fall back to
     * this result.
     */
    public void applyCardList(CardListResultBean result) {
        application3.cardCache.cardList = null;
        LocalPrefs.remove2("key_card_app_list");
        application3.cardCache.cardInfos.clear();
        LocalPrefs.remove2("key_card_data_list");

        application3.cardCache.cardList = result;
        LocalPrefs.putString("key_card_app_list", WhistleUtils.gson.toJson(result));

        cardItems.clear();
        cardApps = result.getList_data();
        prepareCardViews();

        BusinessBean bData = result.getBusiness();
        if (bData != null) {
            businessItem = new HashMap<>();
            businessItem.put(businessKeys[0], bData);
            businessItem.put("itemType", 8);
        }

        HashMap<String, Object> itemData;
        AppBean aBean;
        for (int i = 0; i < cardApps.size(); i++) {
            itemData = new HashMap<>();
            aBean = cardApps.get(i);
            itemData.put(cardKeys[0], aBean);
            // The divider shows under every card but the last: with 3 cards the flags are true,
            // true, false.
            itemData.put(cardKeys[1], i != cardApps.size() - 1);
            itemData.put("itemType", 2);
            // The app id is also stored as its own key so the update-card broadcast can find this
            // map.
            itemData.put(aBean.getApp_id(), aBean.getApp_id());

            cardItems.add(itemData);
        }

        cardTotal = result.getTotal();
        int visibility = cardTotal == 0 ? View.GONE : View.VISIBLE;
        // The footer is inflated and added only on the first call; later calls just update the
        // manage button's visibility on the kept footerView.
        if (listView.getFooterViewsCount() != 0) {
            View manageBtn = footerView.findViewById(R.id.ll_main_manager_card);
            manageBtn.setVisibility(visibility);
        } else {
            footerView = layoutInflater.inflate(R.layout.footer_main_card_manager, null);

            View manageBtn = footerView.findViewById(R.id.ll_main_manager_card);
            manageBtn.setVisibility(visibility);
            manageBtn.setOnClickListener(this);

            // The support wording row shows only when its string resource is non-empty.
            if (!TextUtils.isEmpty(application3.getResources().getString(R.string.main_footer_support_wording))) {
                footerView.findViewById(R.id.tv_main_footer_support).setVisibility(View.VISIBLE);
            }

            listView.addFooterView(footerView);
        }

        rebuildDisplayItems();
    }

    /**
     * Resets every card app to tab 0 and collapsed, stores one AppCardView per app under index 0,
     * and asks CardLoader to load its data. pendingCards is cleared first so views from an earlier
     * list do not remain; with no card apps the method returns before clearing anything.
     */
    public void prepareCardViews() {
        if (CommonUtils.isListNullOrEmpty(cardApps)) {
            return;
        }

        CardLoader cardLoader = CardLoader.getInstance();
        Context context = this.context;
        List<AppBean> appBeanList = cardApps;

        WhistleApplication application2 = WhistleApplication.instance2;
        application2.cardCache.pendingCards.clear();
        for (AppBean appBean : appBeanList) {
            appBean.setCardTabSelectIndex(0);
            appBean.setExpand(false);

            Map<Integer, AppCardView> cardViewMap = new LinkedHashMap<>();
            cardViewMap.put(0, new AppCardView(context, appBean));

            application2.cardCache.pendingCards.put(appBean.getApp_id(), cardViewMap);

            cardLoader.loadCardData(context, appBean, null, true);
        }
    }

    /**
     * Replaces tipsList and tipsItem; a null or empty list leaves tipsItem null, so
     * rebuildDisplayItems adds no tips row. tipsItem holds tipsList itself, so the banner always
     * reads the current list on its next bind.
     */
    public final void applyTips(List<TipsBean> messageList) {
        tipsList.clear();
        tipsItem = null;
        if (CommonUtils.isListNullOrEmpty(messageList)) {
            return;
        }
        tipsList.addAll(messageList);
        tipsItem = new HashMap<>();
        tipsItem.put(tipsKeys[0], tipsList);
        tipsItem.put(tipsKeys[1], isRecommendVisible() && recommendItem != null);
        tipsItem.put(tipsKeys[2], new ContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                CardPopupUtils.showCardMenu(activity, v, null, 2);
            }
        });
        tipsItem.put("itemType", 7);
    }

    /**
     * Falls back to the JSON stored by applyFavoriteResult. A stored empty string gives null,
     * which only clears headerItems; false keeps the cached data from being written back.
     */
    public void onFavoriteLoadFailed(DataObject<GetAllFavoriteResultBean> resObject) {
        AppLogger.debug("refresh", new StringBuilder("get all favorite apps failed : error code is ").append
                (resObject.getStatus()).append(" and error msg is ").append(resObject.getMsg()).toString());
        if (LocalPrefs.contains("key_main_app_list")) {
            String allAppData = LocalPrefs.getString2("key_main_app_list", "");
            GetAllFavoriteResultBean data = null;
            if (!TextUtils.isEmpty(allAppData)) {
                data = WhistleUtils.gson.fromJson(allAppData, GetAllFavoriteResultBean.class);
            }

            applyFavoriteResult(data, false);
        }
    }

    /**
     * Stores the result, persists it as JSON when cache is true, sets the pending count and main
     * app list, then rebuilds. A null result only clears headerItems and returns, leaving
     * displayItems and the adapter unchanged.
     */
    public void applyFavoriteResult(GetAllFavoriteResultBean result, boolean cache) {
        headerItems.clear();
        favoriteResult = result;
        if (favoriteResult == null) {
            return;
        }

        if (cache) {
            LocalPrefs.putString("key_main_app_list", WhistleUtils.gson.toJson(result));
        }

        List<AppBean> appData;
        List<AppBean> allApps;

        GetAllSchoolAppResultBean collection = result.getCollection();

        // Missing collection data counts as no apps: pending count 0 and empty lists.
        if (collection == null || collection.getList_data() == null) {
            appRedDot.pendingCount = 0;
            appData = new ArrayList<>();
            allApps = new ArrayList<>();
        } else {
            appRedDot.pendingCount = collection.getCount();
            appData = collection.getList_data();
            if (collection.getMain_data() == null) {
                allApps = new ArrayList<>();
            } else {
                allApps = collection.getMain_data();
            }
        }

        appList.clear();
        // main_data is used only when list_data has entries.
        if (!appData.isEmpty()) {
            appList.addAll(allApps);
        }

        rebuildDisplayItems();
    }

    /**
     * Reassembles displayItems in a fixed order: recommend, tips, my-app title, app rows ending in
     * the app-center entry followed by the store divider, or else the empty view, then the
     * business card, then cards. Divider flags are updated first because the shared marker maps
     * carry them, and mainAdapter must already exist for the final notify.
     */
    public final void rebuildDisplayItems() {
        updateDividerFlags();
        displayItems.clear();

        buildRecommendItem(favoriteResult);

        headerItems.clear();
        if (recommendItem != null && isRecommendVisible()) {
            headerItems.add(recommendItem);
        }

        if (tipsItem != null) {
            // Tips show only when the cloud switch is on. State 211 keeps them hidden unless the
            // current tipsResult has flag 1, which also resets the state to 210 so later rebuilds
            // show them; any other state shows them.
            boolean tipOpenStatus = WhistleApplication.instance2.cloudConfig.isTipsOpen();
            boolean showTips;
            if (!tipOpenStatus) {
                showTips = false;
            } else {
                int visibilityState = LocalPrefs.getInt2("sp_key_main_tips_state", 210);
                if (visibilityState == 211) {
                    TipsResult tipsResult = this.tipsResult;
                    if (tipsResult != null && tipsResult.getTips_falg()== 1) {
                        showTips = true;
                        LocalPrefs.putInt("sp_key_main_tips_state", 210);
                    } else {
                        showTips = false;
                    }
                } else {
                    showTips = true;
                }
            }
            if (showTips) {
                // The padding flag is refreshed here because the recommend strip may have appeared
                // or gone since applyTips.
                this.tipsItem.put(tipsKeys[1], recommendItem != null && isRecommendVisible());
                headerItems.add(tipsItem);
            }
        }

        HashMap<String, Object> itemTitle = new HashMap<>();
        itemTitle.put("itemType", 6);
        headerItems.add(itemTitle);

        List<AppBean> allApps = new ArrayList<>(appList);
        // A null favoriteResult, such as before the first result has been set, shows the empty
        // view.
        if (favoriteResult == null || favoriteResult.withOutApp()) {
            headerItems.add(emptyAppItem);
        } else {
            // The app-center entry is recreated on each rebuild and takes its new count from the
            // result.
            appCenterBean = AppBean.getAppCenterInfo(activity);
            appRedDot.newAppIds.size();
            appCenterBean.setNewApp(favoriteResult.getNew_app_count());
            allApps.add(appCenterBean);
            // A row starts at every fourth index, and each row's list holds all apps from that
            // index to the end; the binder shows only the first four. With 6 entries, rows start
            // at 0 and 4: the first holds all 6 and shows entries 0 to 3, the second holds entries
            // 4 and 5.
            for (int i = 0; i < allApps.size(); i = i + 4) {
                List<AppBean> rowData = new ArrayList<>();
                boolean isEndOfList;
                int index;
                AppBean aBean;
                for (int j = 0; j < allApps.size(); j++) {
                    index = j + i;
                    isEndOfList = index >= allApps.size();
                    if (isEndOfList) {
                        break;
                    }
                    aBean = allApps.get(index);
                    rowData.add(aBean);
                }

                HashMap<String, Object> itemData = new HashMap<>();
                itemData.put(appRowKeys[0], rowData);
                itemData.put(appRowKeys[1], Boolean.TRUE);
                itemData.put("itemType", 0);
                headerItems.add(itemData);
            }

            headerItems.add(dividerItem);
        }

        displayItems.addAll(headerItems);

        // The business divider shows when card maps follow, or when there are none and cardTotal
        // is below 1; it hides only when there are no card maps while cardTotal is 1 or more.
        if (isBusinessVisible()) {
            boolean dividerShow = !CommonUtils.isListNullOrEmpty(cardItems) ||
                    CommonUtils.isListNullOrEmpty(cardItems) && cardTotal < 1;

            businessItem.put(businessKeys[1], dividerShow);
            displayItems.add(businessItem);
        }

        displayItems.addAll(cardItems);

        mainAdapter.notifyDataSetChanged();
    }

    /**
     * True only when the cloud business switch is on and a business map has been built.
     */
    public final boolean isBusinessVisible() {
        boolean businessSwitch = WhistleApplication.instance2.cloudConfig.isBusinessOpen();
        return businessSwitch && businessItem != null;
    }

    /**
     * State 112 always hides the strip, and so does a missing result. State 111 hides it until the
     * recommend result reports a non-zero new_count; then it writes state 110, removes the close
     * time and shows it. Any other state shows it. Because of that write, one call can change what
     * later calls return.
     */
    public final boolean isRecommendVisible() {
        GetAllFavoriteResultBean data = favoriteResult;
        int state = LocalPrefs.getInt2("SP_KEY_MAIN_RECOMMEND_STATE", 110);
        if (state == 112) {
            return false;
        }
        if (data == null) {
            return false;
        }
        GetAllSchoolAppResultBean recommendResult = data.getRecommend();
        if (state == 111) {
            if (recommendResult.getNew_count() == 0) {
                return false;
            } else {
                LocalPrefs.putInt("SP_KEY_MAIN_RECOMMEND_STATE", 110);
                LocalPrefs.remove2("sp_key_main_recommend_state_close_time");
                return true;
            }
        }
        return true;
    }

    /**
     * The empty view and store divider show when something follows them, meaning card maps or a
     * visible business card; the recommend divider flag is always true.
     */
    public final void updateDividerFlags() {
        boolean dividerShow = !CommonUtils.isListNullOrEmpty(cardItems) || isBusinessVisible();

        if (emptyAppItem != null) {
            emptyAppItem.put(emptyKeys[1], dividerShow);
        }

        if (dividerItem != null) {
            dividerItem.put(storeKeys[1], dividerShow);
        }

        if (recommendItem != null) {
            recommendItem.put(recommendKeys[2], Boolean.TRUE);
        }
    }

    public void showRefreshError() {
        BottomToast.makeText(getString(R.string.refresh_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Consumes back only to close an open more-menu popup; otherwise returns false so the default
     * handling runs.
     */
    @Override
    public boolean onBackPressed() {

        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            return true;
        }
        return false;
    }

    public View.OnClickListener searchClickListener = new ContinuousClickListener(500) {
        @Override
        public void onContinuousClick(View v) {
            ARouter.getInstance().build("/core/main/search").navigation();
        }
    };

    public View.OnClickListener supportClickListener = new BaseClickListener(true) {

        @Override
        public void onClickAction(View v) {
            WhistleUtils.startChatWithDefaultText(activity, "admin", "智能客服", "boy", "", true, false);
        }
    };

    /**
     * Only the footer's manage-cards button registers this listener, so any click here opens card
     * management and counts an analytics event.
     */
    @Override
    public void onClick(View v) {
        startActivity(new Intent(activity, CardManageActivity.class));
        AnalyticsHelper.onCountEventWithParams(activity, "075", AnalyticsHelper.domainParams());
    }

    public View noticeItemView;
    /**
     * Toggles the more menu: a click while it shows dismisses it. The popup and its item listeners
     * are built on first use and reused afterwards.
     */
    public View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (morePopup != null && morePopup.isShowing()) {
                morePopup.dismiss();
                return;
            }

            if (morePopup == null) {
                View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_first_page_more, null, false);
                // Full-screen, non-focusable popup; a click on its background goes to
                // DismissClickListener.
                morePopup    = new PopupWindow(contentView, -1, -1, false);
                morePanel    = contentView.findViewById(R.id.popup_more_btn_panel);
                noticeItemView  = contentView.findViewById(R.id.ll_send_notice);
                View chatItemView    = contentView.findViewById(R.id.ll_start_chat);

                if (WhistleUtils.isChatEnabled()) {
                    chatItemView.setVisibility(View.VISIBLE);
                }
                View scanItemView    = contentView.findViewById(R.id.ll_start_qrdecode);
                View contactItemView = contentView.findViewById(R.id.ll_start_contacts);

                View popupPanel  = contentView.findViewById(R.id.pup_panel);
                UiUtils.getStatusBarHeight(activity);
                // The popup panel starts 56dp below the popup's top edge.
                int toHeight     = UiUtils.dpToPx(56.0f, activity);
                ((LinearLayout.LayoutParams) popupPanel.getLayoutParams()).setMargins(0, toHeight, 0, 0);
                noticeItemView.setOnClickListener(new NoticePublishClickListener(FavoriteAppsFragment.this));

                chatItemView.setOnClickListener(new ContactsMenuClickListener(FavoriteAppsFragment.this));

                scanItemView.setOnClickListener(new QRScanClickListener(FavoriteAppsFragment.this));

                contactItemView.setOnClickListener(new EmergencyContactsClickListener(FavoriteAppsFragment.this));

                contentView.setOnClickListener(new DismissClickListener(FavoriteAppsFragment.this));

                // Measuring with unspecified specs (0, 0) gives the panel's natural height; a top
                // margin of minus that height places it fully above its slot before the animation.
                morePanel.measure(0, 0);
                int height = morePanel.getMeasuredHeight();
                LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams) morePanel.getLayoutParams();
                menuParams.topMargin = -height;
                morePopup.setAnimationStyle(0);
            }
            // The notice entry follows canSendNotice, which can change between opens; when its
            // visibility changes, the panel height changes too, so the margin is recomputed.
            int visibility = noticeItemView.getVisibility();
            noticeItemView.setVisibility(application3.canSendNotice ?
                    View.VISIBLE : View.GONE);

            if (visibility != noticeItemView.getVisibility()) {
                morePanel.measure(0, 0);
                int height = morePanel.getMeasuredHeight();
                LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams) morePanel.getLayoutParams();
                menuParams.topMargin = -height;
            }

            morePopup.setOutsideTouchable(true);
            morePopup.showAtLocation(((MainActivity) activity).getContentView(), 0, 0, 0);

            // The measured height goes to TranslationAnimatorListener, which receives values from
            // 0 to 1 over 200 ms with deceleration.
            int iconHeight = morePanel.getMeasuredHeight();

            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new TranslationAnimatorListener(FavoriteAppsFragment.this, iconHeight));
            animator.start();

            AnalyticsHelper.onCountEventWithParams(activity, "020", AnalyticsHelper.domainParams());
        }
    };

    /**
     * Registers the app listener and the broadcast receiver before the view exists; onDestroy
     * removes both, and the two must stay paired so no callback reaches a destroyed fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = application3.nativeAppManager;
        appRedDot = application3.pendingHelper;

        appManager.listeners.add(appChangeListener);
        LocalBroadcastUtils.registerActions(eventReceiver,
                "com.prirarix.whistle.action_card_add_state_changed_4_main",
                "com.prirarix.whistle.app_is_new_info_changed",
                "com.prirarix.whistle.action_receive_hide_card",
                "com.prirarix.whistle.action_receive_hide_recommend_app",
                "com.prirarix.whistle.action_receive_hide_home_tips",
                "com.prirarix.whistle.action_receive_app_disable",
                "com.prirarix.whistle.action_receive_business_app_sort_changed",
                "com.prirarix.action_update_home_page_new_flag",
                "com.prirarix.whistle.action_card_update_card_info",
                "RED_DOT_STATE_CHANGED",
                "com.prirarix.whistle.action_receive_recommend_app_setting_change");
    }

    @Override
    public void onDestroy() {
        appManager.listeners.remove(appChangeListener);
        LocalBroadcastUtils.unregisterReceiver2(eventReceiver);
        super.onDestroy();
    }

    /**
     * Stops banner and tips scrolling by dropping queued handler messages, and onResume restarts
     * both; adBanner is set in createContentView, so this relies on the view having been created.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (telveTro != null) {
            telveTro.handler.removeCallbacksAndMessages(null);
        }
        adBanner.autoScrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        adBanner.startAutoScroll();
        if (telveTro != null) {
            telveTro.startAutoScroll();
        }
        boolean rightMenuIsHidden = BaseApplication.instance.getResources().getBoolean(R.bool.hide_main_right_menu);
        // Shows the guide only when the right menu is visible, the stored guide flag is false and
        // it has not yet appeared in this instance. Adding 0.5 before the int cast rounds the
        // dimension to the nearest pixel, so 24.6 becomes 25.
        if (!rightMenuIsHidden && !GlobalPrefs.getBoolean2("is_show_guide_main", false) && !guideShown) {
            GuideUtils.showGuide(activity, rightPanel, GuideUtils.MAIN_GUIDE,
                    (int) (application3.getResources().getDimension(R.dimen.
                            popup_guide_main_margin_top) + 0.5),
                    false,new GuidePopupDismissListener(FavoriteAppsFragment.this));
            guideShown = true;
        }
    }

    /**
     * Collection handler that keeps the clicked view's selected state equal to the app's collected
     * flag after a toggle. Failures map to UI by status: 60082 shows a delete-app dialog whose
     * click reloads favorites, 60011 shows the server message centred, and anything else shows a
     * formatted failure message at the bottom.
     */
    public class AppActionCallback extends CollectionListener {


        public AppActionCallback(AppBean appBean, Context context, NativeAppManager appManager) {
            super(appBean, context, appManager);
        }

        @Override
        public void toggleCollection() {
            super.toggleCollection();
            clickedView.setSelected(appBean.isCollection());
        }

        @Override
        public void handleFailure(DataObject<Object> resObject) {
            if (resObject.getStatus() == 60082) {
                UiUtils.showDeleteAppDialog(FavoriteAppsFragment.this.context, appBean.getApp_id(),
                        new ContinuousClickListener() {
                    @Override
                    public void onContinuousClick(View v) {
                        reloadAllData(FavoriteAppsFragment.this);
                    }
                });
            } else if (60011 == resObject.getStatus()) {//弹toast
                CenterToast.showMessage(resObject.getMsg());
            } else {
                String promptText = FavoriteAppsFragment.this.application3.getResources()
                        .getString(R.string.operation_failed_with_reason, resObject.getMsg());
                BottomToast.prepare(promptText, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
