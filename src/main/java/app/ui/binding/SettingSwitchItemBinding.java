/*
 * Binds one settings row: a title text, a description text and a custom switch, all required
 * children of a LinearLayout root. Each field keeps one of those three views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.AnanSettingSwitch;

public final class SettingSwitchItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView desc;

    @NonNull
    public final AnanSettingSwitch settingSwitch;

    /**
     * The text found under R.id.setting_item_tv, passed in as titleText.
     */
    @NonNull
    public final TextView title;

    public SettingSwitchItemBinding(@NonNull LinearLayout rootView, @NonNull TextView descText,
            @NonNull AnanSettingSwitch switchView, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.desc = descText;
        this.settingSwitch = switchView;
        this.title = titleText;
    }

    /**
     * SettingsPageBinding calls this once for each included row. Each lookup is limited to that
     * row's own subtree, so the same three ids can appear in every row.
     */
    @NonNull
    public static SettingSwitchItemBinding bind(@NonNull View rootView) {
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.desc;
            TextView descText = (TextView) rootView.findViewById(id);
            if (descText == null) {
                break missingId;
            }

            // Stored as settingSwitch. A view under this id that is not an AnanSettingSwitch
            // throws ClassCastException here instead of reaching the missing-view path.
            id = R.id.setting_item_switch;
            AnanSettingSwitch switchView = (AnanSettingSwitch) rootView.findViewById(id);
            if (switchView == null) {
                break missingId;
            }

            id = R.id.setting_item_tv;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            return new SettingSwitchItemBinding((LinearLayout) rootView, descText, switchView,
                    titleText);
        }
        // SettingsPageBinding does not catch this exception, so a broken row aborts the whole page
        // bind, and the message names this row's child id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
