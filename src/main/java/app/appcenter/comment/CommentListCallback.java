/*
 * Handles the app comment list response for AppCommentFragment. On success it records the counts,
 * sets the footer hint and the load-more flag, shows the rating statistics, disables the comment
 * entry if the user has already commented, and replaces the shown comments with this page. On
 * failure it checks the network first, then either sets the detail activity's loading view to
 * state 2 on status 408 or hides it and shows the message in a bottom toast.
 */
package app.appcenter.comment;

import android.view.View;
import android.widget.Toast;

import com.prirarix.baselib.view.BaseActivity;
import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.GetAppCommentListResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.widget.BottomToast;

public class CommentListCallback extends ResponseErrorHandler {

    public final AppCommentFragment activity;

    public CommentListCallback(AppCommentFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiRequest request) {
        DataObject<GetAppCommentListResultBean> dataObject = (DataObject<GetAppCommentListResultBean>) request.data;
        if (dataObject.isOk()) {
            GetAppCommentListResultBean result = (GetAppCommentListResultBean) dataObject.getData();
            // loadedCount holds only the size of this page, while totalCount below holds the
            // server total.
            activity.loadedCount = result.getList_data().size();
            activity.totalCount = result.getTotal();
            activity.isPosted = activity.isPosted;
            activity.footerProgress.setAnimImageVisibility(View.GONE);

            // Load more is off when the total fits in 20 items or fewer. For example, a total of
            // 15 shows the no-more hint, and a total of 35 enables load more.
            if (activity.totalCount <= 20) {
                activity.footerProgress.setHintText(R.string.no_more);
                activity.canLoadMore = false;
            } else {
                activity.footerProgress.setHintText((R.string.up_refresh_more));
                activity.canLoadMore = true;
            }

            if (result.getStatistics() != null) {
                AppCommentFragment.updateStatistics(activity, result.getStatistics());
                // Rounds the average up to the nearest half star: 3.2 gives ceil(6.4) = 7, then
                // 3.5, and 4.0 stays 4.0.
                double rating = Math.ceil(result.getStatistics().getAverage() * 2f) / 2d;
                activity.appRating.setRating((float) rating);
            }

            if (result.getIscomment() == 1) {
                activity.userCommentText.setText(R.string.is_commented);
                activity.userCommentText.setTextColor(activity.textColor);
                activity.userCommentText.setEnabled(false);
            }

            // Clearing before appending makes this response replace, not extend, the comments
            // already in the list.
            activity.commentData.clear();
            activity.appendComments(result.getList_data());
            activity.commentAdapter.notifyDataSetChanged();

            activity.appDetailActivity.dismissLoadingView();
        } else {
            int defaultState = AppCommentFragment.DEFAULT_INDEX;
            BaseActivity hostActivity = activity.activity;
            // Returns early when the network check fails, and that helper is given the host's
            // loading view.
            if (!WhistleUtils.checkNetworkWithLoadingState(hostActivity, ((TitleBarActivity) hostActivity).getAnanLoadingView())) {
                return;
            }
            if (dataObject.getStatus() == 408) {
                activity.appDetailActivity.setLoadingViewState(2);
            } else {
                activity.appDetailActivity.dismissLoadingView();
                BaseActivity context = activity.activity;
                BottomToast.prepare(dataObject.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
