/*
 * Converts text into phone keypad digits. KEY_MAP maps each ASCII letter, upper or lower case, to
 * its keypad digit character. toDigits keeps decimal digits and a leading '+' and drops other
 * characters, but as soon as it meets a letter it rewrites the whole input through the map and
 * starts again.
 */
package app.notice.util;

import android.text.TextUtils;
import android.util.SparseIntArray;

public class T9Converter {
    
    public T9Converter() {
    }
    
    /**
     * Keys and values are char codes stored as ints, so the values are the characters '2' to '9',
     * not the numbers 2 to 9.
     */
    public static final SparseIntArray KEY_MAP;
    
    static {
        KEY_MAP = new SparseIntArray();
        
        KEY_MAP.put('a', '2');
        KEY_MAP.put('b', '2');
        KEY_MAP.put('c', '2');
        
        KEY_MAP.put('A', '2');
        KEY_MAP.put('B', '2');
        KEY_MAP.put('C', '2');
        
        KEY_MAP.put('d', '3');
        KEY_MAP.put('e', '3');
        KEY_MAP.put('f', '3');
        
        KEY_MAP.put('D', '3');
        KEY_MAP.put('E', '3');
        KEY_MAP.put('F', '3');
        
        KEY_MAP.put('g', '4');
        KEY_MAP.put('h', '4');
        KEY_MAP.put('i', '4');
        
        KEY_MAP.put('G', '4');
        KEY_MAP.put('H', '4');
        KEY_MAP.put('I', '4');
        
        KEY_MAP.put('j', '5');
        KEY_MAP.put('k', '5');
        KEY_MAP.put('l', '5');
        
        KEY_MAP.put('J', '5');
        KEY_MAP.put('K', '5');
        KEY_MAP.put('L', '5');
        
        KEY_MAP.put('m', '6');
        KEY_MAP.put('n', '6');
        KEY_MAP.put('o', '6');
        
        KEY_MAP.put('M', '6');
        KEY_MAP.put('N', '6');
        KEY_MAP.put('O', '6');
        
        KEY_MAP.put('p', '7');
        KEY_MAP.put('q', '7');
        KEY_MAP.put('r', '7');
        KEY_MAP.put('s', '7');
        
        KEY_MAP.put('P', '7');
        KEY_MAP.put('Q', '7');
        KEY_MAP.put('R', '7');
        KEY_MAP.put('S', '7');
        
        KEY_MAP.put('t', '8');
        KEY_MAP.put('u', '8');
        KEY_MAP.put('v', '8');
        
        KEY_MAP.put('T', '8');
        KEY_MAP.put('U', '8');
        KEY_MAP.put('V', '8');
        
        KEY_MAP.put('w', '9');
        KEY_MAP.put('x', '9');
        KEY_MAP.put('y', '9');
        KEY_MAP.put('z', '9');
        
        KEY_MAP.put('W', '9');
        KEY_MAP.put('X', '9');
        KEY_MAP.put('Y', '9');
        KEY_MAP.put('Z', '9');
        
    }
    
    /**
     * For "+1 (2)" the result is "+12", since spaces and brackets are dropped. For "ab1" the first
     * character is a letter, so the input is rewritten to "221" and the recursive call returns
     * "221". Null or empty input gives "".
     */
    public static String toDigits(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        StringBuilder uInput = new StringBuilder();
        
        for (int i = 0, n = input.length(); i < n; i++) {
            char digit = input.charAt(i);
            // Character.digit accepts any Unicode decimal digit, and append(d) writes its value 0
            // to 9, so a full-width digit comes out as an ASCII digit.
            int d = Character.digit(digit, 10);
            
            if (d != -1) {
                // keep digits as they are
                uInput.append(d);
            } else if (i == 0 && digit == '+') { // + as first letter
                // '+' is kept only at index 0; a '+' anywhere else is dropped like other symbols.
                uInput.append(digit);
            } else if ((digit >= 'a' && digit <= 'z') ||
                    (digit >= 'A' && digit <= 'Z')) {
                // map all letters to their keypad digits and convert again
                StringBuilder r = new StringBuilder(0);
                
                // Any digits already collected in uInput are discarded; the rewritten string is
                // converted from the start. It holds no ASCII letters, so the recursion stops
                // after one more call.
                int size = input.length();
                if (size != 0) {
                    char[] value = input.toCharArray();
                    
                    for (int j = 0; j < size; j++) {
                        char ch = value[j];
                        // The default value makes unmapped characters such as digits and '+' pass
                        // through unchanged into the second pass.
                        char mapped = (char) KEY_MAP.get(ch, ch);
                        value[j] = mapped;
                    }
                    r.append(new String(value));
                }
                input = r.toString();
                return toDigits(input);
            }
        }
        
        return uInput.toString();
    }
    
}
