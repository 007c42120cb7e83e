/*
 * Builds a vertical layout for one MenuItem entirely in its constructor: a 36dp icon above a 12sp
 * label, with 6dp padding on every side. The item's listener is attached to the whole view, so a
 * tap on the icon, the label or the padding all count.
 */
package com.weltario.play.floats;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Icon over label. The item's listener is set on this view, so it receives this MenuItemView.
 */
public class MenuItemView extends LinearLayout {

    private MenuItem mMenuItem;

    public MenuItemView(Context context, MenuItem menuItem) {
        super(context);
        mMenuItem = menuItem;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = dp(6);
        setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(context);
        icon.setImageResource(menuItem.getIcon());
        addView(icon, new LayoutParams(dp(36), dp(36)));

        TextView label = new TextView(context);
        label.setText(menuItem.getLabel());
        // getTextColor is a colour resource id, so it is resolved here to an ARGB value; passing
        // the id straight to setTextColor would give the wrong colour.
        label.setTextColor(context.getResources().getColor(menuItem.getTextColor()));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(menuItem.getOnClickListener());
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: dp(6) at density 1.5 gives 6 * 1.5 + 0.5 = 9.5, cast to 9.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Lets a listener, which receives this view, find out which item was tapped.
     */
    public MenuItem getMenuItem() {
        return mMenuItem;
    }
}
