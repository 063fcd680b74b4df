/*
 * After every edit, writes the current character count against 140 into the activity's counter
 * view, and enables the commit view only while the text is not blank.
 */
package app.appcenter.comment;

import android.text.Editable;
import android.text.TextWatcher;

import com.prirarix.whistle.module.appcenter.view.AppCommentActivity;

/**
 * Keeps the "n/140" counter up to date and allows committing only when the comment is not blank.
 */
public class CommentTextWatcher implements TextWatcher {
    public final AppCommentActivity activity;

    public CommentTextWatcher(AppCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count includes spaces, so five typed spaces show "5/140".
        activity.wordsLimitView.setText(s.length() + "/140");
        // Trimming keeps commit disabled for text that is only whitespace; for example, "   "
        // trims to length 0.
        activity.commitView.setEnabled(s.toString().trim().length() > 0);
    }
}
