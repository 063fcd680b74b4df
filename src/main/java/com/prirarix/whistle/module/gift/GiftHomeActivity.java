/*
 * Shows a three-row menu (score record, my gifts, gift shop) as a ListView of maps bound through
 * SubscriptionAdapter, with itemCallback filling the views that take a GiftHomeBean. onCreate
 * builds the beans, click listeners and row maps in the same index order, then asks ApiClient for
 * the score, handing the callback the presenter. showGiftHome and the broadcast receiver both
 * update the same shared beans and row maps, then call notifyDataSetChanged. Row indices are
 * fixed: 0 is score, 1 is gifts, 2 is shop, and the receiver is registered in onCreate and removed
 * in onDestroy.
 */
package com.prirarix.whistle.module.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.GiftHomeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.listener.ContinuousClickListener;
import app.page.MvpPresenter;
import app.api.ApiClient;
import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.notice.ui.SubscriptionAdapter;
import app.gift.GiftBasePresenter;
import app.gift.GiftHomeCallback;
import app.gift.GiftHomeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftHomeActivity extends SwipeBackActivity implements GiftHomeView {

    /**
     * One layout serves every row; its id is the key that links the key array and the view id
     * array for the adapter.
     */
    public int[] layoutIds = new int[]{R.layout.item_list_gift_home};

    /**
     * Parallel to viewIds: the value stored under keys[n] is bound to the view viewIds[n]. Indices
     * 5 and 6 hold boolean flags.
     */
    public String[] keys = new String[]{"icon", "itemTitle", "txt", "tips", "itemClick", "showScore", "showTips"};

    /**
     * tv_item_txt and tv_item_tips each appear twice, once for the bean (txt, tips) and once for a
     * boolean flag (showScore, showTips).
     */
    public int[] viewIds = new int[]{R.id.iv_icon, R.id.tv_item_title, R.id.tv_item_txt, R.id.tv_item_tips, R.id.rl_item_gift_home, R.id.tv_item_txt, R.id.tv_item_tips};

    /**
     * Only the row at this index gets showScore true, so only the score row carries that flag.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * One map per row, in the same order as titleIds, iconIds, beans and clickListeners.
     */
    public List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    public final int[] titleIds = new int[] { R.string.score_record, R.string.my_gifts, R.string.gift_shop };
    public final int[] iconIds = new int[]{ R.drawable.icon_score, R.drawable.icon_my_gift, R.drawable.icon_gift_shop };
    /**
     * The same bean object is stored in a row map under both txt and tips. Changing a bean and
     * calling notifyDataSetChanged therefore refreshes the row without rebuilding its map.
     */
    public List<GiftHomeBean> beans = new ArrayList<GiftHomeBean>();
    public List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();

    public SubscriptionAdapter adapter;
    public ListView listView;

    // Keeps the unread gift count and the score row up to date
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing extra reads as -1 and is ignored. Otherwise row 1's showTips becomes cnt
            // != 0, so a count of 5 sets it true and 0 sets it false.
            if (action == "com.prirarix.whistle.action_gift_unread_count_changed") {
                int cnt = intent.getIntExtra("data", -1);
                if (cnt == -1) return;
                data.get(1).put(keys[6], cnt != 0);
                beans.get(1).setUnread_count(cnt);
                adapter.notifyDataSetChanged();
            } else if (action == "com.prirarix.whistle.action_my_score_changed") {
                int score = intent.getIntExtra("data", -1);
                if (score == -1) return;
                // The score is kept as text: an extra of 120 becomes "120".
                beans.get(0).setScore("" + score);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        View rv = IphoneTitleBar.createIconView(this, WhistleIconFont.Icon.ico_gift_info);
        // 16dp of horizontal padding on each side, converted to pixels for the screen density.
        rv.setPadding(CommonUtils.dpToPx(this, 16.0F), 0, CommonUtils.dpToPx(this, 16.0F), 0);
        rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(application, GiftIntroActivity.class);
                startActivity(intent);
            }
        });
        return rv;
    }

    @Override
    public MvpPresenter initPresenter() {
        return new GiftBasePresenter<GiftHomeView>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // A non-empty "title" extra replaces the default title.
        setIphoneTitle(TextUtils.isEmpty(title) ? getString(R.string.mine_score_gift) : title);

        // Beans must exist before the map loop below, which reads them by index.
        for (int i = 0; i < titleIds.length; i++) {
            beans.add(new GiftHomeBean());
        }
        // This order must match titleIds, because row i takes clickListeners.get(i).
        clickListeners.add(scoreClickListener);
        clickListeners.add(myGiftsClickListener);
        clickListeners.add(storeClickListener);
        CommonUtils.dpToPx(this, 16.0F);

        // Each row gets both bean keys pointing at its bean. showScore is true only for i == 0,
        // and showTips starts false until a count arrives. The extra "divider_padding" entry is
        // not in keys.
        for (int i = 0; i < beans.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(keys[0], iconIds[i]);
            map.put(keys[1], getString(titleIds[i]));
            map.put(keys[2], beans.get(i));
            map.put(keys[3], beans.get(i));
            map.put(keys[4], clickListeners.get(i));
            map.put(keys[5], i == DEFAULT_INDEX);
            map.put(keys[6], false);
            map.put("divider_padding", 0);
            data.add(map);
        }

        // The list is built in code to fill the screen, with no dividers and a transparent
        // selector. Splitting motion events is turned off, so one gesture reaches only one row.
        listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));
        listView.setDivider(null);
        listView.setMotionEventSplittingEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setSelector(R.color.transparent);

        // The adapter finds the keys and view ids for a row by its layout id.
        HashMap<Integer, String[]> map = new HashMap<Integer, String[]>();
        map.put(layoutIds[0], keys);
        HashMap<Integer, int[]> viewMap = new HashMap<Integer, int[]>();
        viewMap.put(layoutIds[0], viewIds);
        adapter = new SubscriptionAdapter(this, data, layoutIds, map, viewMap, ImageLoaderUtils.talkPicOptions);
        adapter.viewBinder = itemCallback;
        adapter.showDivider = true;
        listView.setAdapter(adapter);
        setContentView(listView);

        // This cast holds because initPresenter returns a GiftBasePresenter.
        GiftBasePresenter<GiftHomeView> presenter = (GiftBasePresenter) mPresenter;
        ApiClient.getInstance().getScore(new GiftHomeCallback(presenter));
        // Registration comes after the adapter is set, so onReceive can always use adapter and the
        // filled data and beans lists.
        LocalBroadcastUtils.registerActions(receiver,
                "com.prirarix.whistle.action_gift_unread_count_changed",
                "com.prirarix.whistle.action_my_score_changed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(receiver);
    }

    @Override
    public void showGiftHome(GiftHomeBean bean) {
        beans.get(0).setScore(bean.getScore());
        beans.get(1).setUnread_count(bean.getUnread_count());
        data.get(1).put(keys[6], bean.getUnread_count() > 0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadFailure(DataObject<GiftHomeBean> object) {
        BottomToast.showNetworkUnavailable(application);
    }

    public View.OnClickListener scoreClickListener = new ContinuousClickListener() {
        @Override
        public void onContinuousClick(View v) {
            startActivity(new Intent(GiftHomeActivity.this, MyScoreActivity.class));
        }
    };

    public View.OnClickListener myGiftsClickListener = new ContinuousClickListener() {
        @Override
        public void onContinuousClick(View v) {
            startActivity(new Intent(GiftHomeActivity.this, MyGiftsActivity.class));
        }
    };

    public View.OnClickListener storeClickListener = new ContinuousClickListener() {
        @Override
        public void onContinuousClick(View v) {
            startActivity(new Intent(GiftHomeActivity.this, GiftStoreActivity.class));
        }
    };

    // Fills the score and unread count views from the row's bean
    public SubscriptionAdapter.ItemViewBinder itemCallback = new SubscriptionAdapter.ItemViewBinder() {
        // Returns true only after filling tv_item_txt or tv_item_tips from a bean. The boolean
        // flag entries bound to the same ids fail the instanceof test, so they return false.
        @Override public boolean bind(View view, Object data, Object i) {
            int viewId = view.getId();
            boolean flag = false;
            if (viewId == R.id.tv_item_txt && data instanceof GiftHomeBean) {
                GiftHomeBean bean = (GiftHomeBean) data;
                TextView txt_tips = (TextView) view;
                txt_tips.setText(bean.getScore());
                flag = true;
            } else if (viewId == R.id.tv_item_tips && data instanceof GiftHomeBean) {
                GiftHomeBean bean = (GiftHomeBean) data;
                TextView txt_tips = (TextView) view;
                // Counts above 99 are capped: 150 shows "99+", and 7 shows "7".
                String tips = bean.getUnread_count() > 99 ? "99+" : Integer.toString(bean.getUnread_count());
                txt_tips.setText(tips);
                flag = true;
            }
            return flag;
        }
    };
}
