/*
 * Shows a payment confirmation screen built from the PayConfig row with id "1" and, depending on
 * the TYPE argument, starts one of three payment paths. onCreateView loads that row and finishes
 * the activity if it is missing; initView fills in localized labels, balance and price. A button
 * click with type 1 sends a coin recharge straight through NutsGameSDK and reports the outcome to
 * the SDK pay callback. Type 2 calls requestService directly, while type 3 asks for
 * READ_PHONE_STATE first. A successful service reply is stored in datas and leads to the price
 * confirmation, whose confirm button asks for SEND_SMS. The flag field is set in onClick and read
 * by requestService, so the click must come first.
 */
package com.weltario.play.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltario.play.bean.NutsDNYBean;
import com.weltario.play.bean.PayConfig;
import com.weltario.play.bean.SucessBean;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.callback.NutsDialogCallback;
import com.weltario.play.callback.NutsDialogInfoCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsPopuDialog;
import com.weltario.play.utils.NutsToast;

public class NutsPayNcoinFragment extends Fragment implements View.OnClickListener {
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult. The
     * support Fragment only accepts codes that fit in the lower 16 bits, and both values do.
     */
    protected static final int REQUEST_CODE_ASK_Sensms_PHONE = 65524;
    protected static final int REQUEST_CODE_ASK_CALL_PHONE = 65523;
    private TextView nuts_pay_nco_msgs, nuts_pay_nco_mpay;
    private TextView nuts_pay_nco_tv1, nuts_pay_nco_tv2, nuts_pay_nco_tv3,
            nuts_pay_nco_tv4;
    private Button nuts_pay_nco_btn;
    private int nuts_pay_nco_btnID;
    /**
     * Holds String.valueOf of the service reply's data; it stays null until a requestService call
     * succeeds.
     */
    String datas;
    /**
     * Copied from the TYPE argument in initView; onClick switches on it (1 coin, 2 BLUECOINS, 3
     * BLUESMS), and any other value matches no case.
     */
    private int types;
    /**
     * Channel name set in onClick just before requestService, which sends it as the payment
     * channel argument.
     */
    private String flag = "";
    /**
     * Loaded in onCreateView; initView and showPriceConfirm read its balance and price from this
     * field.
     */
    private PayConfig payConfig;

    public NutsPayNcoinFragment() {
        // Required empty public constructor
    }

    /**
     * The type goes into the arguments Bundle under "TYPE", so it survives fragment re-creation;
     * initView reads it back with getArguments.
     */
    public static NutsPayNcoinFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("TYPE",type);
        NutsPayNcoinFragment fragment = new NutsPayNcoinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                NutsResUtils.getResId(getContext(), "nuts_fragment_pay_nco",
                        "layout"), null);
        // Looked up by the fixed id "1". When the row is absent, the activity is finished and the
        // bare view is returned without initView, so every view field stays null.
        payConfig = (PayConfig) DBManager.getInstance()
                .getDao(PayConfig.class).queryById("1");
        if (payConfig == null) {
            getActivity().finish();
            return view;
        }
        initView(view);
        return view;
    }
    private void initView(View view) {
        nuts_pay_nco_msgs = (TextView) view.findViewById(NutsResUtils.getResId(
                getContext(), "nuts_pay_nco_msgs", "id"));
        nuts_pay_nco_msgs.setText(NutsLangConfig.getInstance().findMessage("Chose already"));
        nuts_pay_nco_mpay = (TextView) view.findViewById(NutsResUtils
                .getResId(getContext(), "nuts_pay_nco_mpay", "id"));
        nuts_pay_nco_mpay.setText(NutsSDKConfig.getReadyPay());
        nuts_pay_nco_tv1 = (TextView) view.findViewById(NutsResUtils
                .getResId(getContext(), "nuts_pay_nco_tv1", "id"));
        nuts_pay_nco_tv1.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_pay_ncoin_balance"));
        nuts_pay_nco_tv2 = (TextView) view.findViewById(NutsResUtils
                .getResId(getContext(), "nuts_pay_nco_tv2", "id"));
        // The leading space separates the number from the label in tv1; with a balance of 50 the
        // text is " 50".
        nuts_pay_nco_tv2.setText(" "+payConfig.getBlance());
        nuts_pay_nco_tv3 = (TextView) view.findViewById(NutsResUtils
                .getResId(getContext(), "nuts_pay_nco_tv3", "id"));
        nuts_pay_nco_tv3.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_pay_consume_coin") );
        nuts_pay_nco_tv4 = (TextView) view.findViewById(NutsResUtils
                .getResId(getContext(), "nuts_pay_nco_tv4", "id"));
        nuts_pay_nco_tv4.setText(" "+payConfig.getPrice() );
        nuts_pay_nco_btnID = (NutsResUtils.getResId(getContext(),
                "nuts_pay_nco_btn", "id"));
        nuts_pay_nco_btn = (Button) view.findViewById(nuts_pay_nco_btnID);
        nuts_pay_nco_btn.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_recharge"));
        nuts_pay_nco_btn.setOnClickListener(this);
        LinearLayout balanceLayout=(LinearLayout)view.findViewById(NutsResUtils.getResId(getContext(), "nuts_yue", "id"));
        LinearLayout priceLayout=(LinearLayout)view.findViewById(NutsResUtils.getResId(getContext(), "fjhdj", "id"));
        // Read here and not in onCreateView, so types is only set when the config row exists and
        // initView ran.
        this.types=getArguments().getInt("TYPE");
        // Balance rows only apply to coin payment (type 1)
        if(types!=1){
            balanceLayout.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
        }
        TextView nuts_pay_nco_txt_url=(TextView)view.findViewById(NutsResUtils.getResId(getContext(), "nuts_pay_nco_txt_url", "id"));
        TextView nuts_pay_nco_txt=(TextView)view.findViewById(NutsResUtils.getResId(getContext(),"nuts_pay_nco_txt", "id"));
        nuts_pay_nco_txt.setText(NutsLangConfig.getInstance().findMessage("nutspayinfo"));
        // The label shows the configured fan page address, and tapping it opens the same address
        // with an ACTION_VIEW intent.
        nuts_pay_nco_txt_url.setText("Fanpage："+NutsSDKConfig.getFacebookFanpage());
        nuts_pay_nco_txt_url.setTextSize(13);
        nuts_pay_nco_txt_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(NutsSDKConfig.getFacebookFanpage());
                intent.setData(content_url);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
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
        // Only the pay button is handled, matched by the id resolved in initView.
        if (v.getId() == nuts_pay_nco_btnID) {
            switch (types) {
                case 1:
                    flag = "NUTSCOIN";
                    // Re-reads the row at click time into a local that shadows the field; a
                    // missing row ends the click with no feedback.
                    PayConfig payConfig=DBManager.getInstance().getDao(PayConfig.class).queryById("1");
                    if (payConfig!=null){

                    }else {
                        return;
                    }
                    // Without a ticket nothing happens. When the balance is below the price (for
                    // example balance 50, price 100), the click returns before any dialog or
                    // request.
                    if (payConfig.getTicket() != null) {
                        if(payConfig.getBlance()<payConfig.getPrice()){
                            return;
                        }
                        NutsGameUtils.showProgrssDialog(getActivity(), true, "Loading...");
                        // Arguments in order: ticket, service id, channel "NUTSCOIN", two empty
                        // strings, game extension, price and reference id.
                        NutsGameSDK.getInstance().NutsVietnamRecharge(new JsonCallback() {
                            @Override
                            public void onSuccess(String data) {
                                // The reply is parsed into a SucessBean, where code 1 counts as
                                // success and any other code is a failure whose message is
                                // forwarded to onFail.
                                final SucessBean result = (SucessBean) NutsGameUtils
                                        .getInstance().StringToBaen(data,
                                                SucessBean.class);
                                NutsGameUtils.hideProgressDialog();
                                if (result.getCode() == 1) {
                                    // In both outcomes the activity is finished first and then the
                                    // SDK pay callback is notified, only after the user dismisses
                                    // the info dialog.
                                    NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("19"), "OK", new NutsDialogInfoCallback() {
                                        @Override
                                        public void onResult(boolean bind) {
                                            getActivity().finish();
                                            NutsGameSDK.getNutsPayCallback().onSuccess(null);
                                        }
                                    });
                                } else {
                                    NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("14"), "OK", new NutsDialogInfoCallback() {
                                        @Override
                                        public void onResult(boolean bind) {
                                            getActivity().finish();
                                            NutsGameSDK.getNutsPayCallback().onFail(result.getMessage());
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onFailure(Exception error) {
                                NutsGameUtils.hideProgressDialog();
                                // A transport failure reports the fixed string "AppException"
                                // instead of a server message.
                                NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("14"), "OK", new NutsDialogInfoCallback() {
                                    @Override
                                    public void onResult(boolean bind) {
                                        getActivity().finish();
                                        NutsGameSDK.getNutsPayCallback().onFail("AppException");
                                    }
                                });
                            }
                        }, payConfig.getTicket(), NutsSDKConfig.getServiceID(), "NUTSCOIN", "", "", payConfig.getGameExt(),
                                payConfig.getPrice(), payConfig.getReferenceId());
                    }
                    break;
                case 2:
                    flag = "BLUECOINS";
                    // BLUECOINS needs no runtime permission, so it goes straight to the service
                    // request.
                    requestService();
                    break;
                case 3:
                    flag = "BLUESMS";
                    // BLUESMS first needs READ_PHONE_STATE; requestService then runs either at
                    // once or from onRequestPermissionsResult.
                    requestPhonePermisson();
                    break;
            }
        }
    }

    /**
     * Shows a two-button popup anchored on the activity's decor view. Only the confirm callback
     * (inGame) continues, by requesting SEND_SMS; cancel and bind do nothing and leave the user on
     * this screen.
     */
    private void showPriceConfirm(final NutsDNYBean result) {
        // Uses the price from the field, so for a price of 100 the message reads "...100THB ...".
        String price=String.valueOf(payConfig.getPrice());
        NutsPopuDialog nutsPopuDialog = new NutsPopuDialog(getActivity());
        nutsPopuDialog.showDialog(getActivity().getWindow().getDecorView(), "คุณต้องการชำระ" + price + "THB " + "สำหรับสินค้าชิ้นนี้หรือไม่?", NutsLangConfig.getInstance().findMessage("cancel"), NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_confirm"));
        nutsPopuDialog.setDialogCallback(new NutsDialogCallback() {
            @Override
            public void inGame() {
                requestSMSPermisson(result);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void bind() {

            }
        });

    }


    /**
     * The progress dialog is shown only once the configuration check passes, and it is hidden
     * inside the request callbacks; a missing row or ticket does nothing.
     */
    private void requestService() {
            // Unlike type 1, this call passes null for the two middle string arguments and uses
            // flag as the channel, so it serves both BLUECOINS and BLUESMS.
            PayConfig payConfig=DBManager.getInstance().getDao(PayConfig.class).queryById("1");
            if (payConfig!=null&&payConfig.getTicket()!=null){
                NutsGameUtils.showProgrssDialog(getActivity(), true);

                NutsGameSDK.getInstance().NutsVietnamRecharge(new JsonCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        final NutsDNYBean result = (NutsDNYBean) NutsGameUtils
                                .getInstance().StringToBaen(responseBody,
                                        NutsDNYBean.class);
                        NutsGameUtils.hideProgressDialog();
                        // The response data is kept as a string in datas, which the SEND_SMS
                        // permission result later checks; the price confirmation comes next.
                        datas=String.valueOf(result.getData());
                        showPriceConfirm(result);
                        }

                    @Override
                    public void onFailure(Exception error) {
                        // Failure only logs and shows a toast; the activity stays open so the user
                        // can tap the button again.
                        Log.d("onFailure",error.toString());
                        NutsGameUtils.hideProgressDialog();
                        NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("nuts_service_err"), 4);
                    }
                },payConfig.getTicket(),NutsSDKConfig.getServiceID(),flag,null,null,payConfig.getGameExt(),payConfig.getPrice(),payConfig.getReferenceId());

            }

    }

    /**
     * Asks for SEND_SMS only on API 23 and above, and only when it is not yet granted; otherwise
     * the method returns without further action.
     */
    private void requestSMSPermisson(NutsDNYBean result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The fragment's own requestPermissions is used, so onRequestPermissionsResult below
            // receives REQUEST_CODE_ASK_Sensms_PHONE.
            if (getActivity().checkSelfPermission(
                    Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.SEND_SMS}, REQUEST_CODE_ASK_Sensms_PHONE);
            }
        }
    }

        /**
         * Before API 23 permissions are granted at install, so requestService runs directly; on
         * newer versions it runs directly only if READ_PHONE_STATE is already held, and otherwise
         * after the asynchronous result arrives.
         */
        private void requestPhonePermisson(){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission(
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_ASK_CALL_PHONE);
                } else {
                    requestService();
                }
            }else {
                requestService();
            }
        }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A cancelled request gives an empty array, which counts as a denial.
        switch (requestCode) {
                case REQUEST_CODE_ASK_CALL_PHONE:
                    // Granted leads to the service request. Denied shows a fixed message with a
                    // no-op callback and keeps the screen open.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestService();
                    } else {
                        NutsGameUtils.showInfoDialog(getActivity(), "ไม่สามารถใช้SMSจ่ายได้", "ok", new NutsDialogInfoCallback() {
                            @Override
                            public void onResult(boolean bind) {
                            }
                        });
                    }
                    break;
                case REQUEST_CODE_ASK_Sensms_PHONE:
                    // A SEND_SMS denial closes the whole activity.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (datas != null) {
                            if (datas.length() > 0) {

                            }
                        }

                    } else {
                        getActivity().finish();
                    }
                    break;
                default:
                    // Codes not issued by this fragment go to the default handling.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    }
