/*
 * Stand-in for the TimeSelector library's text helper (see TimeSelector).
 */
package org.feezu.liuli.timeselector.Utils;

public class TextUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
