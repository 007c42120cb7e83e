/*
 * A started service that sends the purchase string from its intent to NutsGameSDK.NotifyGoogle and
 * reports the outcome through the SDK's pay callback. A reply with code 1 and data logs revenue to
 * the SDK's tracking and to Facebook, calls onSuccess, shows a toast, and stops the service ten
 * seconds later. Any other parsed reply shows an error toast and calls onFail. Failed requests and
 * empty replies are resent up to three times.
 */
package com.weltario.play.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.weltario.play.bean.PaySucessBean;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.StringUtils;
import com.weltario.play.view.toast.Toasty;

public class NutsPayService extends Service {
    private static final String TAG = "NutsPayService";

    /**
     * purchaseString and retryCount are shared by every start command and every retry.
     */
    String purchaseString;
    private int retryCount;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start replaces the string and resets the count, so retries still pending from an
        // earlier start send the new string.
        purchaseString = intent.getStringExtra("GooglePurchase");
        retryCount = 0;
        NotifyGoogle();

        // The system does not restart the service on its own if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: onDestroy");
    }

    public void NotifyGoogle() {
        Log.d(TAG, "NotifyGoogle: NotifyGoogle" + purchaseString);
        // A missing or blank string returns without any callback, and the service keeps running.
        if (purchaseString == null || purchaseString.trim().length() == 0) {
            return;
        }
        NutsGameSDK.getInstance().NotifyGoogle(new JsonCallback() {
            @Override
            public void onSuccess(String msg) {
                PaySucessBean sucessBean = NutsGameUtils.getInstance().StringToBaen(msg, PaySucessBean.class);
                // An empty reply is retried like a failure, but once retries run out it only
                // resets the count and calls neither onSuccess nor onFail.
                if (StringUtils.isEmptyString(msg)) {
                    if (retryCount >= 3) {
                        retryCount = 0;
                    } else {
                        NotifyGoogle();
                        retryCount++;
                    }
                } else {
                    // Success needs both code 1 and non-null data; any other parsed reply goes to
                    // onFail with its message.
                    if (sucessBean.getCode() == 1 && sucessBean.getData() != null) {
                        // The same revenue, currency and transaction id go to SDK tracking, the
                        // onSuccess Bundle and the Facebook purchase event, each under its own
                        // keys.
                        NutsGameSDK.NutsEventTracking(getApplicationContext(), "NutsGooglePay",
                                "af_revenue", sucessBean.getData().getNutsValue() + "", "Pay_Currency", sucessBean.getData().getTradeCurrency(),
                                "Pay_transactionId", sucessBean.getData().getTransactionId() + "");
                        Bundle parameters = new Bundle();
                        parameters.putString(
                                "af_revenue",
                                sucessBean.getData().getNutsValue() + "");
                        parameters.putString(
                                "PAY_CURRENCY",
                                sucessBean.getData().getTradeCurrency());
                        String PAY_TRANSACTIONID = String.valueOf(sucessBean.getData().getTransactionId());
                        parameters.putString("PAY_TRANSACTIONID", PAY_TRANSACTIONID);
                        AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
                        Bundle parameternew = new Bundle();
                        parameternew.putString("fb_currency", sucessBean.getData().getTradeCurrency());
                        parameternew.putString("fb_content_type", "product");
                        parameternew.putString("fb_content_id", sucessBean.getData().getTransactionId() + "");
                        logger.logEvent("fb_mobile_purchase", sucessBean.getData().getNutsValue(), parameternew);

                        NutsGameSDK.getNutsPayCallback().onSuccess(parameters);
                        NutsToast.getInstence().ToastShow(NutsPayService.this, NutsLangConfig.getInstance().findMessage("19"), 3);
                        // 10 * 1000 ms, so the service stops itself ten seconds after a confirmed
                        // payment.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopSelf();

                            }
                        }, 10 * 1000);

                    } else {
                        Toasty.error(NutsPayService.this, NutsLangConfig.getInstance().findMessage("nuts_service_err")).show();
                        NutsGameSDK.getNutsPayCallback().onFail(sucessBean.getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "onSuccess: " + retryCount);
                // The request is resent before retryCount goes up, so a reply handled afterwards
                // sees the new count. Counting from 0, failures at 0, 1 and 2 each resend; a
                // failure at 3 resets the count and calls onFail with the exception text.
                if (retryCount >= 3) {
                    retryCount = 0;
                    NutsGameSDK.getNutsPayCallback().onFail(e.toString());
                } else {
                    NotifyGoogle();
                    retryCount++;
                }

            }
        }, purchaseString);

    }
}
