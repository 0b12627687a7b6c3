/*
 * Maps each character of a text to one lower-case letter by where its two-byte GB2312 code falls
 * among the STARTS bounds; ASCII is only lower-cased and anything else comes back as it is.
 */
package com.galneno.program.pinyin;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese text into pinyin initials (北京 -> "bj"). The common characters (GB2312 level 1)
 * are ordered by pinyin in GB2312, so a character's code tells its initial; letters and digits
 * stay as they are (lower case), other characters are kept unchanged.
 */
public class CharacterParser {
    /**
     * Ascending range starts, one more than INITIALS has letters, so letter i covers codes from
     * STARTS[i] up to but not including STARTS[i + 1].
     */
    private static final int[] STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119,
            49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
    private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    private static char initial(char ch) {
        if (ch < 128) {
            return Character.toLowerCase(ch);
        }
        try {
            byte[] bytes = String.valueOf(ch).getBytes("GB2312");
            // Characters that do not encode to two GB2312 bytes, and codes outside every range,
            // fall through unchanged.
            if (bytes.length == 2) {
                // The first byte is the high one, so bytes 0xC1 and 0xA2 give code 0xC1A2.
                int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
                for (int i = INITIALS.length() - 1; i >= 0; i--) {
                    if (code >= STARTS[i] && code < STARTS[i + 1]) {
                        return INITIALS.charAt(i);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ch;
    }

    public String getSelling(String text) {
        StringBuilder selling = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                // One letter per input character, so the result is as long as the text; null gives
                // an empty string.
                selling.append(initial(text.charAt(i)));
            }
        }
        return selling.toString();
    }
}
