/*
 * Binds three views of a comment row for SubscriptionAdapter: the time text, the rating bar and
 * the reply text; returning false leaves any other view to the adapter's default binding.
 */
package app.appcenter.comment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirarix.whistle.R;

import app.notice.ui.SubscriptionAdapter;

public class CommentItemBinder implements SubscriptionAdapter.ItemViewBinder {
    public final AppCommentFragment fragment;

    public CommentItemBinder(AppCommentFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    @SuppressLint("SetTextI18n")
    public boolean bind(View view, Object data, Object textRepresentation) {
        if (view.getId() == R.id.app_comment_time) {
            ((TextView) view).setText((String) data);
            return true;
        }
        int i;
        // The rating is set only when the value is an Integer; otherwise the method returns false
        // and the adapter binds it.
        if (view.getId() == R.id.app_rating && (data instanceof Integer)) {
            ((RatingBar) view).setRating((float) ((Integer) data).intValue());
            return true;
        } else if (view.getId() == R.id.app_comment_reply) {
            String reply = (String) data;
            // An empty or null reply hides the view (8 is View.GONE, 0 is View.VISIBLE), yet its
            // text is still set to the localized reply label, a full-width colon and the reply.
            if (TextUtils.isEmpty(reply)) {
                i = 8;
            } else {
                i = 0;
            }
            view.setVisibility(i);
            StringBuffer sb = new StringBuffer();
            ((TextView) view).setText(sb.append(this.fragment.app.getResources().getString(R.string.reply)).append("：").append(reply).toString());
            return true;
        } else {
            return false;
        }
    }
}
