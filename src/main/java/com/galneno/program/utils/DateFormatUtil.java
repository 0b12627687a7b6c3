/*
 * Turns a millisecond epoch timestamp string into text in the given SimpleDateFormat pattern,
 * using the default locale and time zone; non-numeric input throws NumberFormatException.
 */
package com.galneno.program.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    /**
     * 格式化时间戳到指定格式
     */
    public static String formatTimestamp(String format, String timestamp) {
        Date date = new Date(Long.valueOf(timestamp));
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        return sdf.format(date);
    }
}
