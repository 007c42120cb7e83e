package com.weltario.play.floats;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds FloatMenuService (which shows the menu when it is created) and talks to it through its
 * binder.
 */
public class FloatMenuManager {

    private static FloatMenuManager mInstance;

    private Context mContext;
    private FloatMenuService mService;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only this service's own binder is taken; any other binder leaves mService null.
            if (binder instanceof FloatMenuService.FloatMenuServiceBinder) {
                mService = ((FloatMenuService.FloatMenuServiceBinder) binder).getService();
                mService.showFloat();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding is still held in mContext, so startFloatView does not bind again;
            // onServiceConnected shows the menu on reconnection.
            mService = null;
        }
    };

    private FloatMenuManager() {
    }

    /**
     * Synchronized so two threads cannot create two managers.
     */
    public static synchronized FloatMenuManager getInstance() {
        if (mInstance == null) {
            mInstance = new FloatMenuManager();
        }
        return mInstance;
    }

    /**
     * Shows the menu; the first call binds the service.
     */
    public void startFloatView(Context context) {
        if (mService != null) {
            mService.showFloat();
            return;
        }
        // Already bound and waiting for onServiceConnected.
        if (mContext != null) {
            return;
        }
        // Kept for unbindService: destroy() must unbind through the same context that bound.
        mContext = context;
        mContext.bindService(new Intent(context, FloatMenuService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Removes the menu and unbinds; safe to call again and from the menu's own click.
     */
    public void destroy() {
        if (mService != null) {
            mService.hideFloat();
            mService.destroyFloat();
            // Nulled before unbinding, so a second destroy() skips the service calls.
            mService = null;
        }
        if (mContext != null) {
            mContext.unbindService(mConnection);
            mContext = null;
        }
    }
}
