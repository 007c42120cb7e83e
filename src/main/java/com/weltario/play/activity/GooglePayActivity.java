/*
 * Runs a Google Play purchase with no layout of its own. onCreate loads the stored pay
 * configuration and starts the billing helper, which then queries and consumes purchases. The
 * purchase result comes back through onActivityResult: it is handed to the helper, and then the
 * SDK is asked to check the payment. On destroy, a "PAY" preference decides whether the pay
 * callback gets a cancel. Two back presses within one second also cancel and close.
 */
package com.weltario.play.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.weltario.play.bean.PayConfig;
import com.weltario.play.db.DBManager;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsGooglePayHelp;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsSharePrefence;

public class GooglePayActivity extends Activity {

	private static final String TAG = "GooglePayActivity";
	private PayConfig mPayConfig;

	NutsGooglePayHelp payHelp;

	/**
	 * Time of the last single back press. A second press within 1000 ms of it counts as a
	 * confirmed exit.
	 */
	private long timeExist = 0;

	/**
	 * Time of the last confirmed exit. A later pair of presses within 1000 ms of it returns early
	 * without sending another cancel.
	 */
	private long showTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NutsGameUtils.FullScreen(this);

		try {
			// Only the row with id "1" is read. Any exception from the lookup is treated the same
			// as a missing row.
			mPayConfig = (PayConfig)DBManager.getInstance().getDao(PayConfig.class).queryById("1");
		} catch (Exception e) {
			mPayConfig = null;
		}
		if (mPayConfig == null){
			finish();
			NutsGameSDK.getNutsPayCallback().onFail("mPayConfig==null");
		}
		payHelp = new NutsGooglePayHelp(this, mPayConfig,true);
		payHelp.initIabHelper(new NutsGooglePayHelp.GooglePayCalback() {
			@Override
			public void onSucess() {
				payHelp.queryAndConsume();
			}

			@Override
			public void onFail() {
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart: ");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(getClass().getSimpleName(), "onDestroy: ");
		NutsSharePrefence sharedPreferencesUtils = new NutsSharePrefence(this);
		// A stored "PAY" value of "PAY" is reset to empty and no cancel is sent. Any other value
		// means the activity closed without that mark, so the pay callback gets onCancel.
		if (sharedPreferencesUtils.loadString("PAY").equals("PAY")){
			sharedPreferencesUtils.saveString("PAY", "");
		}else {
			NutsGameSDK.getNutsPayCallback().onCancel();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - timeExist < 1000) {
			    if ((System.currentTimeMillis() - showTime < 1000)){
                    return false;
                }
				NutsGameSDK.getNutsPayCallback().onCancel();
				finish();
				timeExist = 0;
				showTime = System.currentTimeMillis();
			} else {
				timeExist = System.currentTimeMillis();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		payHelp.handleActivityResult(requestCode, resultCode, data);
		Log.d(TAG, requestCode + "f" + resultCode + "f" + String.valueOf(data));
		NutsGameSDK.getInstance().CheckPay(this);
	}
}
