/*
 * Runs a Google Play in-app purchase through an IabHelper bound to one activity, and also recovers
 * purchases that were paid but never consumed. Setup comes first: queryAndConsume refuses to run
 * until the setup callback has set isPaySucess. The inventory query then either sends an existing
 * purchase to the server or, in buy mode, starts a new purchase flow. The purchase result must
 * come back through handleActivityResult. A verified purchase is consumed, reported to analytics
 * and to the game's pay callback, and the static singleton is cleared by dispose so the next
 * getInstance builds a fresh helper.
 */
package com.weltario.play.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.weltario.play.bean.PayConfig;
import com.weltario.play.bean.PaySucessBean;
import com.weltario.play.bean.TrackingBean;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.utils.Installations;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsSharePrefence;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.billing.IabHelper;
import com.weltario.play.utils.billing.IabResult;
import com.weltario.play.utils.billing.Inventory;
import com.weltario.play.utils.billing.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NutsGooglePayHelp {
    private Activity mActivity;

    /**
     * Shared singleton returned by getInstance; dispose and disposes set it back to null so the
     * next purchase or recovery gets new state.
     */
    static NutsGooglePayHelp mNutsGooglePayHelp;

    /**
     * Becomes true only in a successful setup callback; queryAndConsume checks it before touching
     * the helper.
     */
    public boolean isPaySucess = false;

    private static final String TAG = "NutsSDK_1.0";
    private IabHelper mIabhelp;

    private PayConfig mPayconfig;

    /**
     * True for a user-started purchase, false for a background recovery run; when false, failures
     * are only logged and the activity is left open.
     */
    private boolean isBuys = false;

    public NutsGooglePayHelp(Activity activity, PayConfig payConfig, boolean isBuyss) {
        mActivity = activity;
        isBuys = isBuyss;
        mIabhelp = new IabHelper(mActivity);
        mIabhelp.enableDebugLogging(true);
        mPayconfig = payConfig;
    }

    /**
     * The arguments are used only when no instance exists, so a second call with another activity
     * or config gets the old instance and its old values until dispose clears it.
     */
    public static NutsGooglePayHelp getInstance(Activity activity, PayConfig payConfig, boolean isBuyss) {
        if (mNutsGooglePayHelp == null) {
            mNutsGooglePayHelp = new NutsGooglePayHelp(activity, payConfig, isBuyss);
        }
        return mNutsGooglePayHelp;
    }

    //初始化GP支付
    public void initIabHelper(final GooglePayCalback googlePayCalback) {
        // Setup finishes asynchronously; googlePayCalback.onSucess runs only on success, and this
        // method never calls googlePayCalback.onFail, so failures reach the game only through the
        // pay callback and only in buy mode.
        NutsLogger.d( "Google支付初始化");
        try {


            mIabhelp.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result.isFailure()) {
                        isPaySucess = false;
                        NutsLogger.d( "Google支付初始化失败");
                        if (isBuys){
                            mActivity.finish();
                            NutsGameSDK.getNutsPayCallback().onFail("Google支付初始化失败");
                        }
                        return;
                    }

                    // The helper can be nulled by dispose while setup is still pending.
                    if (mIabhelp == null) {
                        if (isBuys){
                            mActivity.finish();
                        }
                        return;
                    }


                    if (result.isSuccess()) {
                        Log.d(TAG, "Google支付初始化成功");
                        isPaySucess = true;
                        googlePayCalback.onSucess();
                    }
                }
            });
        } catch (Exception e) {
            // Covers a synchronous throw from startSetup, as opposed to a failure reported to the
            // listener.
            if (isBuys){
                mActivity.finish();
                NutsGameSDK.getNutsPayCallback().onFail("Google支付初始化失败:");
            }
            NutsLogger.d( "Google支付初始化失败");
            isPaySucess = false;
        }
    }

    /**
     * Holds the purchase found by the latest inventory query, or null when the configured product
     * has none pending.
     */
    Purchase mPurchaseQuery;
    /**
     * Must be called after the setup callback; otherwise it fails at once, closing the activity
     * only in buy mode.
     */
    public void queryAndConsume() {
        if (!isPaySucess) {
            if (isBuys) {
                mActivity.finish();
                NutsGameSDK.getNutsPayCallback().onFail("Google支付初始化失败");
            }
            return;
        }
        if (mIabhelp == null) {
            if (isBuys){
                mActivity.finish();
                NutsGameSDK.getNutsPayCallback().onFail("Google支付初始化:mIabhelp== null");
            }
            return;
        }

        try {

            mIabhelp.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    Log.d(this.getClass().getSimpleName(), "查询完成" + result.getMessage());
                    Log.d(this.getClass().getSimpleName(), "是否是购买" + isBuys);
                    if (mIabhelp == null) {
                        if (isBuys) {
                            mActivity.finish();
                            NutsGameSDK.getNutsPayCallback().onFail(result.getMessage());
                        }
                        return;
                    }
                    if (result.isFailure()) {
                        if (isBuys) {
                            mActivity.finish();
                            NutsGameSDK.getNutsPayCallback().onFail(result.getMessage());
                        }
                        return;
                    }

                    if (isBuys){
                        // Buy mode looks up the product from the config; recovery mode has no
                        // config to rely on and uses the product stored under "ReferenceId", which
                        // defaults to an empty string when nothing was stored.
                        mPurchaseQuery = inventory.getPurchase(mPayconfig.getReferenceId());
                    }else {
                        String RefenceId = (String) SharedPreferencesUtils.getParam(mActivity, "ReferenceId", "");
                        mPurchaseQuery = inventory.getPurchase(RefenceId);
                    }

                    Log.d(this.getClass().getSimpleName(), "mPurchaseQuery"+mPurchaseQuery);

                    // An unconsumed purchase is still owned, so it is verified and consumed
                    // instead of being bought again.
                    if (mPurchaseQuery != null) {
                        try {

                            // The found purchase's product is stored so a later recovery run can
                            // look up the same product (a recovery helper may have no config).
                            SharedPreferencesUtils.setParam(mActivity, "ReferenceId", mPurchaseQuery.getSku());
                            Log.d(this.getClass().getSimpleName(), "有消耗,开始验证");
                            doResult(mPurchaseQuery);

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (isBuys) {
                                Log.d(this.getClass().getSimpleName(), "消耗的商品过程异常");
                                NutsGameSDK.getNutsPayCallback().onFail("消耗的商品过程异常");
                            }
                        }

                    } else {
                        Log.d(this.getClass().getSimpleName(), "没有消耗的商品");

                        if (isBuys) {
                            Log.d(this.getClass().getSimpleName(), "没有消耗的商品，可以购买");
                            // Only buy mode goes on to purchase; a recovery run with nothing
                            // pending simply ends.
                            buyProduct();
                        } else {
                            Log.d(this.getClass().getSimpleName(), "没有消耗的商品，没有掉单");
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // Thrown when another async billing call is still running on the same helper.
            e.printStackTrace();
            if (isBuys) {
                mActivity.finish();
                NutsGameSDK.getNutsPayCallback().onFail("");
            }
            NutsLogger.d( "查询异常");
        }


    }


    //进入到谷歌购买界面购买
    List<Map<String,String>> lists;
    /**
     * Scratch fields used only by buyProduct to build the order-id entry before it is saved.
     */
    Map<String,String> map;
    /**
     * The order id is appended to the stored "NutsOrderid" list, the product is stored under
     * "ReferenceId" for recovery and the config is saved to the database before the flow starts,
     * so a record exists even if the app dies mid-purchase.
     */
    public void buyProduct() {

        try {
            SharedPreferencesUtils.setParam(mActivity, "ReferenceId", mPayconfig.getReferenceId());
            // The stored list is loaded, extended and written back, so each call adds one entry
            // even when the same id is already present.
            lists = NutsSharePrefence.getInfo(mActivity, "NutsOrderid");
            map = new HashMap<>();
            map.put("orderid",mPayconfig.getReferenceId());
            lists.add(map);

            NutsSharePrefence.saveInfo(mActivity,"NutsOrderid",lists);

            DBManager.getInstance().getDao(PayConfig.class).newOrUpdate(mPayconfig);
            NutsLogger.d( "GooglePay: 没有消耗的商品，开始购买:"+mPayconfig.getOrderid());

            // The config's order id is passed as the final argument of the purchase flow; the
            // result arrives only after the activity forwards onActivityResult to
            // handleActivityResult, which then invokes mPurchaseFinishedListener.
            mIabhelp.launchPurchaseFlow(mActivity,mPayconfig.getReferenceId(), NutsConstant.GOOGLE_RESULT_CODE,mPurchaseFinishedListener, mPayconfig.getOrderid());
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            NutsGameSDK.getNutsPayCallback().onFail("");
            mActivity.finish();
        }
    }


    //Google购买完成之后的回调
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mIabhelp == null) {
                NutsLogger.d( "购买失败：mIabhelp == null");
                mActivity.finish();
                NutsGameSDK.getNutsPayCallback().onFail("购买失败：mIabhelp == null");
                return;
            }
            // A failed or cancelled purchase is pushed to the server log with an empty callback,
            // then the activity closes and the game receives the billing message.
            if (result.isFailure()) {
                NutsGameSDK.getInstance().PushLog(new JsonCallback() {
                    @Override
                    public void onSuccess(String response) {

                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                },result.getMessage());
                NutsLogger.d( "购买失败：result.isFailure():" + result.getMessage());
                mActivity.finish();
                NutsGameSDK.getNutsPayCallback().onFail(result.getMessage());
                return;
            }
            NutsLogger.d( "购买成功，开始执行消耗");
            // A fresh purchase takes the same verification path as a recovered one.
            doResult(purchase);
        }
    };


    //把购买记录发送给服务器验证
    public void NotifyGoogle(final Purchase purchase) {
        //传给服务器
        Gson gson = new Gson();
        // The whole Purchase object is serialized with Gson as the request payload for server
        // verification.
        String purchaseJson = gson.toJson(purchase);

        if (isBuys) {
            // The progress dialog is shown only for buy mode with a focused window, matching the
            // conditions under which the consume listener hides it.
            if (mActivity.hasWindowFocus()) {
                NutsGameUtils.showProgrssDialog(mActivity, true, "Loading...");
            }
        }
        NutsGameSDK.getInstance().NotifyGoogle(new JsonCallback() {
            @Override
            public void onSuccess(String response) {

                Log.d(TAG, "onSuccess: " + response);
                PaySucessBean paySucessBean = NutsGameUtils.getInstance().StringToBaen(response, PaySucessBean.class);
                // Server code 1 with data means verified: the "PAY" flag is saved, consumption is
                // started asynchronously and success is reported without waiting for the consume
                // result.
                if (paySucessBean.getCode() == 1 && paySucessBean.getData() != null) {

                    new NutsSharePrefence(mActivity).saveString("PAY", "PAY");
                    try {
                        mIabhelp.consumeAsync(purchase, mConsumeFinishedListener);

                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                        mActivity.finish();
                        NutsGameSDK.getNutsPayCallback().onFail("");
                    }

                    // The same value, currency and transaction id go to the SDK's event tracking,
                    // the success bundle and the Facebook purchase event.
                    NutsGameSDK.NutsEventTracking(mActivity.getApplicationContext(), "NutsGooglePay",
                            "af_revenue", paySucessBean.getData().getNutsValue() + ""
                            , "Pay_Currency", paySucessBean.getData().getTradeCurrency(), "Pay_transactionId", paySucessBean.getData().getTransactionId() + "");

                    Bundle bundle = new Bundle();
                    bundle.putString("af_revenue", paySucessBean.getData().getNutsValue() + "");
                    bundle.putString("PAY_CURRENCY",paySucessBean.getData().getTradeCurrency());
                    bundle.putString("PAY_TRANSACTIONID",String.valueOf(paySucessBean.getData().getTransactionId()));

                    AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplicationContext());
                    Bundle parameters = new Bundle();
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, paySucessBean.getData().getTradeCurrency());
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, paySucessBean.getData().getTransactionId() + "");
                    // The server-reported value is passed as the event's value to sum, with the
                    // trade currency attached as a parameter.
                    logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED,
                            paySucessBean.getData().getNutsValue(),parameters);

                    NutsGameSDK.getNutsPayCallback().onSuccess(bundle);

                    NutsToast.getInstence().ToastShow(mActivity,NutsLangConfig.getInstance().findMessage("19"),3);

                } else if (paySucessBean.getCode() == -30) {

                    // Code -30 still consumes the purchase so later queries stop returning it, yet
                    // buy mode reports it to the game as a failure with the server message.
                    try {
                        mIabhelp.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                        mActivity.finish();
                        NutsGameSDK.getNutsPayCallback().onFail("");
                    }
                    if (isBuys) {
                        mActivity.finish();
                        NutsGameSDK.getNutsPayCallback().onFail(paySucessBean.getMessage());
                    }

                } else {
                    // Any other code leaves the purchase unconsumed, so a later queryAndConsume
                    // run will find it and verify it again.
                    NutsGameUtils.hideProgressDialog();
                    if (isBuys) {
                        mActivity.finish();
                        NutsGameSDK.getNutsPayCallback().onFail(paySucessBean.getMessage());
                    }
                    dispose();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure also leaves the purchase unconsumed and tears the helper
                // down.
                NutsGameUtils.hideProgressDialog();
                if (isBuys) {
                    mActivity.finish();
                    NutsGameSDK.getNutsPayCallback().onFail("");
                }
                dispose();
            }
        }, purchaseJson);
    }

    //消耗完成之后的回调
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @TargetApi(Build.VERSION_CODES.CUPCAKE)
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            // The dialog is only hidden in buy mode and only when the window has focus, mirroring
            // when NotifyGoogle showed it.
            if (mActivity.hasWindowFocus()) {
                if (isBuys) {
                    NutsGameUtils.hideProgressDialog();
                }
            }
            NutsLogger.d( "完成消耗");
            NutsLogger.d(  purchase.toString());
            // The helper may already have been disposed by another path, in which case nothing
            // more happens.
            if (mIabhelp == null) {
                return;
            }
            // Failure and success end the same way, disposing the helper and closing a buy-mode
            // activity; the result only changes the log line.
            if (result.isFailure()) {
                NutsLogger.d( "消耗失败");

                dispose();
                if (isBuys) {
                    mActivity.finish();
                }

            }
            if (result.isSuccess()) {
                NutsLogger.d( "消耗成功");

                dispose();
                if (isBuys) {
                    mActivity.finish();
                }
            }
        }
    };


    //处理购买结果，交给服务器验证
    private void doResult(Purchase purchase) {

        // Every found or newly bought purchase is routed here before any consumption happens.
        NotifyGoogle(purchase);

    }

    /**
     * Builds a tracking record with a random action id, the current time in whole seconds, the
     * installation id and the SDK user id, then hands it to NutsTracking.
     */
    private void Track_Sucess() {

        TrackingBean trackingBean = new TrackingBean();
        trackingBean.setActionId(UUID.randomUUID().toString());
        trackingBean.setTime(System.currentTimeMillis() / 1000);
        trackingBean.setMachineId(Installations.id(mActivity));
        trackingBean.setUserid(NutsSDKConfig.getUserid());
        trackingBean.setTrackData("null");
        trackingBean.setAction("Track_Gogole_Pay_Success");

        NutsTracking.tracking(trackingBean);
    }


    /**
     * Uses disposeWhenFinished on the helper, while disposes calls dispose; both null the helper
     * and the singleton even when disposal throws, so getInstance starts over.
     */
    public void dispose() {

        try {
            if (mIabhelp != null) {
                mIabhelp.disposeWhenFinished();
                mIabhelp = null;
                mNutsGooglePayHelp = null;
            }
        } catch (Exception e) {
            NutsLogger.w(e.toString());
            mIabhelp = null;
            mNutsGooglePayHelp = null;
        }


    }


    public void disposes() {
        try {
            if (mIabhelp != null) {
                mIabhelp.dispose();
                mIabhelp = null;
                mNutsGooglePayHelp = null;
            }
        } catch (Exception e) {
            NutsLogger.w(e.toString());
            mNutsGooglePayHelp = null;
            mIabhelp = null;
        }
    }

    /**
     * Must be called from the activity's onActivityResult for the purchase listener to fire; after
     * dispose the result is silently dropped.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (mIabhelp == null) return;
        Log.d("mIabhelp", requestCode + "f" + resultCode + "f" + String.valueOf(data));
        mIabhelp.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callback for initIabHelper; of its two methods only onSucess is invoked by this class.
     */
    public interface GooglePayCalback {
        void onSucess();

        void onFail();
    }
}
