/*
 * Stand-in for the TimeSelector library's date helper (see TimeSelector).
 */
package org.feezu.liuli.timeselector.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String format(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }
}
