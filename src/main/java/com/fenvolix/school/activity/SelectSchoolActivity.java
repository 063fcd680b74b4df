/*
 * Shows a screen for choosing a school: a letter-indexed list with a location header row on top,
 * plus a separate search panel. onCreate wires the adapters and calls loadSchools. When the school
 * list arrives, the pinyin is normalized, the list is sorted, and the header is drawn; then
 * checkLocatePermission either calls startLocate or asks for the location permission. A location
 * fix fills nearbySchools, and setLocateState rebuilds the shared items and section structures
 * that the PinnedSectionAdapter reads. Tapping a school fetches that school's cloud config, stores
 * it, sets RESULT_OK and finishes, opening LoginActivity unless the page was opened from login.
 */
package com.fenvolix.school.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.GetSchoolCloudConfigResultBean;
import com.prirarix.whistle.common.entity.GetSchoolListResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.BladeView;
import com.prirarix.baselib.widget.PinnedHeaderListView;
import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.fenvolix.school.R;

import app.platform.base.permission.PermissionUtils;
import app.widget.BottomToast;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.api.SchoolUrlCallback;
import app.notice.ui.PinnedSectionAdapter;
import app.notice.ui.SubscriptionAdapter;
import app.notice.util.AppLogger;
import app.notice.util.UiUtils;
import app.school.listener.LocatePermissionCallback;
import app.school.listener.LocateStateDrawableListener;
import app.school.listener.SchoolLetterListener;
import app.school.listener.SchoolNoOpClickListener;
import app.school.listener.SchoolRefreshListener;
import app.school.listener.SchoolRetryListener;
import app.school.listener.SchoolSearchCloseListener;
import app.school.listener.SchoolSearchOpenListener;
import app.school.listener.SchoolSearchTextWatcher;
import app.school.listener.SchoolVisibilityListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 选择学校页面
 */
public class SelectSchoolActivity extends IphoneTitleBarActivity {

    /** 定位状态 */
    public enum LocateState {
        /** 拒绝打开位置权限 */
        REJECT,
        /** 正在定位 */
        LOCATING,
        /** 定位成功 */
        SUCCEED,
        /** 定位失败 */
        FAILED;
    }

    /**
     * Passed as both of the last two arguments to the search SubscriptionAdapter.
     */
    public static final int DEFAULT_FLAG = 0;

    @Override
    public void beforeSetContentView() {
        // Runs before the layout is set, so the screen switch takes effect before any content is
        // inflated.
        smoothSwitchScreen();
    }

    @Override
    public void showExitAnimation() {
        // The slide-out-to-bottom exit animation is used only when the page was opened with
        // from_login; otherwise this override sets no transition.
        if (this.fromLogin) {
            overridePendingTransition(0, R.anim.act_bottom_out);
        }
    }

    @Override
    public void showEnterAnimation() {
        // 覆盖TitleBarActivity的进入动画
    }

    @Override
    public boolean shouldRunAfterRosterFected() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While searching, back only closes the search: it clears the query, resets the flag and
        // swaps the panels back. Only a back press outside search leaves the page.
        if (this.searching) {
            this.searchEditText.setText("");
            this.searching = false;
            this.searchPanel.setVisibility(View.INVISIBLE);
            this.listPanel.setVisibility(View.VISIBLE);
        } else {
            // The running flag is reset before finishing, because this activity may be the last
            // one on the stack.
            WhistleUtils.resetRunningFlagIfLastActivity(this);
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHideIMEWithoutEt(true);
        // The result stays canceled unless a school's config is fetched successfully, so leaving
        // with back reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.school_list_layout);
        setIphoneTitle(R.string.choose_school);
        hideTitleDivider();

        // This flag decides both the exit animation and whether LoginActivity is started after a
        // school is chosen.
        fromLogin = this.getIntent().getBooleanExtra("from_login", false);

        // These collections are handed to the adapter below and refilled in place by
        // setLocateState, so they must exist before loadSchools runs and must not be reassigned
        // later.
        items = new ArrayList<>();
        sections = new ArrayList<>();
        sectionItems = new HashMap<>();
        sectionPositions = new ArrayList<>();
        sectionIndexes = new HashMap<>();

        // The side index shows "#" followed by A to Z, 27 entries in all; taps go to
        // SchoolLetterListener.
        String[] strs = new String[] {
                "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                "T", "U", "V", "W", "X", "Y", "Z"
        };

        pinnedListView = (PinnedHeaderListView) findViewById(R.id.friends_display);
        letterView = (BladeView) findViewById(R.id.friends_myletterlistview);
        letterView.setLetters(strs);
        letterView.setOnItemClickListener(new SchoolLetterListener(this));

        // Index 0 is the school row layout and index 1 is the locate header; the header item built
        // in setLocateState carries itemType 1, while school rows carry no itemType.
        int[] listItemViews = new int[] {
                R.layout.cloud_config_listview_item, R.layout.header_select_school_locate
        };

        // For each layout, its key array and id array are matched by position, e.g. "name" binds
        // to friends_item and "stateText" binds to locate_state.
        Map<Integer, String[]> viewKeys = new HashMap<>();
        viewKeys.put(listItemViews[0], itemKeys);
        viewKeys.put(listItemViews[1], headerKeys);

        Map<Integer, int[]> viewIds = new HashMap<>();
        viewIds.put(listItemViews[0], itemIds);
        viewIds.put(listItemViews[1], headerIds);

        // The adapter keeps references to items, sections and sectionPositions, so setLocateState
        // can change them and then call notifyDataSetChanged. The adapter also acts as the list's
        // scroll listener, which keeps the pinned header in step.
        adapter = new PinnedSectionAdapter(this, items, sections, sectionPositions, listItemViews, viewKeys, viewIds);
        adapter.viewBinder = new LocateStateDrawableListener(this);
        pinnedListView.setAdapter(adapter);
        pinnedListView.setOnScrollListener(adapter);

        // Inflated against the list for layout params but not attached, because the list draws it
        // as the pinned section header.
        View header = LayoutInflater.from(this).inflate(R.layout.divider_list_title, pinnedListView, false);
        pinnedListView.setPinnedHeaderView(header);

        searchPanel = findViewById(R.id.search_panel);
        listPanel = findViewById(R.id.list_panel);

        searchResultList = (ListView) searchPanel.findViewById(R.id.search_result_list);
        SearchEditText searchButton = (SearchEditText) findViewById(R.id.search_fake_button);
        searchEditText = searchButton.getSearchEditText();

        // Replaces the list from the field initializer; the search adapter and the text watcher
        // both work on this instance.
        searchItems = new ArrayList<>();

        Map<Integer, String[]> viewKey = new HashMap<>();
        viewKey.put(R.layout.cloud_config_listview_item, itemKeys);

        Map<Integer, int[]> viewId = new HashMap<>();
        viewId.put(R.layout.cloud_config_listview_item, itemIds);

        // Search results use only the school row layout, so they have no locate header and no
        // sections.
        searchAdapter = new SubscriptionAdapter(this, searchItems, new int[] {
                R.layout.cloud_config_listview_item
        }, viewKey, viewId, DEFAULT_FLAG, DEFAULT_FLAG);
        searchAdapter.viewBinder = new SchoolVisibilityListener(this);

        // Shown in place of the result list when it is empty; the same view is given to the text
        // watcher.
        View searchEmptyView = LayoutInflater.from(this).inflate(R.layout.select_school_search_empty_view, null);
        WhistleUtils.bindEmptyView(searchResultList, searchEmptyView);
        searchResultList.setAdapter(searchAdapter);

        searchButton.setOnStartSearchListener(new SchoolSearchOpenListener(this));
        searchButton.setOnExitSearchListener(new SchoolSearchCloseListener(this));

        searchEditText.addTextChangedListener(new SchoolSearchTextWatcher(this, searchEmptyView));

        // The first load runs at once; a retry from the loading view reloads only if the network
        // check passes, which also shows a toast when offline.
        loadSchools();
        setLoadingViewListener(new WhistleLoadingView.ManageListener() {
            @Override
            public void onRetryClick(View view) {
                if (WhistleUtils.checkNetworkAndToast(SelectSchoolActivity.this, true)) {
                    loadSchools();
                }
            }

            // Tapping the empty state does nothing.
            @Override
            public void onEmptyClick(View view) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * onBackPressed reads this to choose between closing search and leaving the page.
     */
    public boolean searching = false;

    /** 搜索界面 */
    public View searchPanel;
    /** 列表界面 */
    public View listPanel;
    /** 搜索列表界面 */
    public ListView searchResultList;
    /** 搜索框 */
    public EditText searchEditText;
    /** 列表数据源 */
    public List<Map<String, Object>> searchItems = new ArrayList<>();
    /** 搜索适配器 */
    public SubscriptionAdapter searchAdapter;

    /** 所有学校列表 */
    public List<GetSchoolListResultBean.SchoolItemInfo> schools = new ArrayList<>();
    /** 附近的学校 */
    public List<GetSchoolListResultBean.SchoolItemInfo> nearbySchools = new ArrayList<>();
    /** 和搜索内容相关的学校列表 */
    public List<GetSchoolListResultBean.SchoolItemInfo> filteredSchools = new ArrayList<>();

    public PinnedHeaderListView pinnedListView;
    public PinnedSectionAdapter adapter;
    public List<Map<String, Object>> items;
    /**
     * Keys for a school row, matched by position with itemIds. buildSchoolItems always stores
     * false under "letter", and both "name" and "bodyclick" bind to friends_item.
     */
    public String[] itemKeys = new String[] {
            "name", "letter", "bodyclick"
    };
    public int[] itemIds = {
            R.id.friends_item, R.id.friends_item_header_text, R.id.friends_item
    };
    /**
     * Keys for the header row. stateText and drawableLeft both bind to locate_state; drawableLeft
     * holds a drawable resource id, or 0 while locating.
     */
    public String[] headerKeys = {
            "stateText", "stateClick", "drawableLeft"
    };
    public int[] headerIds = {
            R.id.locate_state, R.id.locate_panel, R.id.locate_state
    };
    /**
     * Section names in display order, starting with "#place_holder" for the header row.
     */
    public List<String> sections;
    /**
     * Maps each section name to the pinyin entries in it; the size of each list sets where the
     * next section starts.
     */
    public Map<String, List<String>> sectionItems;
    /**
     * Start row of each section, in the same order as sections; this is what the adapter uses.
     */
    public List<Integer> sectionPositions;
    /**
     * Same start rows as sectionPositions, but keyed by section name.
     */
    public Map<String, Integer> sectionIndexes;
    public BladeView letterView;
    public Locale locale = Locale.getDefault();

    public boolean fromLogin = false;

    /** 设置定位状态 */
    public final void setLocateState(LocateState state) {
        // Every structure is cleared first, so repeated calls from locating, retries or permission
        // results rebuild the list instead of adding duplicate sections.
        items.clear();
        sectionItems.clear();
        sections.clear();
        sectionIndexes.clear();
        sectionPositions.clear();

        List<Map<String, Object>> items = this.items;
        Map<String, Object> item = new HashMap<>();
        String text = null;
        int res = 0;
        Object listener = null;
        // LOCATING shows the locating text with a no-op click and no icon. SUCCEED and FAILED look
        // the same: "click to locate here", the start icon and a retry listener. REJECT shows
        // "click to open locate", the allow icon and a refresh listener.
        switch (state) {
            case LOCATING:
                text = this.getResources().getString(R.string.select_school_locating);
                listener = SchoolNoOpClickListener.INSTANCE;
                break;
            case SUCCEED:
                text = this.getResources().getString(R.string.select_school_click_to_locate_here);
                res = R.drawable.icon_start_locate;
                listener = new SchoolRetryListener(this);
                break;
            case FAILED:
                text = this.getResources().getString(R.string.select_school_click_to_locate_here);
                res = R.drawable.icon_start_locate;
                listener = new SchoolRetryListener(this);
                break;
            case REJECT:
                text = this.getResources().getString(R.string.select_school_click_to_open_locate);
                res = R.drawable.icon_allow_locate;
                listener = new SchoolRefreshListener(this);
                break;
            default:
                break;
        }

        // The header row is always row 0, with itemType 1 so it uses the locate header layout.
        item.put(headerKeys[0], text);
        item.put(headerKeys[1], listener);
        item.put(headerKeys[2], res);
        item.put("itemType", 1);
        items.add(item);
        // A one-entry placeholder section covers the header row, so every later section offset is
        // shifted by one.
        sections.add("#place_holder");
        List<String> tmpList = new ArrayList<>();
        tmpList.add("#place_holder");
        sectionItems.put("#place_holder", tmpList);

        // Adds one entry per nearby school under the localized "nearby" header; a null pinyin is
        // recorded as "#". With no nearby schools, no such section is created.
        String tmpItem = null;
        String header = this.getResources().getString(R.string.nearly_school_letter);
        for (int i = 0; i < nearbySchools.size(); i++) {
            tmpItem = schools.get(i).getPinyin();
            if (tmpItem == null) {
                tmpItem = "#";
            }

            if (sections.contains(header)) {
                sectionItems.get(header).add(tmpItem);
            } else {
                List<String> subItems = new ArrayList<>();
                subItems.add(tmpItem);
                sections.add(header);
                sectionItems.put(header, subItems);
            }
        }

        // 添加附近的学校
        this.items.addAll(buildSchoolItems(nearbySchools, null));

        // Each school goes into the section named by the first character of its pinyin, creating
        // sections in the order they first appear. loadSchools has already upper-cased the pinyin
        // and made it non-empty. A first character that fails the pattern adds no section entry,
        // but the school is still added to items below.
        String tmpLetter = null;
        for (int i = 0; i < schools.size(); i++) {
            tmpItem = schools.get(i).getPinyin();
            tmpLetter = tmpItem.substring(0, 1);
            if (tmpLetter.matches("^[a-z,A-Z].*$")) {
                if (sections.contains(tmpLetter)) {
                    sectionItems.get(tmpLetter).add(tmpItem);
                } else {
                    sections.add(tmpLetter);
                    List<String> subItems = new ArrayList<>();
                    subItems.add(tmpItem);
                    sectionItems.put(tmpLetter, subItems);
                }
            }
        }

        // Example: 2 nearby schools, then 3 "A" schools and 1 "B" school. The sections are
        // placeholder, nearby, A, B, and their positions are 0, 1, 3, 6. These match the rows:
        // header at 0, nearby at 1 to 2, A at 3 to 5, B at 6.
        int tmpPosition = 0;
        for (int i = 0; i < sections.size(); i++) {
            sectionIndexes.put(sections.get(i), tmpPosition);
            sectionPositions.add(tmpPosition);
            tmpPosition += sectionItems.get(sections.get(i)).size();
        }

        // 添加全部学校
        this.items.addAll(buildSchoolItems(schools, null));

        // The adapter is notified only once, after items and every section list are consistent.
        adapter.notifyDataSetChanged();
    }

    public final void startLocate() {
        AMapLocationClient client;
        // If the location client cannot be created, the error is logged and the header shows
        // FAILED, so the user can tap to retry.
        try {
            client = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            AppLogger.error("SchoolListActivity", "定位失败，未正确初始化AMapLocationClient");
            setLocateState(LocateState.FAILED);
            return;
        }

        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Stops on the first callback, so each call to startLocate handles exactly one
                // result.
                client.stopLocation();
                // An error code of 0 means a valid fix. Nearby schools are then the loaded schools
                // whose isAround accepts these coordinates, and they are sorted by getDistance in
                // ascending order.
                if (location.getErrorCode() == 0) {
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();
                    AppLogger.debug("SchoolListActivity", "on locate result --> longitude = " + longitude
                            + ", latitude = " + latitude + "; errorInfo-->" + location.getErrorInfo());
                    nearbySchools.clear();

                    for (GetSchoolListResultBean.SchoolItemInfo item : schools) {
                        if (item.isAround(longitude, latitude)) {
                            nearbySchools.add(item);
                        }
                    }

                    // Even with no school nearby the state becomes SUCCEED, which rebuilds the
                    // list without a nearby section after the toast.
                    if (nearbySchools.isEmpty()) {
                        showToast(R.string.locate_no_school_around);
                    } else {
                        Collections.sort(nearbySchools, new Comparator<GetSchoolListResultBean.SchoolItemInfo>() {
                            @Override
                            public int compare(GetSchoolListResultBean.SchoolItemInfo lhs,
                                    GetSchoolListResultBean.SchoolItemInfo rhs) {
                                if (lhs.getDistance() > rhs.getDistance()) {
                                    return 1;
                                } else if (lhs.getDistance() < rhs.getDistance()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                    }
                    setLocateState(LocateState.SUCCEED);
                } else {
                    // Any failed fix shows the same toast as an empty result and leaves the header
                    // in the retry state.
                    showToast(R.string.locate_no_school_around);
                    setLocateState(LocateState.FAILED);
                }
            }
        });

        // Asks for a single high-accuracy fix, with active Wi-Fi scanning, no address lookup and
        // mock locations refused.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(false);
        option.setOnceLocation(true);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        option.setInterval(5000);
        client.setLocationOption(option);
        client.startLocation();
        // The header switches to LOCATING right after starting; the listener later replaces it
        // with SUCCEED or FAILED.
        setLocateState(LocateState.LOCATING);
    }

    public final void loadSchools() {
        // The loading view state is set before the request; the empty-list branch sets it again
        // with 0.
        setLoadingViewState(1);
        ResponseErrorHandler handler = new ResponseErrorHandler(actLoadingView, true) {
            @Override
            public void handleSuccess(final ApiRequest apiRequest) {
                GetSchoolListResultBean resultBean =
                        (GetSchoolListResultBean) ((DataObject) apiRequest.data).getData();
                // A non-empty list replaces schools entirely, so nearbySchools from an earlier fix
                // can still refer to the old objects until the next locate.
                if (resultBean.getItems().size() > 0) {
                    dismissLoadingView();
                    schools = resultBean.getItems();

                    String tmp = null;
                    for (GetSchoolListResultBean.SchoolItemInfo schoolItemInfo : schools) {
                        // Example: " 3dxuexiao" becomes "3DXUEXIAO", and stripping the leading
                        // digit gives "DXUEXIAO". A pinyin made only of digits, like "123", ends
                        // up empty, falls back to "a" and is stored as "A". getPinyin must not be
                        // null here.
                        tmp = schoolItemInfo.getPinyin().toUpperCase().trim();

                        if (tmp.isEmpty()) {
                            tmp = "a";
                        }

                        // 去掉拼音开头的数字
                        while (true) {
                            if (tmp.isEmpty()) {
                                tmp = "a";
                            }

                            String str = tmp.substring(0, 1);
                            try {
                                // Only a single digit parses, so the loop strips leading digits
                                // one at a time and stops at the first other character, which can
                                // also be "-".
                                Integer.parseInt(str);
                                tmp = tmp.substring(1);
                            } catch (Exception e) {
                                schoolItemInfo.setPinyin(tmp.toUpperCase().trim());
                                break;
                            }
                        }
                    }

                    // Sorted by SchoolItemInfo's natural ordering before any sections are built
                    // from it.
                    Collections.sort(schools);

                    // After loading, the header shows the "click to locate" state, and locating
                    // starts (asking for the permission first) so nearby schools can be picked
                    // out; tapping the header reloads and locates again.
                    setLocateState(LocateState.FAILED);
                    // Needs schools to be filled, because startLocate filters nearby schools from
                    // it.
                    checkLocatePermission();
                } else {
                    BottomToast.prepare("学校列表为空", Toast.LENGTH_SHORT).show();
                    setLoadingViewState(0);
                }
            }
        };
        // The message the handler uses when the request fails.
        handler.errorMessage = "学校列表获取失败";

        ApiClient client = ApiClient.getInstance();
        // The request starts from getConfig, with a SchoolUrlCallback that wraps this handler;
        // handleSuccess above receives the school list.
        client.getConfig(new SchoolUrlCallback(client, handler));
    }

    public final List<Map<String, Object>> buildSchoolItems(List<GetSchoolListResultBean.SchoolItemInfo> schoolInfos,
            String searchString) {
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> item;

        for (int i = 0; i < schoolInfos.size(); i++) {
            GetSchoolListResultBean.SchoolItemInfo schoolItem = schoolInfos.get(i);
            item = new HashMap<>();

            // A null searchString gives the plain name for the main list; otherwise the name is
            // highlighted with the query for search results.
            if (searchString == null) {
                item.put(itemKeys[0], schoolItem.getName());
            } else {
                item.put(itemKeys[0], UiUtils.highlightText(this, schoolItem.getName(), searchString));
            }

            item.put(itemKeys[1], false);
            // Each row's listener captures its own schoolItem, so a tap fetches the config for
            // that school's domain.
            item.put(itemKeys[2], new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setLoadingViewState(1);
                    ResponseErrorHandler handler = new ResponseErrorHandler(actLoadingView, true) {
                        @Override
                        public void handleSuccess(ApiRequest apiRequest) {
                            // The loading view is reset before the result is inspected, so it does
                            // not stay on screen after a successful response.
                            if (loadingView != null) {
                                loadingView.reset();
                            }

                            GetSchoolCloudConfigResultBean resultBean =
                                    (GetSchoolCloudConfigResultBean) ((DataObject) apiRequest.data).getData();
                            // Only the first config item is used. It is stored, the school is
                            // marked as chosen, and RESULT_OK is set before finishing. An empty
                            // config list shows a toast and leaves the page open.
                            if (resultBean.getItems().size() > 0) {
                                CloudConfig config = (CloudConfig) resultBean.getItems().get(0);
                                application.setCloudConfig(config);
                                application.setSchoolChosen(true);
                                setResult(RESULT_OK);
                                finish();

                                // When opened from login, the caller receives RESULT_OK; otherwise
                                // LoginActivity is started with from_select_school.
                                if (!fromLogin) {
                                    Intent intent = new Intent(SelectSchoolActivity.this, LoginActivity.class);
                                    intent.putExtra("from_select_school", true);
                                    startActivity(intent);
                                }
                            } else {
                                BottomToast.prepare("获取配置失败，请重试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    // A failed config request also dismisses the loading view, so the list can be
                    // tapped again.
                    handler.dismissOnFailure = true;
                    ApiClient.getInstance().getSchoolInfo(schoolItem.getDomain(), handler);
                }
            });

            items.add(item);
        }

        return items;
    }

    public final void checkLocatePermission() {
        // Without a network the header goes straight to FAILED and no location is attempted.
        if (!WhistleUtils.checkNetworkAndToast(this, true)) {
            setLocateState(LocateState.FAILED);
            return;
        }

        // Locating starts only if both coarse and fine location are granted; otherwise only fine
        // location is requested, and LocatePermissionCallback handles the answer.
        boolean allow = PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (allow) {
            startLocate();
        } else {
            requestPermission(new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, new LocatePermissionCallback(this, false));
        }
    }

}
