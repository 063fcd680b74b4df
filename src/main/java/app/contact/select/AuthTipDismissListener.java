/*
 * Dismisses a tip row by removing its map from the host's items and refreshing the adapter. It
 * also writes false to a tips preference key, which is the select-user key or the create-group key
 * depending on host.isSelectUserMode.
 */
package app.contact.select;

import android.view.View;

import app.util2.GlobalPrefs;

import java.util.Map;

/**
 * 点击"x"的监听器。作用是使删除掉的项目不再显示。
 */
public class AuthTipDismissListener implements View.OnClickListener {

    public final SelectUserFragment host;
    public final Map item;

    public AuthTipDismissListener(SelectUserFragment host, Map item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        host.items.remove(item);
        host.adapter.notifyDataSetChanged();
        GlobalPrefs.putBoolean(host.isSelectUserMode ? "sp_key_show_tips_select_user_auth" : "sp_key_show_tips_create_group_auth", false);
    }
}
