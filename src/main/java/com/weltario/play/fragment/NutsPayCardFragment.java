/*
 * Collects a prepaid top-up card and submits it for payment. Whether NutsSDKConfig.getLanguage()
 * equals "vi_vn" decides the layout, the images on the three card-type buttons, the carrier string
 * stored in flag, and whether a separate card-password field exists. Each card button redraws all
 * three backgrounds so that one appears selected, and records its carrier in flag. The pay button
 * reads the inputs, loads the PayConfig row with id "1", shows a progress dialog and calls
 * NutsGameSDK.NutsVietnamRecharge. On every result path the dialog is hidden and a message is
 * shown; when that message is dismissed, the activity is finished and the pay callback is told the
 * outcome.
 */
package com.weltario.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.weltario.play.bean.PayConfig;
import com.weltario.play.bean.SucessBean;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.callback.NutsDialogInfoCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.view.anim.FlipCardAnimation;

/**
 * The chosen carrier lives only in flag, so onClick must change the button backgrounds and flag
 * together to keep the highlight and the submitted carrier in step.
 */
public class NutsPayCardFragment extends Fragment implements View.OnClickListener {

    /*组件ID*/
    private int nuts_pay_mobID, nuts_pay_nettelID, nuts_pay_vinID, nuts_pay_payID;
    //翻牌动画
    FlipCardAnimation mFlipCardAnimation;
    /**
     * Outside "vi_vn" the mob, nettel and vin buttons stand for truemoney, dtac and 12call; on
     * "vi_vn" they stand for mobifone, viettel and vinaphone.
     */
    private Button nuts_pay_mob, nuts_pay_nettel, nuts_pay_vin, nuts_pay_pay;
    //充值卡号，充值密码(越南)
    private EditText nuts_pay_mumber, nuts_pay_pw;
    //布局控件
    private View rootView;

    //默认为viettel
    private String flag = "viettel";

    /**
     * Factory that gives the fragment an empty argument bundle; no arguments are read back here.
     */
    public static NutsPayCardFragment newInstance() {
        Bundle args = new Bundle();
        NutsPayCardFragment fragment = new NutsPayCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The branch tests the exact, case-sensitive string "vi_vn", so any other value, including
        // "vi" alone, takes the first branch.
        if (!NutsSDKConfig.getLanguage().equals("vi_vn")) {
            rootView = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_pay_card_vitenam", "layout"), null);
        } else {
            rootView = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_pay_card", "layout"), null);
        }
        // initView runs before the view is returned, so every button already has its listener and
        // flag matches the initial highlight before the user can click.
        initView(rootView);
        return rootView;
    }


    /**
     * 进行组件初始化
     *
     * @param view
     */
    private void initView(View view) {
        //移动卡
        nuts_pay_mobID = NutsResUtils.getResId(getContext(), "nuts_pay_mob", "id");
        // Ids are kept in fields because onClick dispatches on them instead of on the button
        // references.
        nuts_pay_mob = (Button) view.findViewById(nuts_pay_mobID);
        nuts_pay_mob.setOnClickListener(this);
        //联通卡
        nuts_pay_vinID = NutsResUtils.getResId(getContext(), "nuts_pay_vin", "id");
        nuts_pay_vin = (Button) view.findViewById(nuts_pay_vinID);
        nuts_pay_vin.setOnClickListener(this);
        //电信卡，越南是电信，其他地区为D卡充值
        nuts_pay_nettelID = NutsResUtils.getResId(getContext(), "nuts_pay_nettel", "id");
        nuts_pay_nettel = (Button) view.findViewById(nuts_pay_nettelID);
        nuts_pay_nettel.setOnClickListener(this);
        //输入卡号
        nuts_pay_mumber = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_pay_mumber", "id"));
        // Outside "vi_vn" this hint is overwritten a few lines below with the card-password hint.
        nuts_pay_mumber.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_cardno"));
        //提交按钮
        nuts_pay_payID = NutsResUtils.getResId(getContext(), "nuts_pay_pay", "id");
        nuts_pay_pay = (Button) view.findViewById(nuts_pay_payID);
        nuts_pay_pay.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_recharge"));
        nuts_pay_pay.setOnClickListener(this);
        //初始化支持卡按钮背景
        if (!NutsSDKConfig.getLanguage().equals("vi_vn")) {
            nuts_pay_nettel.setBackgroundResource(NutsResUtils.getResId(getContext(), "nutsplay_v2_paycenter_dtac_light", "drawable"));
            nuts_pay_mumber.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_cardpass"));
            flag = "dtac";
        } else {
            nuts_pay_nettel.setBackgroundResource(NutsResUtils.getResId(getContext(), "nuts_pay_net_2", "drawable"));
            flag = "viettel";
            //充值密码，仅对越南地区开放
            nuts_pay_pw = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_pay_pw", "id"));
            nuts_pay_pw.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_cardpass"));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Each card branch sets all three backgrounds, one light (or "_2") and the others dark (or
        // "_1"), then records the carrier. Example: tapping nettel on "vi_vn" shows nuts_pay_net_2
        // and sets flag to "viettel".
        if (v.getId() == nuts_pay_nettelID) {   //电信或者D卡
            if (!NutsSDKConfig.getLanguage().equals("vi_vn")) {
                nuts_pay_nettel.setBackgroundResource(NutsResUtils.getResId(getContext(), "nutsplay_v2_paycenter_dtac_light", "drawable"));
                nuts_pay_mob.setBackgroundResource(NutsResUtils.getResId(getContext(), "nutsplay_v2_paycenter_truemoney_dark", "drawable"));
                nuts_pay_vin.setBackgroundResource(NutsResUtils.getResId(getContext(), "nutsplay_v2_paycenter_12call_dark", "drawable"));
                flag = "dtac";
                // This is the only place where the hint is a fixed literal rather than a
                // NutsLangConfig message.
                nuts_pay_mumber.setHint("โปรดระบุหมายเลขบัตรเครดิตและรหัสผ่าน");
            } else {
                nuts_pay_nettel.setBackgroundResource(NutsResUtils.getResId(getContext(), "nuts_pay_net_2", "drawable"));
                nuts_pay_mob.setBackgroundResource(NutsResUtils.getResId(getContext(), "nuts_pay_mob_1", "drawable"));
                nuts_pay_vin.setBackgroundResource(NutsResUtils.getResId(getContext(), "nuts_pay_vin1", "drawable"));
                flag = "viettel";
            }
        } else if (v.getId() == nuts_pay_vinID) {   //联通或者12call
            if (!NutsSDKConfig.getLanguage().equals("vi_vn")) {
                nuts_pay_nettel.setBackgroundResource(NutsResUtils.getResId(getContext(), "nutsplay_v2_paycenter_dtac_dark", "drawable"));
                nuts_pay_mob.setBackgroundResource(NutsResUtils.getResId(getContext(), "nutsplay_v2_paycenter_truemoney_dark", "drawable"));
                nuts_pay_vin.setBackgroundResource(NutsResUtils.getResId(getContext(), "nutsplay_v2_paycenter_12call_light", "drawable"));
                flag = "12call";
            } else {
                nuts_pay_vin.setBackgroundResource(NutsResUtils.getResId(getContext(), "nuts_pay_vin_2", "drawable"));
                nuts_pay_nettel.setBackgroundResource(NutsResUtils.getResId(getContext(), "nuts_pay_net_1", "drawable"));
                nuts_pay_mob.setBackgroundResource(NutsResUtils.getResId(getContext(), "nuts_pay_mob_1", "drawable"));
                flag = "vinaphone";
            }
        } else if (v.getId() == nuts_pay_mobID) {
            if (!NutsSDKConfig.getLanguage().equals("vi_vn")) {
                nuts_pay_nettel.setBackgroundResource(NutsResUtils.getResId(getContext(), "nutsplay_v2_paycenter_dtac_dark", "drawable"));
                nuts_pay_mob.setBackgroundResource(NutsResUtils.getResId(getContext(), "nutsplay_v2_paycenter_truemoney_light", "drawable"));
                nuts_pay_vin.setBackgroundResource(NutsResUtils.getResId(getContext(), "nutsplay_v2_paycenter_12call_dark", "drawable"));
                flag = "truemoney";
            } else {
                nuts_pay_vin.setBackgroundResource(NutsResUtils.getResId(getContext(), "nuts_pay_vin1", "drawable"));
                nuts_pay_nettel.setBackgroundResource(NutsResUtils.getResId(getContext(), "nuts_pay_net_1", "drawable"));
                nuts_pay_mob.setBackgroundResource(NutsResUtils.getResId(getContext(), "nuts_pay_mob_2", "drawable"));
                flag = "mobifone";
            }
        } else if (v.getId() == nuts_pay_payID) {
            // Both values are assigned once, in whichever language branch runs. Outside "vi_vn"
            // the single input is the card code and the serial is empty; on "vi_vn" the number
            // field is the serial and the password field is the card code.
            final String cardCode, seral;
            String numberInput = nuts_pay_mumber.getEditableText().toString();
            String passwordInput;
            // 支付入口
            if (!NutsSDKConfig.getLanguage().equals("vi_vn")) {
                cardCode = numberInput;
                seral = "";
                // Only emptiness is checked, so input made of spaces passes; an empty field shows
                // the "cardnull" toast instead.
                if (!cardCode.isEmpty()) {
                    // Payment details come from the PayConfig row "1"; if that row is missing or
                    // has no ticket, the click does nothing, with no dialog and no toast.
                    final PayConfig payConfig = DBManager.getInstance().getDao(PayConfig.class).queryById("1");
                    if (payConfig != null && payConfig.getTicket() != null) {
                        // The progress dialog is shown before the request, and each callback path
                        // hides it before showing its message.
                        NutsGameUtils.showProgrssDialog(getActivity(), true, "Loading...");
                        // After the callback, the arguments are passed in this order: ticket,
                        // service id, carrier flag, serial, card code, game ext, price and
                        // reference id.
                        NutsGameSDK.getInstance().NutsVietnamRecharge(new JsonCallback() {
                            @Override
                            public void onSuccess(String jsonstring) {
                                // The response is parsed into SucessBean; code 1 counts as
                                // success, and any other code is reported as a failure carrying
                                // the bean's message.
                                final SucessBean messageBaen = NutsGameUtils.getInstance().StringToBaen(jsonstring, SucessBean.class);
                                NutsGameUtils.hideProgressDialog();
                                if (messageBaen.getCode() == 1) {
                                    // The activity is finished and the pay callback is notified
                                    // only when the user dismisses the dialog, whatever boolean
                                    // the dialog passes.
                                    NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("19"), "OK", new NutsDialogInfoCallback() {
                                        @Override
                                        public void onResult(boolean bl) {
                                            getActivity().finish();
                                            NutsGameSDK.getNutsPayCallback().onSuccess(null);
                                        }
                                    });
                                } else {
                                    NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("14"), "OK", new NutsDialogInfoCallback() {
                                        @Override
                                        public void onResult(boolean bl) {
                                            getActivity().finish();
                                            NutsGameSDK.getNutsPayCallback().onFail(messageBaen.getMessage());
                                        }
                                    });
                                }

                            }

                            // A failed request reports the fixed string "AppException" to the pay
                            // callback rather than details from the exception.
                            @Override
                            public void onFailure(Exception e) {
                                NutsGameUtils.hideProgressDialog();
                                NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("14"), "OK", new NutsDialogInfoCallback() {
                                    @Override
                                    public void onResult(boolean bl) {
                                        getActivity().finish();
                                        NutsGameSDK.getNutsPayCallback().onFail("AppException");
                                    }
                                });
                            }
                        }, payConfig.getTicket(), NutsSDKConfig.getServiceID(), flag, seral, cardCode, payConfig.getGameExt(), payConfig.getPrice(), payConfig.getReferenceId());
                    }
                } else {
                    NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("cardnull"), 3);
                }
            } else {
                // On "vi_vn" only the serial is checked for emptiness, so an empty card password
                // is still sent.
                seral = numberInput;
                passwordInput = nuts_pay_pw.getEditableText().toString();
                cardCode = passwordInput;
                if (!seral.isEmpty()) {
                    // The same PayConfig lookup applies here: with no row or no ticket, the click
                    // does nothing.
                    final PayConfig payConfig = DBManager.getInstance().getDao(PayConfig.class).queryById("1");
                    if (payConfig != null && payConfig.getTicket() != null) {
                        NutsGameUtils.showProgrssDialog(getActivity(), true, "Loading...");
                        // The request and result handling match the other branch; only the sources
                        // of serial and card code differ.
                        NutsGameSDK.getInstance().NutsVietnamRecharge(new JsonCallback() {
                            @Override
                            public void onSuccess(String jsonstring) {

                                final SucessBean messageBaen = NutsGameUtils.getInstance().StringToBaen(jsonstring, SucessBean.class);
                                NutsGameUtils.hideProgressDialog();
                                if (messageBaen.getCode() == 1) {
                                    NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("19"), "OK", new NutsDialogInfoCallback() {
                                        @Override
                                        public void onResult(boolean bl) {
                                            getActivity().finish();
                                            NutsGameSDK.getNutsPayCallback().onSuccess(null);
                                        }
                                    });
                                } else {
                                    NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("14"), "OK", new NutsDialogInfoCallback() {
                                        @Override
                                        public void onResult(boolean bl) {
                                            getActivity().finish();
                                            NutsGameSDK.getNutsPayCallback().onFail(messageBaen.getMessage());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                NutsGameUtils.hideProgressDialog();
                                NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("14"), "OK", new NutsDialogInfoCallback() {
                                    @Override
                                    public void onResult(boolean bl) {
                                        getActivity().finish();
                                        NutsGameSDK.getNutsPayCallback().onFail("AppException");
                                    }
                                });
                            }
                        }, payConfig.getTicket(), NutsSDKConfig.getServiceID(), flag, seral, cardCode, payConfig.getGameExt(), payConfig.getPrice(), payConfig.getReferenceId());
                    }
                } else {
                    // Shown when the serial field is empty, with message key "cardnull" and a
                    // duration argument of 3.
                    NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("cardnull"), 3);
                }
            }
        }
    }
}
