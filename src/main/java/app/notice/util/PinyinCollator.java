/*
 * Two static string helpers. isEncoded checks whether a string looks URL-encoded, using the
 * SAFE_CHARS table filled once in the static block. comparePinyin orders strings character by
 * character; when two differing characters both have a Hanyu Pinyin reading, it compares their
 * first readings instead of the raw char values.
 */
package app.notice.util;

import java.util.BitSet;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinCollator {

	/**
	 * Characters that may appear unescaped in an encoded string.
	 */
	public static BitSet SAFE_CHARS	= new BitSet( 256 );

	static
	{
		char				ch;

		// Special characters
		SAFE_CHARS.set( '+' );
		SAFE_CHARS.set( '-' );
		SAFE_CHARS.set( '_' );
		SAFE_CHARS.set( '.' );
		SAFE_CHARS.set( '*' );

		// lowercase
		for ( ch = 'a'; ch <= 'z'; ch++ ) {
			SAFE_CHARS.set( ch );
		}
		// uppercase
		for ( ch = 'A'; ch <= 'Z'; ch++ ) {
			SAFE_CHARS.set( ch );
		}
		// numeric
		for ( ch = '0'; ch <= '9'; ch++ ) {
			SAFE_CHARS.set( ch );
		}


	}


	/**
	 * Returns false at the first unsafe character, or at a % not followed by two uppercase hex
	 * digits. A % within the last two characters also counts as unsafe, so "a%2" gives false,
	 * "%2f" gives false and "" gives true.
	 */
	public static boolean isEncoded(String string) {
		boolean canEncode = false;

		int i = 0;
		
		while (i < string.length()) {
			char ch = string.charAt(i);

			// check common case... ASCII
			if ( SAFE_CHARS.get( ch ) ) {
			}
			// handle % that's start of potential escape sequence
			else if (ch == '%' && i + 2 < string.length()) {
				ch = string.charAt (++i);
				if (!isHexDigit (ch)) {
					canEncode = true;
					break;
				}

				ch = string.charAt (++i);
				if (!isHexDigit (ch)) {
					canEncode = true;
					break;
				}
			}
			// handle everything else
			else {
				canEncode = true;
				break;
			}

			i++;
		}

		return !canEncode;
	}

	public static boolean isHexDigit (char ch) {
		return ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F'));
	}
	
	public static int comparePinyin(String o1, String o2) {
		int length1=o1.length(),length2=o2.length();
		// Only the common prefix is scanned. If it matches, the shorter string sorts first through
		// the length difference, so "ab" against "abc" gives -1.
		for(int k=0,end=length1<length2?length1:length2;k<end;k++){
			char char1=o1.charAt(k);
			char char2 =o2.charAt(k);
			if(Character.isSupplementaryCodePoint(char1)||Character.isSupplementaryCodePoint(char2)){
				k++;
			}
			if(char1!=char2){
				if(Character.isSupplementaryCodePoint(char1)||Character.isSupplementaryCodePoint(char2)){
					return char1-char2;
				}else{
					String char1Py= null,char2Py= null;
					String[] char1PyArray = null,char2PyArray = null;
					
					// Only the first reading of each character is used. A character with no
					// pinyin, such as a Latin letter, makes the pair fall back to comparing raw
					// char values.
					char1PyArray = PinyinHelper.toHanyuPinyinStringArray((char)char1);
					if(char1PyArray != null)
						char1Py = char1PyArray[0];
					char2PyArray = PinyinHelper.toHanyuPinyinStringArray((char)char2);
					if(char2PyArray != null)
						char2Py = char2PyArray[0];
					
					if(char1Py == null || char2Py == null){
						return char1-char2;
					}else{
						// Two different characters with the same first reading count as equal, and
						// the scan moves on to the next position.
						if(!char1Py.equals(char2Py)){
							return char1Py.compareTo(char2Py);
						}
					}
					
				}
			}
		}
		return o1.length()-o2.length();
	}
}
