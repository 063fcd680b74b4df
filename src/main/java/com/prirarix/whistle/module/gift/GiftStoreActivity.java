/*
 * Lists purchasable gifts three per row, under a header that shows the current score. The
 * presenter, started at the end of onCreate, reports through the GiftStoreView methods. Load-more
 * and retry listeners are built around this activity. The score field is shared by the header, the
 * price check on tap, and giftSentReceiver's deduction. Tapping an affordable gift opens
 * GiftDetailActivity with the gift, and the optional receiver from the intent, serialized as JSON.
 */
package com.prirarix.whistle.module.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.GiftList;
import com.prirarix.whistle.common.entity.ReceiveGiftList;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.page.MvpPresenter;
import app.util2.LocalBroadcastUtils;
import app.notice.ui.BaseListAdapter;
import app.notice.ui.ViewHolders;
import app.gift.GiftStoreLoadMoreListener;
import app.gift.GiftStoreLoadingListener;
import app.gift.GiftStorePresenter;
import app.gift.GiftStoreView;

import java.util.ArrayList;
import java.util.List;

public class GiftStoreActivity extends SwipeBackActivity implements GiftStoreView {

    public static final int INITIAL_PAGE = 0;

    /**
     * Integer copy of the header text. showScore sets it, giftSentReceiver lowers it, and each
     * gift tap compares a price against it.
     */
    public int score;

    public WhistleLoadingView loadingView;
    public FanrRefreshListView listView;
    public TextView scoreView;

    /**
     * Flat list shared with the adapter, which wraps this same instance; showGifts changes it in
     * place.
     */
    public List<GiftList.GiftBean> gifts = new ArrayList<>();
    public GiftListAdapter adapter;

    // Deducts the price of a sent gift from the shown score
    public BroadcastReceiver giftSentReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if ("com.prirarix.whistle.action_send_gift_succeed".equals(intent.getAction())) {
                // With score 500 and giftPrice 120, the header shows 380 and 380 is broadcast as
                // the new score for GiftHomeActivity's receiver. A missing price reads as 0. When
                // score is 0, nothing is deducted or broadcast. Either way, isInReturn closes the
                // store.
                boolean isInReturn = intent.getBooleanExtra("isInReturn", false);
                int cost = intent.getIntExtra("giftPrice", 0);
                if (score != 0) {
                    score -= cost;
                    scoreView.setText(String.valueOf(score));
                    LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_my_score_changed", score);
                }
                if (isInReturn) {
                    finish();
                }
            }
        }
    };

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public MvpPresenter initPresenter() {
        return new GiftStorePresenter<GiftStoreView>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_store);
        // bindViews must run first: it sets listView, loadingView and scoreView and adds the
        // header before setAdapter.
        bindViews();
        setIphoneTitle(getString(R.string.gift_shop));

        adapter = new GiftListAdapter(this, gifts);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new GiftStoreLoadMoreListener(this));

        loadingView.setOnManageListener(new GiftStoreLoadingListener(this));
        ((GiftStorePresenter) mPresenter).start();
        LocalBroadcastUtils.registerActions(giftSentReceiver, "com.prirarix.whistle.action_send_gift_succeed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(giftSentReceiver);
    }

    public void bindViews() {
        loadingView = (WhistleLoadingView) $(R.id.gift_loading_view);
        listView = (FanrRefreshListView) $(R.id.lv_gift_store);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated with no parent and kept here only to reach tv_current_score.
        View header = inflater.inflate(R.layout.header_gift_store, null, false);
        scoreView = (TextView) header.findViewById(R.id.tv_current_score);
        listView.addHeaderView(header);
    }

    @Override
    public void showScore(String scoreStr) {
        scoreView.setText(scoreStr);
        // scoreStr must be a decimal integer, or Integer.valueOf throws after the text has already
        // been set.
        score = Integer.valueOf(scoreStr);
    }

    @Override
    public void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        // loadingView states used here: 3 while loading, 0 for an empty list, 4 for load errors.
        loadingView.setState(3);
    }

    @Override
    public void showEmptyList() {
        loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
        loadingView.setEmptyWording(R.string.empty_gift_list);
        loadingView.setState(0);
    }

    @Override
    public void showNoMore() {
        loadingView.setVisibility(View.GONE);
        // The footer is not shown once there is nothing more to load.
        listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW);
    }

    @Override
    public void showLoadMore() {
        loadingView.setVisibility(View.GONE);
        listView.finishLoadMore();
    }

    @Override
    public void showGifts(List<GiftList.GiftBean> giftBeen) {
        // The list's contents are replaced, not appended, so each call must carry every gift to
        // show.
        gifts.clear();
        gifts.addAll(giftBeen);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadError(int errorCode) {
        // With nothing listed, a full-screen error state replaces the list. Otherwise the list
        // stays and the pending load-more is closed, with a toast only when checkNetworkAndToast
        // returns true.
        if (gifts.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setState(4);
        } else {
            if (WhistleUtils.checkNetworkAndToast(this, true)) {
                showToast("加载失败，请稍后重试！");
            }
            listView.finishLoadMore();
        }
    }

    @Override
    public void showNetworkError() {
        if (gifts.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setState(4);
        } else {
            if (WhistleUtils.checkNetworkAndToast(this, true)) {
                showToast("加载失败，请稍后重试！");
            }
            listView.finishLoadMore();
        }
    }

    public class GiftListAdapter extends BaseListAdapter<GiftList.GiftBean> {
        public GiftListAdapter(Context context, List<GiftList.GiftBean> list) {
            super(context, list, R.layout.item_gift_store);
        }

        /**
         * Takes a flat gift index, not a row position, and returns null past the end;
         * bindGiftPanel hides a slot when it gets null.
         */
        @Override public GiftList.GiftBean getItem(int position) {
            if (super.getCount() <= position)
                return null;
            return items.get(position);
        }

        // Each row shows three gifts
        @Override public int getCount() {
            int count = super.getCount();
            if (count % 3 == 0)
                return count / 3;
            return count / 3 + 1;
        }

        /**
         * A null gift leaves its slot INVISIBLE and disabled, so it keeps its space and the row
         * stays aligned. verDivider may be null, as it is for the third column.
         */
        public final void bindGiftPanel(View giftPanel, ImageView pic, TextView name, TextView price,
                                   View verDivider, View horDivider, final GiftList.GiftBean gift) {
            if (gift == null) {
                giftPanel.setVisibility(View.INVISIBLE);
                giftPanel.setEnabled(false);
                if (verDivider != null) {
                    verDivider.setVisibility(View.INVISIBLE);
                }
                horDivider.setVisibility(View.INVISIBLE);
            } else {
                giftPanel.setVisibility(View.VISIBLE);
                giftPanel.setEnabled(true);
                if (verDivider != null) {
                    verDivider.setVisibility(View.VISIBLE);
                }
                horDivider.setVisibility(View.VISIBLE);

                ImageLoaderUtils.displayImage2(pic, gift.getImage(), ImageLoaderUtils.giftLoadingOptions, null);
                name.setText(gift.getName());
                price.setText(gift.getPrice());
                // The listener is rebuilt on each bind and captures that gift. At tap time a price
                // of "200" against a score of 150 shows the not-enough toast.
                giftPanel.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (Integer.valueOf(gift.getPrice()) > score) {
                            showToast(R.string.hint_score_not_enough);
                        } else {
                            ReceiveGiftList.ReceiveGiftBean receiveGiftBean = new ReceiveGiftList.ReceiveGiftBean();
                            receiveGiftBean.setGiftInfo(gift);
                            // The optional JSON extra is parsed into a UserBean and set as the
                            // gift's receiver.
                            String defaultReceiver = getIntent().getStringExtra("key_gift_detail_receiver");
                            if (defaultReceiver != null) {
                                UserBean userBean = WhistleUtils.gson.fromJson(defaultReceiver, UserBean.class);
                                receiveGiftBean.setSu_info(userBean);
                            }
                            Intent intent = new Intent(GiftStoreActivity.this, GiftDetailActivity.class);
                            intent.putExtra("key_gift_detail_data", WhistleUtils.gson.toJson(receiveGiftBean));
                            // This type code is passed on unchanged to GiftDetailActivity.
                            intent.putExtra("key_gift_detail_type", 3003);
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        @Override
        public void bindView(int position, View convertView, ViewHolders.ViewHolder holder) {
            int i;
            // Row p covers flat indices 3p to 3p+2. For row 2 these are 6, 7 and 8; with 7 gifts,
            // indices 7 and 8 are null, so those slots are hidden.
            i = 3 * position;
            View verDivider = holder.findView(R.id.divider_ver_1);
            View horDivider = holder.findView(R.id.divider_hor_1);
            bindGiftPanel(holder.findView(R.id.sll_gift_panel_1), holder.findImageView(R.id.iv_gift_pic_1),
                    holder.findTextView(R.id.tv_gift_name_1), holder.findTextView(R.id.tv_gift_price_1),
                    verDivider, horDivider, getItem(i));

            verDivider = holder.findView(R.id.divider_ver_2);
            horDivider = holder.findView(R.id.divider_hor_2);
            bindGiftPanel(holder.findView(R.id.sll_gift_panel_2), holder.findImageView(R.id.iv_gift_pic_2),
                    holder.findTextView(R.id.tv_gift_name_2), holder.findTextView(R.id.tv_gift_price_2),
                    verDivider, horDivider, getItem(i + 1));

            // The third column has no vertical divider, so null is passed for it.
            horDivider = holder.findView(R.id.divider_hor_3);
            bindGiftPanel(holder.findView(R.id.sll_gift_panel_3), holder.findImageView(R.id.iv_gift_pic_3),
                    holder.findTextView(R.id.tv_gift_name_3), holder.findTextView(R.id.tv_gift_price_3),
                    null, horDivider, getItem(i + 2));
        }

    }
}
