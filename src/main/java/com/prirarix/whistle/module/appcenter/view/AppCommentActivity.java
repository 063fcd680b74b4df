/*
 * Collects a star rating and a comment for the app whose id arrives in the "app_id" extra, then
 * submits them. The commit button starts disabled. Its click checks the rating, then the text,
 * then the network, and stops with a message at the first failure. If all pass, it shows the
 * loading view and sends the request asynchronously. The response handler decides how the screen
 * ends: success sets result code 100 and finishes, error code 60028 finishes with an
 * already-commented message, status 60082 opens the delete-app dialog, and any other failure goes
 * to the default handling.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.api.UntypedResultTypeC0;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ResponseErrorHandler;
import app.appcenter.comment.AppCommentEditListener;
import app.appcenter.comment.AppCommentFragment;
import app.appcenter.comment.CommentTextWatcher;
import app.notice.util.UiUtils;
import app.widget.BottomToast;
import app.listener.ContinuousClickListener;
import app.page.BasePresenter;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;

public class AppCommentActivity extends SwipeBackActivity<Object, BasePresenter<Object>> {

    public AnanEditText commentEdit;
    public RatingBar ratingBar;
    public TextView commitView;
    public TextView wordsLimitView;
    public String appId;
    public static final int defaultCode = 0;

    @Override
    public int getAnimType() {
        return 1;
    }

    @Override
    public View createLeftView() {
        return generateTextLeftView(R.string.cancel);
    }

    @Override
    public View createRightView() {
        commitView = generateTextRightView(R.string.commit);
        commitView.setEnabled(false);
        commitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftKeyboard(AppCommentActivity.this);
                // A rating of zero means no star was chosen.
                if (ratingBar.getRating() == 0.0F) {
                    BottomToast.makeText(AppCommentActivity.this, R.string.comment_rating_null, 0).show();
                    return;
                }
                // Text made only of whitespace counts as empty, because it is trimmed before the
                // length check.
                if (commentEdit.getText().toString().trim().length() == 0) {
                    BottomToast.makeText(AppCommentActivity.this, R.string.comment_et_null, 0).show();
                    return;
                }
                if (!WhistleUtils.checkNetworkAndToast(AppCommentActivity.this, true)) {
                    return;
                }
                AppCommentActivity.this.setLoadingViewState(1);
                ResponseErrorHandler handler = new ResponseErrorHandler(actLoadingView, true) {
                    @Override
                    public String getErrorMessage(int errorCode) {
                        // Looking up the message for 60028 also closes the screen, so that message
                        // is produced while the activity finishes.
                        int errMessageId = errorCode;
                        if (errMessageId == 60028) {
                            finish();
                            return getString(R.string.core_app_comment_ed);
                        }
                        return super.getErrorMessage(errorCode);
                    }

                    @Override
                    public void handleFailure(ApiRequest request) {
                        // The loading view is dismissed before either branch, so both the dialog
                        // path and the default path leave it hidden.
                        dismissLoadingView();
                        // request.data must be a DataObject here, or the cast throws.
                        if (((DataObject) request.data).getStatus() == 60082) {
                            UiUtils.showDeleteAppDialog(AppCommentActivity.this, appId, new ContinuousClickListener() {

                                @Override
                                public void onContinuousClick(View view) {
                                    finish();
                                }
                            });
                        } else {
                            super.handleFailure(request);
                        }
                    }

                    @Override
                    public void handleSuccess(ApiRequest request) {
                        if (loadingView != null) {
                            loadingView.reset();
                        }
                        showToast(R.string.comment_succeed);
                        Intent data = new Intent(AppCommentActivity.this, AppCommentFragment.class);
                        // The caller receives result code 100 with an intent that carries no
                        // extras.
                        setResult(100, data);
                        finish();
                    }
                };
                // Set on the handler after it is built and before the request is queued, so a
                // failure dismisses the loading view.
                handler.dismissOnFailure = true;
                ApiClient client = ApiClient.getInstance();
                // The comment travels in a GET query, so it is trimmed and then URL-encoded first.
                String comment = URLEncoder.encode(commentEdit.getText().toString().trim());
                // The cast drops any fraction: a rating of 3.5 is sent as score 3.
                int score = (int) ratingBar.getRating();
                HashMap<String, String> params = new HashMap<>();
                params.put("app_id", appId);
                params.put("comment", comment);
                params.put("score", "" + score);
                Type type = new UntypedResultTypeC0(client).getType();
                AsyncExecutors.execute(new ApiRequest(400008, "m=comment&a=add", params, handler, type, HttpRequest.HttpMethod.GET));
            }

        });
        return commitView;
    }

    @Override
    public void finish() {
        // The keyboard is hidden after the superclass finish for every path that closes this
        // screen, including the error handlers above.
        super.finish();
        CommonUtils.hideSoftKeyboard(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        commentEdit = (AnanEditText) $(R.id.comment_content_et);
        ratingBar = (RatingBar) $(R.id.comment_ratingBar);
        wordsLimitView = (TextView) $(R.id.comment_words_limit);
        setIphoneTitle(R.string.comment);
        appId = getIntent().getStringExtra("app_id");
        // The counter starts at zero of 140. The watcher and overstep listener attached next
        // receive this activity.
        wordsLimitView.setText("0/140");
        commentEdit.addTextChangedListener(new CommentTextWatcher(this));
        commentEdit.setOnOverstepListener(new AppCommentEditListener(this));
        commentEdit.clearFocus();
    }
}
