/*
 * Puts text on a TextView, optionally upper-casing its first character; a null view or a null text
 * does nothing.
 */
package com.skin;

import android.widget.TextView;

public class SkinUtils {
    public static final int CASE_CAPITALIZED = 1;

    /** Sets the text; CASE_CAPITALIZED upper-cases its first letter. */
    public static void setText(TextView view, String text, int textCase) {
        if (view == null || text == null) {
            return;
        }
        // Empty text is left as it is; "play" becomes "Play".
        if (textCase == CASE_CAPITALIZED && text.length() > 0) {
            text = Character.toUpperCase(text.charAt(0)) + text.substring(1);
        }
        view.setText(text);
    }
}
