/*
 * Orders FileItem objects by name. It compares lowercased names character by character, using the
 * first pinyin reading of Chinese characters when both characters have one.
 */
package file.selector.util;

import java.util.Comparator;

import app.selector.model.FileItem;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinFileComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        FileItem list_file1 = (FileItem) o1;
        FileItem list_file2 = (FileItem) o2;
        String name1 = list_file1.name.toLowerCase();
        String name2 = list_file2.name.toLowerCase();

        // 两个字符串的长度
        int len1 = name1.length();
        int len2 = name2.length();
        // Only the shared prefix length is walked; if it all matches, the shorter name sorts
        // first.
        int max = len1 > len2 ? len2 : len1;

        // 首先比较每个字符
        for (int i = 0; i < max; i++) {
            char c1 = name1.charAt(i);
            char c2 = name2.charAt(i);
            //辅助字符
            boolean c1isFuzhu = Character.isSupplementaryCodePoint(c1);
            boolean c2isFuzhu = Character.isSupplementaryCodePoint(c2);
            if (c1isFuzhu || c2isFuzhu) {
                i++;
            }

            if (c1 != c2) {
                // 辅助字符直接比较
                if (c1isFuzhu || c2isFuzhu) {
                    return c1 - c2;
                }

                String pinyin_1 = null;
                String[] pinyins_1 = PinyinHelper.toHanyuPinyinStringArray(c1);
                if (pinyins_1 != null) {
                    pinyin_1 = pinyins_1[0];
                }

                String pinyin_2 = null;
                String[] pinyins_2 = PinyinHelper.toHanyuPinyinStringArray(c2);
                if (pinyins_2 != null) {
                    pinyin_2 = pinyins_2[0];
                }
                // Equal readings move on to the next character. If either character has no
                // reading, the raw char difference decides, so Latin letters sort before CJK
                // characters. Example: apple vs banana gives 'a' minus 'b' = -1.
                if (pinyin_1 != null && pinyin_2 != null) {
                    if (!pinyin_1.equals(pinyin_2)) {
                        return pinyin_1.compareTo(pinyin_2);
                    }
                } else {
                    // 没有拼音时直接比较字符
                    return c1 - c2;
                }
            }
        }
        // For doc vs docs the three shared characters match, so 3 minus 4 gives -1.
        return len1 - len2;
    }
}
