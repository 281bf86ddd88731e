/*
 * Static string helper that delegates to Android's TextUtils.join.
 */
package com.belrolix.util;

import android.text.TextUtils;

public class CommonHelper {

    /** Joins the pieces with the separator between them: {"a", "b"} and ", " give "a, b". */
    public static String implode(String[] pieces, String separator) {
        // An empty array gives an empty string.
        return TextUtils.join(separator, pieces);
    }
}
