/*
 * Shows an app's user comments in a ListView, with a header of rating statistics and a footer
 * progress hint. createContentView builds the list and calls loadComments, which fetches the first
 * 20 comments, builds the SubscriptionAdapter over commentData and fills the header through
 * updateStatistics. Later pages of 10 are requested from onScrollStateChanged when the list stops
 * on its last row; each page is appended to the same commentData and advances loadedCount until it
 * reaches totalCount. The canLoadMore flag allows one page request in flight at a time, and coming
 * back from the comment screen with code 100 refetches the first page.
 */
package app.appcenter.comment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirarix.baselib.widget.AnanProgressBar;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppCommentBean;
import com.prirarix.whistle.common.entity.GetAppCommentListResultBean;
import com.prirarix.whistle.common.entity.StatisticsInfo;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;

import app.widget.BottomToast;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ApiCallback;
import app.api.ResponseErrorHandler;
import app.inject.AppBasePresenter;
import app.notice.ui.SubscriptionAdapter;
import app.text.TextHelper;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCommentFragment extends AppBasePresenter implements AbsListView.OnScrollListener {
    /**
     * Used as zero throughout: the first-page offset, the first index of arrays and loops, and the
     * toast argument.
     */
    public static final int DEFAULT_INDEX = 0;
    public AppDetailActivity appDetailActivity;
    public String appId;
    public SubscriptionAdapter commentAdapter;
    /**
     * Row maps read by the adapter; each map holds the itemFieldNames keys plus "jid" and
     * "identity".
     */
    public List<Map<String, Object>> commentData = new ArrayList();
    public ListView commentList;
    /**
     * Cleared while a page request is in flight and left false once every comment is loaded, so
     * scroll events start at most one request.
     */
    public boolean canLoadMore = true;
    public ColorStateList textColor;
    public AnanProgressBar footerProgress;
    public LinearLayout headerLayout;
    public int[] itemLayoutIds = new int[]{R.layout.app_user_comment_lv_item};
    /**
     * Parallel to itemViewIds: the field at index k is bound to the view at index k of the single
     * item layout, so both arrays must keep the same length and order.
     */
    public String[] itemFieldNames = new String[]{"appRating", "commentTime", "comment", "user_name", "comment_replay"};
    public int[] itemViewIds = new int[]{R.id.app_rating, R.id.app_comment_time, R.id.app_comment_content, R.id.tv_app_comment_name, R.id.app_comment_reply};
    /**
     * Offset for the next page request; set to the first page's size and increased by each later
     * page.
     */
    public int loadedCount;
    public Map<Integer, String[]> itemFromMap;
    public Map<Integer, int[]> itemToMap;
    public RatingBar appRating;
    public RatingBar averageRating;
    public TextView ratingTimesText;
    /**
     * Index 0 holds the one-star bar and index 4 the five-star bar, matching score keys "1" to "5"
     * in updateStatistics.
     */
    public View[] starProgressViews = new View[5];
    public TextView userCommentText;
    /**
     * Natural width of the average RatingBar, subtracted from the screen width when sizing the
     * star bars.
     */
    public int ratingBarWidth;
    public Resources resources;
    public int totalCount;
    public boolean isPosted;

    public AppCommentFragment() {
        ratingBarWidth = 0;
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on onAttach having run, since appDetailActivity is used below.
        appId = this.activity.getIntent().getStringExtra("app_id");
        View view = inflater.inflate(R.layout.app_user_comment_layout, null, false);
        commentList = (ListView) view.findViewById(R.id.app_comment_list);
        headerLayout = (LinearLayout) inflater.inflate(R.layout.app_user_comment_lv_header, null);
        // The header and footer count as list items, so the footer is the row at getCount() - 1
        // that onScrollStateChanged checks.
        commentList.addHeaderView(headerLayout, null, true);

        View footer = inflater.inflate(R.layout.app_user_comment_lv_footer, null);
        footerProgress = (AnanProgressBar) footer.findViewById(R.id.app_comment_lv_footer);
        commentList.addFooterView(footer, null, true);

        commentList.setFooterDividersEnabled(false);
        commentList.setHeaderDividersEnabled(false);
        commentList.setOnScrollListener(this);

        // Taken from the hosting activity's layout, not from this fragment's view.
        appRating = (RatingBar) appDetailActivity.findViewById(R.id.app_rating);
        averageRating = (RatingBar) headerLayout.findViewById(R.id.app_average);
        ratingTimesText = (TextView) headerLayout.findViewById(R.id.app_rating_times);
        starProgressViews[4] = headerLayout.findViewById(R.id.app_score_5star_progress);
        starProgressViews[3] = headerLayout.findViewById(R.id.app_score_4star_progress);
        starProgressViews[2] = headerLayout.findViewById(R.id.app_score_3star_progress);
        starProgressViews[1] = headerLayout.findViewById(R.id.app_score_2star_progress);
        starProgressViews[0] = headerLayout.findViewById(R.id.app_score_1star_progress);
        userCommentText = (TextView) headerLayout.findViewById(R.id.app_user_comment);
        userCommentText.setOnClickListener(new CommentClickListener(this));
        // Measuring with unspecified specs gives the bar's natural width before any layout pass,
        // which updateStatistics needs before the list is drawn.
        int w = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        averageRating.measure(w, h);
        ratingBarWidth = averageRating.getMeasuredWidth();
        // Starts the first-page fetch; the adapter is only set once it succeeds.
        loadComments(false);
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only an idle list that shows its last row (the footer) triggers the next page.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1 && canLoadMore) {
                // Without a network the flag stays true, so the next idle scroll tries again.
                if (!WhistleUtils.isNetworkAvailable(activity)) {
                    footerProgress.setAnimImageVisibility(View.GONE);
                    footerProgress.setHintText((int) R.string.up_refresh_more);
                    BottomToast.showText(activity, R.string.network_Unavailable);
                    return;
                }
                // Cleared before the request so scroll events during it start no second request.
                canLoadMore = false;
                footerProgress.setAnimImageVisibility(View.VISIBLE);
                footerProgress.setHintText((int) R.string.loading_wait);
                // Asks for 10 comments after those already loaded; for example, with 20 loaded the
                // request starts at offset 20.
                ApiClient.getInstance().getAppCommentList(appId, loadedCount, 10, new ApiCallback() {

                    @Override
                    public void onResponse(ApiRequest request) {
                        DataObject result = (DataObject) request.data;
                        if (result.isOk()) {
                            GetAppCommentListResultBean resultBean = (GetAppCommentListResultBean) result.getData();
                            totalCount = resultBean.getTotal();
                            // loadedCount grows by the page size, e.g. 20 + 10 = 30; once it
                            // reaches totalCount the return below leaves canLoadMore false and
                            // paging stops.
                            loadedCount += resultBean.getList_data().size();
                            appendComments(resultBean.getList_data());
                            commentAdapter.notifyDataSetChanged();
                            if (resultBean.getStatistics() != null) {
                                // Runs after totalCount is updated because the people count and
                                // bar widths are read from it.
                                updateStatistics(AppCommentFragment.this, resultBean.getStatistics());
                            }
                            footerProgress.setAnimImageVisibility(View.GONE);
                            if (loadedCount >= totalCount) {
                                footerProgress.setHintText((int) R.string.no_more);
                                return;
                            } else {
                                footerProgress.setHintText((int) R.string.up_refresh_more);
                            }
                        } else {
                            footerProgress.setAnimImageVisibility(View.GONE);
                            footerProgress.setHintText((int) R.string.pull_up_more);
                            BottomToast.prepare(result.getMsg(), DEFAULT_INDEX).show();
                        }
                        // Reached on a failed page or when more comments remain, re-arming paging.
                        canLoadMore = true;
                    }
                });
            }
        }
    }

    /**
     * Sets the rating-count text, sizes each star bar by its share of totalCount, and shows the
     * average rounded up to the nearest half star. Score key "i+1" drives starProgressViews[i];
     * the width is the screen width less ratingBarWidth and 40 dp, times the share. With a 1080 px
     * screen, ratingBarWidth 280 and density 3, 1080 - 280 - 120 = 680, and 25 five-star votes out
     * of 100 give 170 px. With totalCount 0 every bar gets width 0.
     */
    public static void updateStatistics(AppCommentFragment fragment, StatisticsInfo statistics) {
        int total_width = fragment.activity.getWindowManager().getDefaultDisplay().getWidth();
        fragment.ratingTimesText.setText(fragment.app.getResources().getString(R.string.total_grading_people_X, new Object[]{TextHelper.appendIntThenString(new StringBuilder(), fragment.totalCount, "")}));
        int barWidth = DEFAULT_INDEX;
        for (int i = DEFAULT_INDEX; i < statistics.getScore().size(); i++) {
            if (fragment.totalCount != 0) {
                // Score values are read as Integer objects keyed by the star number as a string.
                float percent = ((float) ((Integer) statistics.getScore().get("" + (i + 1))).intValue()) / ((float) fragment.totalCount);
                barWidth = (int) ((((float) (total_width - fragment.ratingBarWidth)) - (WhistleUtils.getScreenDensity(fragment.activity) * 40.0f)) * percent);
            }
            // Height -1 is MATCH_PARENT; only the width carries the share.
            fragment.starProgressViews[i].setLayoutParams(new LinearLayout.LayoutParams(barWidth, -1));
        }
        // Doubling, rounding up and halving snaps to half stars: an average of 3.2 becomes 6.4,
        // then 7, then 3.5.
        fragment.averageRating.setRating((float) (Math.ceil((double) (statistics.getAverage() * 2.0f)) / 2.0d));
    }

    /**
     * Loads the first page of 20 comments and builds a new adapter; refreshButton and the
     * activity's loading view are handed to ResponseErrorHandler.
     */
    public void loadComments(boolean refreshButton) {
        appDetailActivity.setLoadingViewState(1);
        ApiClient.getInstance().getAppCommentList(appId, DEFAULT_INDEX, 20, new ResponseErrorHandler(appDetailActivity.getAnanLoadingView(), refreshButton) {
            @Override
            public void handleFailure(ApiRequest request) {
                DataObject result = (DataObject) request.data;
                // Statuses 408 and 404 go to the base handler; every other failure sets loading
                // state 2 and shows the server message.
                if (result.getStatus() == 408 || result.getStatus() == 404) {
                    super.handleFailure(request);
                    return;
                }
                AppCommentFragment.this.appDetailActivity.setLoadingViewState(2);
                BottomToast.prepare(result.getMsg(), DEFAULT_INDEX).show();
            }

            @Override
            public void handleSuccess(ApiRequest request) {
                DataObject result = (DataObject) request.data;
                GetAppCommentListResultBean resultBean = (GetAppCommentListResultBean) result.getData();
                AppCommentFragment.this.showContent();
                int total = resultBean.getTotal();
                List<AppCommentBean> list = resultBean.getList_data();
                StatisticsInfo statistics = resultBean.getStatistics();
                isPosted = isPosted;
                // Set before updateStatistics below, which reads totalCount.
                AppCommentFragment.this.totalCount = total;
                // When the first page already covers the total, paging is switched off and the
                // footer shows the no-more text.
                if (total == 0 || total <= 20) {
                    AppCommentFragment.this.footerProgress.setAnimImageVisibility(View.GONE);
                    AppCommentFragment.this.footerProgress.setHintText((int) R.string.no_more);
                    AppCommentFragment.this.canLoadMore = false;
                }
                // A value of 1 disables the comment button and recolors its text with the color
                // loaded in onAttach.
                if (resultBean.getIscomment() == 1) {
                    AppCommentFragment.this.userCommentText.setText(R.string.is_commented);
                    AppCommentFragment.this.userCommentText.setTextColor(AppCommentFragment.this.textColor);
                    AppCommentFragment.this.userCommentText.setEnabled(false);
                }
                // The first page starts at offset 0, so earlier rows are dropped and loadedCount is
                // assigned from this page.
                AppCommentFragment.this.commentData.clear();
                AppCommentFragment.this.loadedCount = list.size();
                if (statistics != null) {
                    AppCommentFragment.updateStatistics(AppCommentFragment.this, statistics);
                }
                AppCommentFragment.this.appendComments(list);
                // Both maps are keyed by the one item layout id, pairing itemFieldNames with
                // itemViewIds for that layout.
                AppCommentFragment.this.itemFromMap = new HashMap();
                AppCommentFragment.this.itemFromMap.put(Integer.valueOf(AppCommentFragment.this.itemLayoutIds[AppCommentFragment.DEFAULT_INDEX]), AppCommentFragment.this.itemFieldNames);
                AppCommentFragment.this.itemToMap = new HashMap();
                AppCommentFragment.this.itemToMap.put(Integer.valueOf(AppCommentFragment.this.itemLayoutIds[AppCommentFragment.DEFAULT_INDEX]), AppCommentFragment.this.itemViewIds);
                // The last two arguments are 52 dp and 26 dp converted to pixels with the screen
                // density.
                AppCommentFragment.this.commentAdapter = new SubscriptionAdapter(AppCommentFragment.this.activity, AppCommentFragment.this.commentData, AppCommentFragment.this.itemLayoutIds, AppCommentFragment.this.itemFromMap, AppCommentFragment.this.itemToMap, (int) (52.0f * WhistleUtils.getScreenDensity(AppCommentFragment.this.activity)), (int) (26.0f * WhistleUtils.getScreenDensity(AppCommentFragment.this.activity)));
                // CommentItemBinder handles the time, rating and reply views; the other fields
                // fall to the adapter's own binding.
                AppCommentFragment.this.commentAdapter.viewBinder = new CommentItemBinder(AppCommentFragment.this);
                AppCommentFragment.this.commentList.setAdapter(AppCommentFragment.this.commentAdapter);
                // After each layout the footer is hidden when the whole list fits on screen (first
                // visible row 0 and last visible row the last adapter item), and shown otherwise.
                AppCommentFragment.this.commentList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (AppCommentFragment.this.commentList.getFirstVisiblePosition() == 0 && AppCommentFragment.this.commentList.getLastVisiblePosition() == AppCommentFragment.this.commentList.getAdapter().getCount() - 1) {
                            AppCommentFragment.this.footerProgress.setVisibility(View.GONE);
                        } else {
                            AppCommentFragment.this.footerProgress.setVisibility(View.VISIBLE);
                        }
                    }
                });
                AppCommentFragment.this.commentAdapter.notifyDataSetChanged();
                // loadingView is the one given to ResponseErrorHandler above.
                if (loadingView != null) {
                    loadingView.reset();
                }
            }
        });
    }

    /**
     * Converts each comment bean to a row map under the itemFieldNames keys and appends it to
     * commentData; callers notify the adapter afterwards.
     */
    public final void appendComments(List<AppCommentBean> list) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = DEFAULT_INDEX; i < list.size(); i++) {
            AppCommentBean bean = (AppCommentBean) list.get(i);
            Map<String, Object> item = new HashMap();
            item.put("jid", bean.getJid());
            item.put("identity", WhistleUtils.Identity.MALESTUDENT);
            bean.getJid();
            if (!item.containsKey(this.itemFieldNames[3])) {
                item.put(this.itemFieldNames[3], "");
            }
            item.put(this.itemFieldNames[0], bean.getScore());
            // add_time is in seconds, so it is multiplied by 1000 to get milliseconds before
            // formatting.
            String time = dateFormat.format(Long.valueOf(Long.valueOf(bean.getAdd_time()).longValue() * 1000));
            String str = this.itemFieldNames[1];
            // Dropping the first two characters shortens the four-digit year, so the shown text
            // has the form "yy-MM-dd HH:mm".
            if (time != null && time.length() > 2) {
                time = time.substring(2);
            }
            item.put(str, time);
            // Comment and reply text arrive URL-encoded and are decoded with the single-argument
            // URLDecoder.decode, which uses the platform default charset.
            item.put(this.itemFieldNames[2], URLDecoder.decode(bean.getComment()));
            // Overwrites the empty user_name placeholder put above.
            item.put(this.itemFieldNames[3], bean.getUser_info().getName());
            item.put(this.itemFieldNames[4], URLDecoder.decode(bean.getReply_info()));
            this.commentData.add(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 100 is both the request code used by CommentClickListener and the result code expected
        // back from the comment screen; the refetch runs only when the network check passes.
        if (requestCode == 100 && resultCode == 100 && WhistleUtils.checkNetworkAndToast(this.activity, true)) {
            appDetailActivity.setLoadingViewState(1);
            // Refetches from offset 0 with page size 20 like loadComments, but through
            // CommentListCallback.
            ApiClient.getInstance().getAppCommentList(appId, DEFAULT_INDEX, 20, new CommentListCallback(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AppDetailActivity; createContentView and loadComments use this
        // field.
        appDetailActivity = (AppDetailActivity) activity;
        resources = app.getResources();
        // Applied later to the comment button once the user has commented.
        textColor = resources.getColorStateList(R.color.base_text_color_4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
