/*
 * Shows the account registration form, fills the hosting activity's shared header, and submits a
 * new account. onCreateView clears two shared static flags, and initView then sets up the header,
 * the three inputs and the confirm button. Pressing the editor action key in the name field sends
 * the typed name to regAccount. A reply with code -1 shows a service message, unless onDestroy has
 * already set isRegDes. The confirm button checks account, password and repeated password in turn
 * and then requires the two passwords to match. It then calls Register with the SHA-1 hash of the
 * password. On success it logs in straight away and records two tracking events.
 */
package com.weltario.play.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltario.play.bean.SucessBean;
import com.weltario.play.bean.TrackingBean;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsLoginSupport;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.support.NutsTracking;
import com.weltario.play.support.SpringSupport;
import com.weltario.play.utils.Installations;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.StringUtils;
import com.weltario.play.view.anim.FlipCardAnimation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NutsRegisterFragment extends Fragment implements View.OnClickListener {
    private EditText nuts_reg_name;
    private EditText nuts_reg_pw;
    private EditText nuts_reg_mail;
    private Button nuts_reg_back;
    private Button nuts_reg_yes;
    private TextView nuts_tv_info;
    /**
     * Kept as a field because onClick identifies the confirm button by comparing view ids against
     * it.
     */
    private int nuts_reg_backID;
    private int nuts_reg_yesID;
    private LinearLayout reg;
    FlipCardAnimation mFlipCardAnimation;

    public static NutsRegisterFragment newInstance() {
        Bundle args = new Bundle();
        NutsRegisterFragment fragment = new NutsRegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_reg", "layout"), null);
        // Shared static flag, cleared every time this form's view is built.
        NutsConstant.FragmentTAG = false;
        // Re-arms the name-check callback's messages. onDestroy sets the flag back to true, so
        // replies that arrive after this fragment is gone show nothing.
        NutsConstant.isRegDes = false;
        initView(view);
        return view;
    }

    private void initView(View view) {
        // These header views live in the hosting activity's layout, not in this fragment's layout,
        // so they are found through getActivity() and stay changed after this fragment leaves.
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_logo", "id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_back", "id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id")).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id"))).setText(NutsLangConfig.getInstance().findMessage("playto"));
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the login screen to go back to from the shared language flags. loginWithEN
                // is checked first, so it wins if both flags are set. Only that branch animates.
                // If neither flag is set, the back button does nothing.
                if (NutsConstant.loginWithEN) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                            .replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsLoginFragment_En.newInstance()).commit();
                } else if (NutsConstant.loginWithVI) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsLoginFragment.newInstance()).commit();
                }
            }
        });


        reg = (LinearLayout) view.findViewById(NutsResUtils.getResId(getContext(), "reg", "id"));
        // The empty listener makes the form container clickable, so taps on it are consumed by the
        // container instead of passing through.
        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        nuts_reg_yesID = NutsResUtils.getResId(getContext(), "nuts_reg_yes", "id");
        nuts_reg_yes = (Button) view.findViewById(nuts_reg_yesID);
        nuts_reg_yes.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_confirm"));
        nuts_reg_yes.setOnClickListener(this);
        nuts_reg_name = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_reg_name", "id"));
        nuts_reg_name.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_account_tips"));
        // Runs on any editor action from the name field. The current text is sent to regAccount
        // for a server-side check before the form is submitted.
        nuts_reg_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                NutsGameSDK.getInstance().regAccount(new JsonCallback() {
                    @Override
                    public void onSuccess(String info) {
                        // An empty reply is dropped before parsing.
                        if (StringUtils.isEmptyString(info)) {
                            return;
                        }
                        SucessBean bean= NutsGameUtils.getInstance().StringToBaen(info,SucessBean.class);
                        // Only code -1 produces feedback. Every other code, including success, is
                        // silent here.
                        if(bean.getCode()==-1){
                            try {
                                // getActivity() returns null once the fragment is detached, so the
                                // try/catch absorbs the resulting exception if a reply arrives
                                // late.
                                if(!NutsConstant.isRegDes){
                                    NutsGameUtils.showServiceInfo(getActivity().getApplicationContext(),bean.getCode());
                                };
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                },nuts_reg_name.getEditableText().toString());
                // Returning false leaves the event unconsumed, so the keyboard's default action
                // still runs.
                return false;
            }
        });
        nuts_reg_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
        nuts_reg_pw = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_reg_pw", "id"));
        nuts_reg_pw.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_password_tips"));

        nuts_reg_mail = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_reg_mail", "id"));
        nuts_reg_mail.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_repeatpassword"));
        // A plain substring test, so any language string containing "ar" right-aligns all three
        // fields.
        if (NutsSDKConfig.getLanguage().contains("ar")) {
            nuts_reg_name.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        if (NutsSDKConfig.getLanguage().contains("ar")) {
            nuts_reg_pw.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        if (NutsSDKConfig.getLanguage().contains("ar")) {
            nuts_reg_mail.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }


        SpringSupport.getInstance().SpringOpen(nuts_reg_name);
        SpringSupport.getInstance().SpringOpen(nuts_reg_pw);
        SpringSupport.getInstance().SpringOpen(nuts_reg_mail);
        SpringSupport.getInstance().SpringOpen(nuts_reg_yes);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the form as gone for the pending name-check callback (see onCreateView).
        NutsConstant.isRegDes = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {
        // Only the confirm button is handled. Each check below returns at the first failure, so a
        // request is sent only when all three pass.
        if (view.getId() == nuts_reg_yesID) {
            String account = nuts_reg_name.getEditableText().toString();
            String pw = nuts_reg_pw.getEditableText().toString();
            String mail = nuts_reg_mail.getEditableText().toString();
            if (!NutsGameUtils.matchAccountReg(getContext(), account)) {
                return;
            }
            if (!NutsGameUtils.matchPwReg(getContext(), pw)) {
                return;
            }
            // The third field is compared with the password below, so it holds the repeated
            // password and is checked with matchPw rather than matchPwReg.
            if (!NutsGameUtils.matchPw(getContext(), mail)) {
                return;
            }
            // Example: "abc123" and "abc124" skip the request and show the "pwsome" toast.
            if (pw.equals(mail)) {
                // The progress dialog is closed in both callbacks before any other feedback is
                // shown.
                NutsGameUtils.showProgrssDialog(getActivity(), true, NutsLangConfig.getInstance().findMessage("34"));
                NutsGameSDK.getInstance().Register(new JsonCallback() {
                    @Override
                    public void onSuccess(String info) {
                        // Code 1 means success. The new account is logged in with the plain
                        // password, and the server receives only its hash.
                        SucessBean bean = NutsGameUtils.getInstance().StringToBaen(info, SucessBean.class);
                        NutsGameUtils.hideProgressDialog();
                        if (bean.getCode() == 1) {
                            new NutsLoginSupport(getActivity()).NutsLogin(account, pw, "register");
                            Map<String, Object> map = new HashMap<>();
                            map.put("NutsRegister", "RegSuccess");
                            map.put("NutsRegister_UserName", account);
                            NutsGameSDK.EventTracking(getContext(), "NutsRegister", map);
                            Track_Reg(getContext());
                        } else {
                            // Any non-success code is turned into a user message by
                            // showServiceInfo.
                            NutsGameUtils.showServiceInfo(getContext(), bean.getCode());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        NutsGameUtils.hideProgressDialog();
                        NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("nuts_service_err"), 4);
                        // The failure event carries no user name, unlike the success event.
                        Map<String, Object> map = new HashMap<>();
                        map.put("NutsRegister", "RegonFailure");
                        NutsGameSDK.EventTracking(getContext(), "NutsRegister", map);
                    }
                }, account, NutsGameUtils.getSha1(pw), mail);
            } else {
                NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("pwsome"), 3);
            }
        }
    }

    /**
     * Builds one tracking record per successful registration, with a fresh random UUID as its
     * action id. Time is in whole seconds: 12345678 ms becomes 12345. trackData is the literal
     * text "null", not a null reference.
     */
    public void Track_Reg(Context context) {
        TrackingBean bean = new TrackingBean();
        bean.setActionId(UUID.randomUUID().toString());
        bean.setTime(System.currentTimeMillis() / 1000);
        bean.setMachineId(Installations.id(context));
        bean.setTrackData("null");
        bean.setAction("Track_Register");
        NutsTracking.tracking(bean);
    }
}
