/*
 * Contract for a view shown when a screen has no data: it sets the image, wording and description,
 * and the button's text, visibility and click handling.
 */
package app.widget;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public interface EmptyStateView {

    void setEmptyImage(@DrawableRes int resId);

    void setEmptyWording(String wording);

    void setEmptyWording(@StringRes int resId);

    void setEmptyBtnText(@StringRes int resId);

    void setEmptyBtnText(String text);

    void setEmptyBtnVisible(boolean visible);

    void setEmptyDes(String des);

    void setEmptyClickListener(View.OnClickListener listener);
}
