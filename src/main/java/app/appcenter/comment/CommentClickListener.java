/*
 * Opens the comment screen for this app from the header's comment button, passing the app id and
 * the fragment's isPosted flag. It starts that screen for a result with request code 100, which
 * AppCommentFragment.onActivityResult matches before refetching the first page, and counts the
 * click as an analytics event carrying the app name.
 */
package app.appcenter.comment;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.appcenter.view.AppCommentActivity;

import app.notice.util.AnalyticsHelper;

public class CommentClickListener implements View.OnClickListener {
    public final AppCommentFragment fragment;

    public CommentClickListener(AppCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent commentIntent = new Intent(this.fragment.activity, AppCommentActivity.class);
        commentIntent.putExtra("app_id", this.fragment.appId);
        commentIntent.putExtra("isPosted", this.fragment.isPosted);
        commentIntent.addFlags(131072);
        this.fragment.startActivityForResult(commentIntent, 100);
        String appName = this.fragment.activity.getIntent().getStringExtra("app_name");
        AnalyticsHelper.onCountEventWithParams(this.fragment.activity, "114", AnalyticsHelper.eventParams(appName));
    }
}
