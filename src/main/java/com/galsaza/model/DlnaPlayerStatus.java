/*
 * Converts between clock-style time texts and whole seconds; both formatters use one rule and
 * choose h:mm:ss only when there is at least one full hour.
 */
package com.galsaza.model;

/** Time texts ("mm:ss" or "h:mm:ss") to and from seconds. */
public class DlnaPlayerStatus {

    /** "04:58" -> 298, "1:02:03" -> 3723; anything unreadable -> 0. */
    public static long fromTimeString(String text) {
        if (text == null) {
            return 0;
        }
        long seconds = 0;
        try {
            // Each part shifts the total one place in base 60: "1:02:03" gives 1, then 62, then
            // 3723. An empty text splits into one empty part, which fails to parse and yields 0.
            for (String part : text.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    public static String getTimeTotal(long seconds) {
        return format(seconds);
    }

    public static String getTimeTick(long seconds) {
        return format(seconds);
    }

    private static String format(long seconds) {
        // 3723 gives h 1, m 2 and s 3, so "1:02:03"; 298 gives h 0, so "04:58".
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
