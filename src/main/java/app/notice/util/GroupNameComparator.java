/*
 * Raw Comparator for EMGroup objects that orders them by lowercased group name through
 * PinyinCollator.comparePinyin; arguments that are not EMGroup fail the cast.
 */
package app.notice.util;

import com.hyphenate.chat.EMGroup;

import java.util.Comparator;

public class GroupNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        EMGroup name1 = (EMGroup) o1;
        EMGroup name2 = (EMGroup) o2;

        return PinyinCollator.comparePinyin(name1.getGroupName().toLowerCase(),
                                                   name2.getGroupName().toLowerCase());
    }
}
