package com.weltario.play.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces for the SDK texts. No font files ship with the SDK, so the platform faces are used:
 * setFont for toasts and dialogs, setFont2 (bold) for the login buttons.
 */
public class FontCustom {

    /**
     * The context is not read; the same shared platform Typeface comes back on every call.
     */
    public static Typeface setFont(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface setFont2(Context context) {
        return Typeface.DEFAULT_BOLD;
    }
}
