/*
 * Keeps a floating menu on screen for as long as the service runs. onCreate builds three menu
 * items from drawable resources and labels, shows the menu, and registers the service itself as
 * the click listener for every item. onClick routes each click by the item's label to an account
 * switch, a hide through FloatMenuManager, or the user center login screen. Bound clients get the
 * running instance through FloatMenuServiceBinder and can show, hide or tear down the menu, and
 * onDestroy runs the same teardown.
 */
package com.weltario.play.floats;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.db.DBManager;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsResUtils;

import java.util.ArrayList;

public class FloatMenuService extends Service implements View.OnClickListener {

    private static final String TAG = "FloatMenuService";

    private int[] menuIcons;
    /**
     * Null until onCreate builds it and again after destroyFloat, which is why each public menu
     * method checks it first.
     */
    private FloatMenu mFloatMenu;

    private Handler mHandler = new Handler();

    // activity Binder
    public class FloatMenuServiceBinder extends Binder {
        /**
         * Hands bound callers the live service instance so they can call showFloat, hideFloat and
         * destroyFloat directly.
         */
        public FloatMenuService getService() {
            return FloatMenuService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FloatMenuServiceBinder();
    }

    public FloatMenuService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Icons are resolved by resource name at runtime. Order matters because index i pairs each
        // icon with Const.MENU_ITEMS[i], so that array needs at least three entries.
        menuIcons = new int[]{
                NutsResUtils.getResId(this, "user", "drawable"),
                NutsResUtils.getResId(this, "nuts_switch", "drawable"),
                NutsResUtils.getResId(this, "hide", "drawable")
        };

        ArrayList<MenuItem> menuItems = new ArrayList<>();
        for (int i = 0; i < menuIcons.length; i++) {
            // Passing this as the listener sends every item click to onClick below.
            MenuItem mi = new MenuItem(menuIcons[i], Const.MENU_ITEMS[i], android.R.color.black, this);
            menuItems.add(mi);
        }
        mFloatMenu = new FloatMenu.Builder(this)
                .menuItems(menuItems)
                .build();
        mFloatMenu.show();


    }

    /**
     * Item 点击回调
     */
    @Override
    public void onClick(View v) {
        // Clicks from any other view type are ignored. A label matching none of the three cases
        // also does nothing, so these case strings must match the labels in Const.MENU_ITEMS
        // exactly.
        if (v instanceof MenuItemView) {
            MenuItem mi = ((MenuItemView) v).getMenuItem();
            switch (mi.getLabel()) {
                case "切换":
                    switchAccount();
                    break;
                case "隐藏":
                    // Tears the menu down through the manager singleton rather than through this
                    // service's own destroyFloat.
                    FloatMenuManager.getInstance().destroy();
                    break;
                case "用户中心":

                    openUserCenter();
                    break;
            }
        }
    }


    private void goHomeIndex(Context context) {
        Uri uri = Uri.parse("用户中心");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private void showUserCenter() {
        //初始化一个新的activity
        UserConfig userconfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        // Reads the user record stored under id "1". With no record, or with a record that has no
        // ticket, nothing is opened.
        if (userconfig == null) {
            return;
        }

        if (userconfig.getTicket() != null) {
            Intent intent = new Intent(this.getApplicationContext(), NutsLoginActivity.class);
            Bundle bundle = new Bundle();
            // NEW_TASK is required because the activity is started from a service context rather
            // than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This extra is what separates this launch from switchAccount's, which starts the same
            // activity without it.
            bundle.putString("NUTS_USER_SETTING", "NUTS_USER_SETTING");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            return;
        }

    }

    private void switchAccount() {
        // The shared static flag is set before the login screen is started, so it is already true
        // when that screen runs.
        NutsConstant.switchAccount = true;

        Intent intent = new Intent(this.getApplicationContext(), NutsLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openUserCenter() {

        showUserCenter();
        return;
    }


    public void showFloat() {
        if (mFloatMenu != null) mFloatMenu.show();
    }

    public void hideFloat() {
        if (mFloatMenu != null) mFloatMenu.hide();
    }

    public void destroyFloat() {
        hideFloat();
        if (mFloatMenu != null) mFloatMenu.destroy();
        // Cleared so that later showFloat or hideFloat calls become no-ops instead of acting on a
        // destroyed menu.
        mFloatMenu = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the floating menu when the service stops so it does not outlive it.
        destroyFloat();
    }
}
