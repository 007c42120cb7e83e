package com.weltario.play.view.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Styled toasts, one colour per kind: green success, blue info, orange warning, red error, with
 * white text (each colour at 4.5:1 or more against it) and optionally the kind's icon (Android's own
 * icons, so no resources are needed).
 * Every method returns the Toast; the caller shows it.
 */
public class Toasty {
    private static final int SUCCESS_COLOR = Color.parseColor("#2E7D32");
    private static final int INFO_COLOR = Color.parseColor("#1976D2");
    private static final int WARNING_COLOR = Color.parseColor("#B45309");
    private static final int ERROR_COLOR = Color.parseColor("#D32F2F");

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        // An icon of 0 means no icon; custom checks for it.
        return custom(context, message, duration, SUCCESS_COLOR, withIcon ? android.R.drawable.checkbox_on_background : 0);
    }

    /**
     * Short duration, with the icon.
     */
    public static Toast info(Context context, CharSequence message) {
        return info(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, INFO_COLOR, withIcon ? android.R.drawable.ic_dialog_info : 0);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, WARNING_COLOR, withIcon ? android.R.drawable.ic_dialog_alert : 0);
    }

    public static Toast error(Context context, CharSequence message) {
        return error(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, ERROR_COLOR, withIcon ? android.R.drawable.ic_delete : 0);
    }

    private static Toast custom(Context context, CharSequence message, int duration, int color, int icon) {
        // makeText keeps the message on the Toast itself; the view only gives it the kind's look.
        Toast toast = Toast.makeText(context, message, duration);
        // Sizes are in dp. At density 2, the padding of 12 becomes 24 px, the vertical padding 12
        // px and the corner 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        // The size is in sp.
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(8 * density);
        textView.setBackground(background);
        if (icon != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            textView.setCompoundDrawablePadding(padding / 2);
        }
        // The custom view replaces the default one, so the text has to be set on it again.
        toast.setView(textView);
        return toast;
    }
}
