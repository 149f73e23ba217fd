/*
 * Converts between epoch millis and text in the default time zone, with one pattern for date and
 * time and one for date only.
 */
package com.evdevo.mimilove.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text used by CustomDatePicker and its callers: "yyyy-MM-dd HH:mm" with time, "yyyy-MM-dd" without.
 */
public class DateFormatUtils {

    /**
     * A new formatter on every call means no SimpleDateFormat is shared between threads.
     */
    private static SimpleDateFormat format(boolean withTime) {
        return new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA);
    }

    public static String long2Str(long timestamp, boolean withTime) {
        return format(withTime).format(new Date(timestamp));
    }

    /**
     * Parses what long2Str writes. Text that does not parse gives 0.
     */
    public static long str2Long(String dateStr, boolean withTime) {
        try {
            // A null text also throws here, so it too gives 0.
            return format(withTime).parse(dateStr).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
