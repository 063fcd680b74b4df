// Stand-in for the Easemob (Hyphenate) chat SDK pinyin helper (HanziToPinyin); not the vendor's
// code. Chinese characters are spelled with pinyin4j (upper case, no tone marks).
package com.hyphenate.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    public static class Token {
        // the character as written
        public String source;
        // its pinyin, or the character itself when it is not Chinese
        public String target;
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    // One token per character of the input, in order.
    public ArrayList<Token> get(String input) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        ArrayList<Token> tokens = new ArrayList<>();
        // Every character, Latin letters included, becomes its own token here; the SDK's version
        // joins a run of Latin letters into one token and marks each token's kind.
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            Token token = new Token();
            token.source = String.valueOf(c);
            token.target = token.source;
            try {
                String[] spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (spellings != null && spellings.length > 0) {
                    token.target = spellings[0];
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination, so this does not happen
            }
            tokens.add(token);
        }
        return tokens;
    }
}
