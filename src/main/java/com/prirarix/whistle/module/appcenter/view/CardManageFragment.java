/*
 * Shows the user's added cards and the cards still available to add, each with an add button and a
 * preview click. loadCards fetches the added list and then the available list in one RxJava chain,
 * fills addedApps and availableApps, and calls refreshItems, which rebuilds the items list the
 * adapter reads. The toggle listeners and server callbacks in this package edit the same two
 * lists, nextSort and cardsChanged directly, then call refreshItems again. Local broadcasts
 * trigger a reload, and onDestroy tells the main screen when anything changed.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.util2.LocalBroadcastUtils;
import app.listener.ContinuousClickListener;
import app.widget.BottomToast;
import app.api.CardListObservable;
import app.api.UncollectCardObservable;
import app.inject.AppBasePresenter;
import app.notice.ui.SubscriptionAdapter;
import app.notice.util.AnalyticsHelper;
import app.notice.util.CardPopupUtils;
import app.appcenter.comment.CardManageViewBinder;
import app.notice.util.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardManageFragment extends AppBasePresenter {

    /**
     * This value goes under "itemType" for card rows; the section title row uses ITEM_TYPE_TITLE
     * instead.
     */
    public static final int DEFAULT_INDEX = 0;
    private static final int ITEM_TYPE_TITLE = 1;

    /**
     * This list is created once in createContentView and handed to the adapter, so refreshItems
     * clears and refills this same list rather than replacing it.
     */
    public List<Map<String, Object>> items = null;

    public CardManageActivity activity2;
    public View emptyView;

    /**
     * These are the cards already added, in server order, each with isAddCard set to true by
     * loadCards or RemoveCardCallback.
     */
    public List<AppBean> addedApps = new ArrayList<>();
    public List<AppBean> availableApps = new ArrayList<>();

    public FanrRefreshListView listView;
    public SubscriptionAdapter adapter = null;
    /**
     * This is the sort value the next added card will get, one below the last added card's sort.
     * Example: added sorts 30003, 30002, 30001 give 30000.
     */
    public int nextSort = 0;
    /**
     * Set when a card is added, removed or reordered here or by the package's callbacks and
     * listeners; onDestroy reads it.
     */
    public boolean cardsChanged;

    /**
     * Index 0 is the card row layout and index 1 the section title row.
     */
    public int[] layoutIds = new int[]{R.layout.item_card_manage, R.layout.item_card_manage_more};
    /**
     * The key at index i is bound to viewIds[i], so both arrays must keep the same length and
     * order; "btn_card_add" (the click listener) and "card_add_status" (the added flag) both
     * target the same button.
     */
    public String[] mapKeys = new String[]{
            "IMAGE_HEAD_PATH",
            "card_name",
            "btn_card_add",
            "card_add_status",
            "item_click",
            "item_divider"
    };
    public int[] viewIds = new int[]{
            R.id.card_icon,
            R.id.txt_card_name,
            R.id.btn_card_add,
            R.id.btn_card_add,
            R.id.container,
            R.id.v_item_divider
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_manage_layout, null);
        listView = (FanrRefreshListView) view.findViewById(R.id.service_lv);
        // The header holds emptyView, which refreshItems shows only when no card is added.
        View head = LayoutInflater.from(activity).inflate(R.layout.head_vew_card_manage, null);
        emptyView = head.findViewById(R.id.head_empty_view);
        listView.addHeaderView(head);
        HashMap<Integer, String[]> viewEntityNameTable = new HashMap<Integer, String[]>();
        HashMap<Integer, int[]> viewEntityIdTable = new HashMap<Integer, int[]>();
        viewEntityNameTable.put(layoutIds[0], mapKeys);
        // The title row binds no data, so it gets empty key and id arrays.
        viewEntityNameTable.put(layoutIds[1], new String[0]);
        viewEntityIdTable.put(layoutIds[0], viewIds);
        viewEntityIdTable.put(layoutIds[1], new int[0]);

        items = new ArrayList<Map<String, Object>>();
        adapter = new SubscriptionAdapter(
                activity,
                items,
                layoutIds,
                viewEntityNameTable,
                viewEntityIdTable,
                ImageLoaderUtils.headFallbackOptions);
        adapter.viewBinder = new CardManageViewBinder(this);
        listView.setAdapter(adapter);
        loadCards(false);
        return view;
    }

    @SuppressLint("CheckResult")
    public void loadCards(final boolean loadingRequestProgress) {
        if (!WhistleUtils.checkNetworkWithLoadingState(activity, activity2.getAnanLoadingView())) {
            if (loadingRequestProgress) {
                BottomToast.showText(activity, R.string.network_Unavailable);
            }
            return;
        }

        activity2.dismissLoadingView();
        activity2.setLoadingViewState(1);

        // Load the added cards first, then the cards that can still be added
        Observable.create(new CardListObservable(false))
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        DataObject response = (DataObject) o;
                        if (response.isOk()) {
                            List<AppBean> apps = ((CardListResultBean) response.getData()).getList_data();
                            if (!CommonUtils.isListNullOrEmpty(apps)) {
                                addedApps.clear();
                                for (AppBean app : apps) {
                                    app.setIsAddCard(true);
                                    addedApps.add(app);
                                }
                                // Sort values fall along the list, so the last added card has the
                                // lowest one. If the added list comes back empty, nextSort keeps
                                // its previous value.
                                nextSort = addedApps.get(addedApps.size() - 1).getSort() - 1;
                            } else {
                                addedApps.clear();

                            }
                        }

                        // This return sits outside the isOk check, so the available list is
                        // requested even when the first request fails; addedApps then keeps its
                        // old contents.
                        return Observable.create(new UncollectCardObservable());
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DataObject response = (DataObject) o;
                        if (response.isOk()) {
                            List<AppBean> apps = ((CardListResultBean) response.getData()).getList_data();
                            availableApps.clear();
                            availableApps.addAll(apps);
                            refreshItems(CardManageFragment.this);
                            activity2.dismissLoadingView();
                        } else {
                            // Status 408 leaves the loading view up in state 5 instead of
                            // dismissing it.
                            if (408 == response.getStatus()) {
                                activity2.setLoadingViewState(5);
                            } else {
                                BottomToast.showText(activity, response.getMsg());
                                activity2.dismissLoadingView();
                            }
                        }
                    }
                });
    }

    /**
     * Static, so the callbacks and listeners can redraw a fragment they hold. Example: 2 added and
     * 3 available cards give six maps in this order: added rows with flag false then true, the
     * title row, then available rows with false, false, true.
     */
    public static void refreshItems(CardManageFragment fragment) {
        // When both lists are empty, the save button hides and loading state 0 shows, while items
        // and the adapter are left untouched.
        if (CommonUtils.isListNullOrEmpty(fragment.addedApps) && CommonUtils.isListNullOrEmpty(fragment.availableApps)) {
            fragment.activity2.btnSave.setVisibility(View.INVISIBLE);
            fragment.setLoadingState(0);
        } else {
            fragment.activity2.btnSave.setVisibility(View.VISIBLE);
            fragment.showContent();
            fragment.items.clear();
            if (!CommonUtils.isListNullOrEmpty(fragment.addedApps)) {
                for (int i = 0; i < fragment.addedApps.size(); i++) {
                    final AppBean app = fragment.addedApps.get(i);
                    // Only the last row of each section passes true.
                    if (i == fragment.addedApps.size() - 1) {
                        fragment.items.add(fragment.buildItem(app, true));
                    } else {
                        fragment.items.add(fragment.buildItem(app, false));
                    }

                }
            }

            // The right-hand button is enabled only when at least two cards are added.
            fragment.activity2.setRightViewEnable(fragment.addedApps.size() > 1);

            if (!CommonUtils.isListNullOrEmpty(fragment.availableApps)) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("itemType", ITEM_TYPE_TITLE);
                fragment.items.add(item);
            }

            if (!CommonUtils.isListNullOrEmpty(fragment.availableApps)) {
                for (int i = 0; i < fragment.availableApps.size(); i++) {
                    final AppBean app = fragment.availableApps.get(i);
                    if (i == fragment.availableApps.size() - 1) {
                        fragment.items.add(fragment.buildItem(app, true));
                    } else {
                        fragment.items.add(fragment.buildItem(app, false));
                    }
                }
            }
            // emptyView lives in the list header, so it shows above the available section when
            // nothing is added.
            if (CommonUtils.isListNullOrEmpty(fragment.addedApps)) {
                fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.emptyView.setVisibility(View.GONE);
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }


    /**
     * Scans the whole list and returns the last entry whose app id equals app's, or null when none
     * does; app's id must be non-null because equals is called on it.
     */
    public static AppBean findApp(CardManageFragment fragment, List<AppBean> appList, AppBean app) {
        AppBean findApp = null;
        for (AppBean appb : appList) {
            if (app.getApp_id().equals(appb.getApp_id())) {
                findApp = appb;
            }
        }
        return findApp;
    }


    public final Map<String, Object> buildItem(AppBean app, boolean showDivider) {
        HashMap<String, Object> item = new HashMap<String, Object>();

        item.put(mapKeys[0], app.getIcon());
        item.put(mapKeys[1], app.getApp_name());
        // Each row gets its own toggle listener tied to this fragment and app, with 500 as its
        // interval.
        item.put(mapKeys[2], new ToggleCardClickListener(this, 500, app));
        item.put(mapKeys[3], app.isAddCard());
        item.put(mapKeys[4], new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                // nextSort is read from the fragment when the row is clicked, not when it is
                // built, so the preview sees the value left by any later add.
                CardPopupUtils.showCardPreview(activity, app, nextSort);
                AnalyticsHelper.onCountEventWithParams(activity2, "080", AnalyticsHelper.eventParams(app.getApp_name()));
            }
        });
        item.put(mapKeys[5], showDivider);
        item.put("itemType", DEFAULT_INDEX);
        item.put("card_id", app.getApp_id());
        return item;
    }

    /**
     * Both actions reload from the server and mark the cards as changed; CardSortActivity sends
     * the sort action after a successful save.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.whistle.action_card_add_state_changed")) {
                loadCards(false);
                cardsChanged = true;
            }
            if (intent.getAction().equals("com.prirarix.whistle.action_receive_card_sort_edit")) {
                loadCards(false);
                cardsChanged = true;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity2 = (CardManageActivity) activity;
        // The receiver is registered here and unregistered in onDestroy, so reloads can arrive for
        // the fragment's whole life.
        LocalBroadcastUtils.registerActions(receiver, "com.prirarix.whistle.action_card_add_state_changed",
                "com.prirarix.whistle.action_receive_card_sort_edit");
    }

    @Override
    public void onDestroy() {
        // The main screen is told to refresh only when this screen changed cards.
        if (cardsChanged) {
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_card_add_state_changed_4_main");
        }
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(receiver);

    }
}
