/*
 * Holds the values for one float-menu entry, set once in the constructor and read by MenuItemView:
 * an icon resource id, the label text, a colour resource id for the label, and the click listener.
 */
package com.weltario.play.floats;

import android.view.View;

/**
 * One entry of the float menu: icon and text colour are resource ids.
 */
public class MenuItem {
    private int icon;
    private String label;
    private int textColor;
    private View.OnClickListener onClickListener;

    public MenuItem(int icon, String label, int textColor, View.OnClickListener onClickListener) {
        this.icon = icon;
        this.label = label;
        this.textColor = textColor;
        this.onClickListener = onClickListener;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public int getTextColor() {
        return textColor;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
