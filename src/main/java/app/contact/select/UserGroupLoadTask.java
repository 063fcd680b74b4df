/*
 * Loads the chat groups the current user has joined on a background thread. It then fills the
 * owner's group list with them sorted by name and repopulates the contacts views. A fetch error is
 * logged and handled like an empty result, so the views are still populated, with no groups.
 */
package app.contact.select;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.prirarix.whistle.common.utils.WhistleUtils;
import android.os.AsyncTask;

import app.notice.util.AppLogger;
import app.notice.util.GroupNameComparator;
import app.notice.util.CommonUtils;

import java.util.Collections;
import java.util.List;

public class UserGroupLoadTask extends AsyncTask {
    public final ContactsListFragment owner;

    public UserGroupLoadTask(ContactsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object doInBackground(Object[] objs) {
        List<EMGroup> userGroupList = null;
        try {
            // 从服务器获取自己加入的群组
            userGroupList = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
        } catch (HyphenateException e) {
            // The exception is logged and swallowed. The null result reaches onPostExecute just as
            // an empty list would.
            e.printStackTrace();
            AppLogger.error("EMChatError", e.getMessage()); // 报错
        }
        return userGroupList;
    }

    @Override
    public void onPostExecute(Object list) {
        List<EMGroup> userGroupList = (List<EMGroup>) list;
        // Old groups are cleared first, so a failed or empty fetch leaves myGroups empty rather
        // than stale.
        owner.myGroups.clear();
        if (CommonUtils.isListNullOrEmpty(userGroupList)) {
            ContactsListFragment.populateViews(owner);
        } else if (!CommonUtils.isListNullOrEmpty(userGroupList)) {
            owner.myGroups.addAll(userGroupList);
            // Groups are ordered by GroupNameComparator before the views read them.
            Collections.sort(owner.myGroups, new GroupNameComparator());
            AppLogger.debug(ContactsListFragment.class.getSimpleName(),
                    "userGroupList size --- " + owner.myGroups.size());
            AppLogger.info(owner.tag, "---loadUserGroupData  loadUserGroupData   end");
            // When groups were found but the network is unavailable, the views are not
            // repopulated, even though myGroups already holds the new list.
            if (WhistleUtils.isNetworkAvailable(owner.context)) {
                ContactsListFragment.populateViews(owner);
            }
        }
    }
}
