/*
 * Builds one overlay window holding a logo and a hidden row of item views, then adds it to or
 * removes it from the WindowManager. The Builder collects the items, and the private constructor
 * lays out every view and fills the window parameters once. After that, show, hide and destroy
 * only change whether the root view is attached. mAttached tracks that state, so repeated show or
 * hide calls do nothing. destroy drops the root view, and show checks for that first.
 */
package com.weltario.play.floats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltario.play.support.NutsResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating logo in its own overlay window (the owner is a Service, not an Activity); tapping
 * the logo opens or closes the row of menu items next to it.
 */
public class FloatMenu {

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private LinearLayout mRootView;
    private LinearLayout mItemsView;
    private boolean mAttached;

    private FloatMenu(Builder builder) {
        Context context = builder.context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float density = context.getResources().getDisplayMetrics().density;

        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.HORIZONTAL);
        mRootView.setGravity(Gravity.CENTER_VERTICAL);

        ImageView logo = new ImageView(context);
        logo.setImageResource(NutsResUtils.getResId(context, "nuts_logo", "drawable"));
        // Converts 48dp to pixels, rounding to nearest: at density 2.0, 48 * 2.0 + 0.5 = 96.5,
        // cast to 96.
        int logoSize = (int) (48 * density + 0.5f);
        mRootView.addView(logo, new LinearLayout.LayoutParams(logoSize, logoSize));

        mItemsView = new LinearLayout(context);
        mItemsView.setOrientation(LinearLayout.HORIZONTAL);
        mItemsView.setBackgroundColor(Color.argb(230, 255, 255, 255));
        mItemsView.setVisibility(View.GONE);
        for (MenuItem item : builder.menuItems) {
            mItemsView.addView(new MenuItemView(context, item));
        }
        mRootView.addView(mItemsView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only the item row while the logo stays; the row's layout params wrap
                // content, so it takes space only while VISIBLE.
                mItemsView.setVisibility(mItemsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        mParams = new WindowManager.LayoutParams();
        // From Android O on, overlay windows of apps must use TYPE_APPLICATION_OVERLAY; older
        // versions take TYPE_PHONE.
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key input stays with the app underneath while the overlay still takes
        // its own touches.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.x = 0;
        // Anchored at the top-left edge, 100dp down; this is truncated rather than rounded like
        // logoSize, so density 2.75 gives 275 and 1.3 gives 130.
        mParams.y = (int) (100 * density);
    }

    /**
     * Adds the window; without the player's leave to draw over other apps it cannot be added, and
     * nothing shows.
     */
    public void show() {
        // A null root means destroy already ran; without the overlay permission, addView would
        // fail, so the call just returns.
        if (mRootView == null || mAttached || !Settings.canDrawOverlays(mRootView.getContext())) {
            return;
        }
        mWindowManager.addView(mRootView, mParams);
        mAttached = true;
    }

    /**
     * Removes the window and closes the item row; show() brings it back.
     */
    public void hide() {
        if (!mAttached) {
            return;
        }
        // Collapsing the row before removal means the next show starts with only the logo.
        mItemsView.setVisibility(View.GONE);
        mWindowManager.removeView(mRootView);
        mAttached = false;
    }

    /**
     * After this the menu cannot be shown again.
     */
    public void destroy() {
        hide();
        // Nulling the root is what makes every later show return early; hide has already set
        // mAttached to false.
        mRootView = null;
    }

    public static class Builder {
        private Context context;
        private List<MenuItem> menuItems = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder menuItems(List<MenuItem> menuItems) {
            // The list is kept as given, not copied, and is read only when build runs the
            // constructor.
            this.menuItems = menuItems;
            return this;
        }

        public FloatMenu build() {
            return new FloatMenu(this);
        }
    }
}
