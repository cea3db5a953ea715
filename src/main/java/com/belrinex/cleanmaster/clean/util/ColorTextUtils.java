/*
 * Wraps the text in a SpannableString and gives each match of each key its own colour span.
 */
package com.belrinex.cleanmaster.clean.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class ColorTextUtils {
    /** The text with each occurrence of each key in the given colour resource. */
    public static CharSequence highlight(Context context, String text, int colorRes, String... keys) {
        SpannableString result = new SpannableString(text);
        int color = context.getResources().getColor(colorRes);
        for (String key : keys) {
            // Skips null and empty keys, because an empty key would match at every position and
            // the search would never move forward.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // The next search starts after the current match, so matches do not overlap: the key
            // "aa" in "aaaa" is coloured at 0 and at 2.
            for (int start = text.indexOf(key); start >= 0; start = text.indexOf(key, start + key.length())) {
                result.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }
}
