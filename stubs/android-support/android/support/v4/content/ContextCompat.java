package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the support library's ContextCompat: only checkSelfPermission, handed on to the
 * platform Context (API 23+).
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // No pre-23 fallback here, unlike the support library.
        return context.checkSelfPermission(permission);
    }
}
