/*
 * Tells whether a single permission is currently denied, by wrapping
 * ContextCompat.checkSelfPermission with the application context instead of the given one.
 */
package com.weltario.play.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {

	private final Context mContext;
	
	public PermissionsChecker(Context context) {
		mContext = context.getApplicationContext();
	}
	

	public boolean lacksPermission(String permission) {
		return ContextCompat.checkSelfPermission(mContext, permission) ==
				PackageManager.PERMISSION_DENIED;
	}
}
