/*
 * Shows a single list row holding a product shop with three tabs, a product grid, the user name
 * and a coin balance. On the first getView call, initView picks the starting tab from
 * NutsSDKConfig.getItemTypy(), loads that tab's products with initData, and requests the balance
 * with the stored user's ticket. initData shows the progress bar and records the requested tab in
 * mTag. When the reply arrives, it keeps only that tab's products and puts them in a UIItemdapter
 * on the grid; the tab click listeners are attached only after a load succeeds. The balance goes
 * through MyHandler as message 99 into the coin label. A failed request, an unparsable or empty
 * product reply, or a non-1 code finishes the activity.
 */
package com.weltario.play.fragment.payAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltario.play.bean.BlanceBean;
import com.weltario.play.bean.ThirdProduc;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.fragment.NutsFragmentViewPay;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.StringUtils;
import com.weltario.play.view.toast.Toasty;

import java.util.ArrayList;

public class PayUIdapter extends BaseAdapter {

    /**
     * The three tab labels; the selected one gets "#9FABAAAC" and the others the transparent
     * "#00FFFFFF".
     */
    private TextView pai_iu_zhuanshi;
    private TextView pai_iu_yueka;
    private TextView pai_iu_libao;
    private GridView mGridView;
    private Activity mActivity;
    private ThirdProduc mThirdProduc;
    private ProgressBar mProgressBar;
    UIItemdapter uiItemdapter;
    private TextView pai_iu_username;
    private TextView pai_iu_ncoin;
    /**
     * Resource id of the coin label, kept so MyHandler can skip the update when the lookup gave 0.
     */
    private int pai_iu_ncoinid;
    private Handler mMyHandler;
    private TextView zhuanshiinfo;
    private NutsFragmentViewPay.PayTypeCallback mPayTypeCallback;
    /**
     * Tag of the latest product request; older replies compare against it and are dropped.
     */
    private String mTag;

    public PayUIdapter(Activity mainActivity, NutsFragmentViewPay.PayTypeCallback payTypeCallback) {
        this.mActivity = mainActivity;
        this.mPayTypeCallback = payTypeCallback;
    }

    @Override
    public int getCount() {
        // One row only, so the shop screen is built once per list.
        return 1;
    }

    @Override
    public Integer getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is returned untouched; setup, requests included, runs only for a
        // fresh one.
        if (convertView == null) {
            mPayTypeCallback.onChange(2);
            convertView = LayoutInflater.from(parent.getContext()).inflate(NutsResUtils.getResId(mActivity, "nuts_fragment_payui", "layout"), parent, false);
            initView(convertView);
        }
        return convertView;
    }

    private void initView(View convertView) {
        pai_iu_zhuanshi = (TextView) convertView.findViewById(NutsResUtils.getResId(mActivity, "pai_iu_zhuanshi", "id"));
        pai_iu_zhuanshi.setText(NutsLangConfig.getInstance().findMessage("Diamond"));
        pai_iu_yueka = (TextView) convertView.findViewById(NutsResUtils.getResId(mActivity, "pai_iu_yueka", "id"));
        pai_iu_yueka.setText(NutsLangConfig.getInstance().findMessage(" Monthly Card"));
        pai_iu_libao = (TextView) convertView.findViewById(NutsResUtils.getResId(mActivity, "pai_iu_libao", "id"));
        pai_iu_libao.setText(NutsLangConfig.getInstance().findMessage("Pack"));
        pai_iu_username = (TextView) convertView.findViewById(NutsResUtils.getResId(mActivity, "pai_iu_usernamessssss", "id"));
        pai_iu_ncoinid = NutsResUtils.getResId(mActivity, "pai_iu_ncoin", "id");
        pai_iu_ncoin = (TextView) convertView.findViewById(pai_iu_ncoinid);
        zhuanshiinfo = (TextView) convertView.findViewById(NutsResUtils.getResId(mActivity, "zhuanshiinfo", "id"));
        zhuanshiinfo.setText(NutsLangConfig.getInstance().findMessage("getDomin"));

        mGridView = (GridView) convertView.findViewById(NutsResUtils.getResId(mActivity, "nuts_pay", "id"));
        mProgressBar = (ProgressBar) convertView.findViewById(NutsResUtils.getResId(mActivity, "progress_bar_pay", "id"));
        Button mButton = (Button) convertView.findViewById(NutsResUtils.getResId(mActivity, "nuts_pay_back", "id"));
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
                NutsGameSDK.getNutsPayCallback().onCancel();
            }
        });
        // A configured month-card type starts on the second tab; any other value, empty included,
        // starts on the first tab.
        if (!StringUtils.isEmptyString(NutsSDKConfig.getItemTypy()) && NutsSDKConfig.getItemTypy().equals(NutsConstant.monthCard)) {
            pai_iu_zhuanshi.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            pai_iu_yueka.setBackgroundColor(Color.parseColor("#9FABAAAC"));
            pai_iu_libao.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            initData("月卡");
            // The month-card note is shown only when the language string contains "th"; otherwise
            // the info line is hidden.
            if (!StringUtils.isEmptyString(NutsSDKConfig.getLanguage()) && NutsSDKConfig.getLanguage().contains("th")) {
                zhuanshiinfo.setText(NutsLangConfig.getInstance().findMessage("yuekainfo"));
            } else {
                zhuanshiinfo.setVisibility(View.GONE);
            }
        } else {
            pai_iu_zhuanshi.setBackgroundColor(Color.parseColor("#9FABAAAC"));
            pai_iu_yueka.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            pai_iu_libao.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            ArrayList<ThirdProduc.DataBean> mDataBeans = new ArrayList<>();
            initData("钻石");
            zhuanshiinfo.setVisibility(View.VISIBLE);
            zhuanshiinfo.setText(NutsLangConfig.getInstance().findMessage("getDomin"));
        }
        // The handler must exist before UserBlance is called, because its onSuccess posts to
        // mMyHandler. Created with no looper argument, it binds to the thread running getView, so
        // handleMessage updates the label there.
        mMyHandler = new MyHandler();
        // The user record with id "1" supplies both the shown username and the ticket sent with
        // the balance request.
        UserConfig mConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        pai_iu_username.setText(mConfig.getUsername());
        NutsGameSDK.getInstance().UserBlance(new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                BlanceBean mBlanceBean = NutsGameUtils.getInstance().StringToBaen(response, BlanceBean.class);
                // A balance is posted only for a non-empty response that parses, with code 1.
                // Otherwise the balance text stays unchanged.
                if (!StringUtils.isEmptyString(response) && mBlanceBean != null && mBlanceBean.getCode() == 1) {
                    Message mMessage = new Message();
                    mMessage.what = 99;
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("count", mBlanceBean.getData());
                    mMessage.setData(mBundle);
                    mMyHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

        }, mConfig.getTicket());
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 99 is the only message code this screen sends; its bundle carries the balance under
            // "count".
            if (msg.what == 99 && msg != null && msg.getData() != null) {
                // A zero id from NutsResUtils.getResId means no coin label was found, so the text
                // is left alone.
                if (pai_iu_ncoinid != 0) {
                    pai_iu_ncoin.setText(String.valueOf(msg.getData().getInt("count")));
                }
            }
        }
    }

    /**
     * This runs after every successful load. setOnClickListener replaces the previous listener, so
     * repeated calls do not stack listeners. Each tab repeats the highlight and info-line changes
     * made at startup before loading its products.
     */
    private void initClick() {
        pai_iu_zhuanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pai_iu_zhuanshi.setBackgroundColor(Color.parseColor("#9FABAAAC"));
                pai_iu_yueka.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                pai_iu_libao.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                ArrayList<ThirdProduc.DataBean> mDataBeans = new ArrayList<>();
                initData("钻石");
                zhuanshiinfo.setVisibility(View.VISIBLE);
                zhuanshiinfo.setText(NutsLangConfig.getInstance().findMessage("getDomin"));
            }
        });
        pai_iu_yueka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pai_iu_zhuanshi.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                pai_iu_yueka.setBackgroundColor(Color.parseColor("#9FABAAAC"));
                pai_iu_libao.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                initData("月卡");
                if (!StringUtils.isEmptyString(NutsSDKConfig.getLanguage()) && NutsSDKConfig.getLanguage().contains("th")) {
                    zhuanshiinfo.setText(NutsLangConfig.getInstance().findMessage("yuekainfo"));
                } else {
                    zhuanshiinfo.setVisibility(View.GONE);
                }
            }
        });
        pai_iu_libao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pai_iu_zhuanshi.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                pai_iu_yueka.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                pai_iu_libao.setBackgroundColor(Color.parseColor("#9FABAAAC"));
                initData("礼包");
            }
        });
    }

    private void initData(final String TAG) {
        // The bar is hidden again only after a reply that parses; a null parse or a transport
        // failure finishes the activity with it still shown.
        mProgressBar.setVisibility(View.VISIBLE);
        // A later call overwrites mTag, so only the newest tab's reply reaches the grid.
        mTag = TAG;
        NutsGameSDK.getInstance().ThirdProductList(new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                // An answer for a tab that is no longer the last one asked for is dropped.
                if (!TAG.equals(mTag)) {
                    return;
                }
                mThirdProduc = NutsGameUtils.getInstance().StringToBaen(response, ThirdProduc.class);
                // A reply that does not parse finishes the activity and shows the service error
                // message.
                if (mThirdProduc == null) {
                    mActivity.finish();
                    Toasty.info(mActivity, NutsLangConfig.getInstance().findMessage("nuts_service_err")).show();
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                // Any code other than 1 finishes the activity, reports onFail with the server
                // message, and shows the service info for that code.
                if (mThirdProduc.getCode() != 1) {
                    mActivity.finish();
                    NutsGameSDK.getNutsPayCallback().onFail(mThirdProduc.getMessage());
                    NutsGameUtils.showServiceInfo(mActivity, mThirdProduc.getCode());
                } else {
                    // This checks the unfiltered list, so a reply with products only for other
                    // tabs passes here and leaves an empty grid after filtering.
                    if (mThirdProduc.getData() == null || mThirdProduc.getData().size() == 0) {
                        mActivity.finish();
                        Toasty.info(mActivity, NutsLangConfig.getInstance().findMessage("nuts_service_err")).show();
                        return;
                    }
                    initClick();
                    // keep only the products of the selected tab
                    for (int i = 0; i < mThirdProduc.getData().size(); i++) {
                        // Removing shifts the next item into slot i, so i-- makes the loop recheck
                        // that slot. For example, with tabs [X, Y, X] and TAG X: at i=1, Y is
                        // removed and i goes back to 0, then up to 1, where the second X now sits
                        // and is kept, leaving [X, X].
                        if (!mThirdProduc.getData().get(i).getTab().equals(TAG)) {
                            mThirdProduc.getData().remove(i);
                            i--;
                        }
                    }
                    // The filtered list is the same list object as the parsed reply's data, handed
                    // straight to the grid adapter.
                    uiItemdapter = new UIItemdapter(mThirdProduc.getData(), mActivity);
                    mGridView.setAdapter(uiItemdapter);
                    uiItemdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Exception e) {
                mActivity.finish();
                NutsGameSDK.getNutsPayCallback().onFail(e.toString());
            }
        });
    }
}
