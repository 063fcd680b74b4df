/*
 * Keeps IM preferences in public fields: sound, vibration, headphone playback, theme index and
 * rejected group ids. loadSettings fills those fields from LocalPrefs, so until it runs they keep
 * their Java defaults, with rejectGroups null. The two getters call loadSettings on every call, so
 * they return what is currently stored. setHeadPhoneModel writes the preference, broadcasts the
 * change and can show a toast. ThemeSelect maps a tag, an index or a drawable id to one of three
 * themes.
 */
package com.prirarix.whistle.common.manager;

import android.content.Context;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;

import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.database.LocalPrefs;

import java.util.HashSet;
import java.util.Set;

public class IMSettingManager {
    public Context context;
    public int mThemeIndex;
    public Set<String> rejectGroups;
    public boolean soundEnabled;
    public boolean vibrateEnabled;
    public boolean headPhoneModel;

    /**
     * Each lookup scans the three constants in order and falls back to Blue when nothing matches,
     * so createByTag("purple") and createByIndex(7) both yield Blue.
     */
    public enum ThemeSelect {
        Blue("blue", R.drawable.top_bar_bg_blue, R.drawable.top_bar_bg_blue, 0),
        Red("red", R.drawable.top_bar_bg_red, R.drawable.top_bar_bg_red, 1),
        Green("green", R.drawable.top_bar_bg_green, R.drawable.top_bar_bg_green, 2);
        
        public int mainPageThemeSrcId;
        public String tag;
        public int themeSrcId;
        public int index;
        private static ThemeSelect defaultTheme = Blue;

        ThemeSelect(String tag, int themeSrcId, int mainPageThemeSrcId, int index) {
            this.tag = tag;
            this.themeSrcId = themeSrcId;
            this.index = index;
            this.mainPageThemeSrcId = mainPageThemeSrcId;
        }

        public static ThemeSelect createByTag(String str) {
            ThemeSelect[] themes = values();
            for (ThemeSelect themeSelect : themes) {
                if (themeSelect.tag.equals(str)) {
                    return themeSelect;
                }
            }
            return defaultTheme;
        }

        public static ThemeSelect createByIndex(int i) {
            ThemeSelect[] themes = values();
            for (ThemeSelect themeSelect : themes) {
                if (themeSelect.index == i) {
                    return themeSelect;
                }
            }
            return defaultTheme;
        }

        /**
         * Matches on themeSrcId, the first drawable of each constant, not on the tag.
         */
        public static ThemeSelect createByTagSrcId(int i) {
            ThemeSelect[] themes = values();
            for (ThemeSelect themeSelect : themes) {
                if (themeSelect.themeSrcId == i) {
                    return themeSelect;
                }
            }
            return defaultTheme;
        }
    }

    public IMSettingManager(Context context) {
        this.context = context;
    }

    /**
     * Updates the field and the stored preference before broadcasting the change; the toast text
     * follows the new mode, headphone when enabled and speaker otherwise.
     */
    public void setHeadPhoneModel(boolean enabled, boolean showToast) {
        headPhoneModel = enabled;
        LocalPrefs.putBoolean("head_phone_model", enabled);
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_voice_play_model_changed");
        if (showToast) {
            BottomToast.showText(context, enabled ? R.string.has_changed_head_phone_model : R.string.has_changed_speaker_phone_model);
        }
    }

    /**
     * Missing keys default to enabled for sound, vibration and headphone mode. The theme index
     * defaults to the top_bar_bg_1 drawable id, and rejected groups default to an empty set.
     */
    public void loadSettings() {
        this.soundEnabled = LocalPrefs.getBoolean("sound", true);
        this.vibrateEnabled = LocalPrefs.getBoolean("vibrate", true);
        this.headPhoneModel = LocalPrefs.getBoolean("head_phone_model", true);
        mThemeIndex = LocalPrefs.getInt2("themeIndex", R.drawable.top_bar_bg_1);
        this.rejectGroups = LocalPrefs.getStringSet2("rejectGroup", new HashSet<>());
    }

    /**
     * Needs loadSettings to have run at least once; before that rejectGroups is null and this
     * throws NullPointerException.
     */
    public boolean isGroupRejected(String str) {
        return this.rejectGroups.contains(str);
    }

    public boolean isHeadPhoneModel() {
        WhistleApplication.instance.getUserIdOrNull();
        loadSettings();
        return this.headPhoneModel;
    }

    public boolean isSoundEnabled() {
        WhistleApplication.instance.getUserIdOrNull();
        loadSettings();
        return this.soundEnabled;
    }
}
