/*
 * Turns a chat user name into the chat library's user object, filling avatar, nickname and initial
 * letter from the profile that ChatUtils.getUserBean returns. Unknown users give null, and the
 * constructor ignores its argument.
 */
package app.notice.util;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.prirarix.whistle.common.entity.UserBean;

public class UserProfileProvider implements EaseUI.EaseUserProfileProvider {
    public UserProfileProvider(ChatUtils chatHelper) {
    }

    @Override
    public EaseUser getUser(String username) {
        final UserBean userBean = ChatUtils.getUserBean(username);
        if (userBean != null) {
            final EaseUser user = new EaseUser(username);
            user.setAvatar(userBean.getHead());
            user.setNickname(userBean.getName());
            EaseCommonUtils.setUserInitialLetter(user);
            return user;
        }
        return null;
    } 
}
