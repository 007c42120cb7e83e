/*
 * Builds the account-and-password sign-in screen. onCreateView creates the login helper and the
 * Facebook CallbackManager, sets two shared NutsConstant flags, then calls initView. initView
 * adjusts the host activity's header views, binds and localizes the fields, and ends by calling
 * initData, which prefills the fields from the stored UserConfig row. onClick either sends the
 * typed password to NutsLoginSupport.NutsLogin, or, when the field still shows the placeholder,
 * sends the stored password with the third argument set to true. The header back button and the
 * confirmed reset-password dialog each replace this fragment in the "nuts_empty" container.
 */
package com.weltario.play.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.NutsDialogInfoCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsLoginSupport;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.support.SpringSupport;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.StringUtils;

/**
 * 海外账号登录
 */
public class NutsLoginFragment_enlogin extends Fragment implements View.OnClickListener {

    /*布局ID*/
    private int login_btn_loginID, login_tv_getpwID;
    /**
     * These views are bound in initView, but onClick compares the clicked view's id against the
     * two int id fields rather than these references.
     */
    private Button login_btn_login;
    private TextView login_tv_getpw;
    private EditText login_user_name, login_user_pw;

    /**
     * Read in initData and left null when no row with id "1" exists; onClick checks for null
     * before taking its password.
     */
    private UserConfig userConfig;

    /*FB回调*/
    private CallbackManager mCallbackManager;
    /**
     * Created in onCreateView before initView runs, so it exists by the time any click can reach
     * onClick.
     */
    private NutsLoginSupport mNutsLoginSupport;

    private String mTicket;


    /**
     * Factory that gives the fragment an empty argument bundle; nothing reads arguments back in
     * this class.
     */
    public static NutsLoginFragment_enlogin newInstance() {
        Bundle args = new Bundle();
        NutsLoginFragment_enlogin fragment = new NutsLoginFragment_enlogin();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name through NutsResUtils at runtime and inflated with no
        // parent, so the fragment manager attaches it to the container afterwards.
        View view = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_login_en_login", "layout"), null);
        mNutsLoginSupport = new NutsLoginSupport(getActivity());
        mCallbackManager = CallbackManager.Factory.create();
        // Shared static flags are written on each view creation, so any code reading NutsConstant
        // sees the values set by the most recently created fragment.
        NutsConstant.FragmentTAG = false;
        NutsConstant.islogin = true;
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The header views belong to the host activity, not this layout, so they are found through
        // getActivity(); the logo and back button are shown, while close and message are hidden.
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_logo", "id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_back", "id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back swaps this fragment for NutsLoginFragment_En in the "nuts_empty" container
                // with a slide-from-left animation; no back-stack entry is added.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        .replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsLoginFragment_En.newInstance()).commit();
            }
        });

        //登录按钮
        login_btn_loginID = NutsResUtils.getResId(getContext(), "login_btn_login", "id");
        // The id is kept in a field because onClick dispatches on it.
        login_btn_login = (Button) view.findViewById(login_btn_loginID);
        // Button, link and hint texts are looked up by key in NutsLangConfig instead of coming
        // from the layout.
        login_btn_login.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signin"));
        login_btn_login.setOnClickListener(this);

        //找回密码
        login_tv_getpwID = NutsResUtils.getResId(getContext(), "login_tv_getpw", "id");
        login_tv_getpw = (TextView) view.findViewById(login_tv_getpwID);
        login_tv_getpw.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_ResetPassword"));
        login_tv_getpw.setOnClickListener(this);


        login_user_name = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "login_user_name", "id"));
        login_user_name.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_account_tips"));

        // Any language code containing the letters "ar" right-aligns this field's text; the same
        // check is repeated for the password field.
        if (NutsSDKConfig.getLanguage().contains("ar")) {
            login_user_name.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        login_user_pw = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "login_user_pw", "id"));
        login_user_pw.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_password_tips"));
        if (NutsSDKConfig.getLanguage().contains("ar")) {
            login_user_pw.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        // Each of the four bound views is passed to SpringSupport in turn, so all of them must
        // already be bound by this point.
        SpringSupport.getInstance().SpringOpen(login_btn_login);
        SpringSupport.getInstance().SpringOpen(login_tv_getpw);
        SpringSupport.getInstance().SpringOpen(login_user_name);
        SpringSupport.getInstance().SpringOpen(login_user_pw);
        // initData runs last because it writes into both EditTexts and therefore needs them bound.
        initData();
    }


    /**
     * 数据初始化操作
     */
    private void initData() {

        /*
         * 监听输入框编辑动作
         */
        login_user_pw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        /*
         * 监听输入框输入操作
         */
        login_user_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        login_user_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A saved login, if one exists, is the UserConfig row with id "1".
        userConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        if (userConfig != null) {
            login_user_name.setText(userConfig.getUsername());
            // 已保存密码时显示占位密码
            if (userConfig.getUserpw() != null) {
                // A fixed literal is shown instead of the stored password; onClick recognises that
                // literal and substitutes the stored value.
                login_user_pw.setText("qwerasdf123");
            }
            mTicket = userConfig.getTicket();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the CallbackManager whenever it exists; the superclass handler runs only
        // while it is null, which can only be before onCreateView has run.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatch is by the ids resolved in initView.
        if (v.getId() == login_btn_loginID) {
            String name = login_user_name.getEditableText().toString();
            final String userPw = login_user_pw.getEditableText().toString();
            // Example: a typed "abc123" leads to NutsLogin(name, "abc123", false), while an
            // untouched "qwerasdf123" falls through to the else branch.
            if (!StringUtils.isEmptyString(userPw) && !userPw.equals("qwerasdf123")) {
                mNutsLoginSupport.NutsLogin(name, userPw, false);
            } else {
                if (userPw.isEmpty()) {
                    // Toast with message key "33" and a duration argument of 2.
                    NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("33"), 2);
                } else {
                    // Reaching this line means the field holds the placeholder or only spaces,
                    // so the stored password is sent with the flag true; with no saved row, the
                    // typed text.
                    mNutsLoginSupport.NutsLogin(name, userConfig != null ? userConfig.getUserpw() : userPw, true);
                }
            }
        } else if (v.getId() == login_tv_getpwID) {
            // The reset-password link shows an info dialog; only a true result replaces this
            // fragment with NutsForgetFragment in the same container.
            NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("pwInfo"), NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_confirm"), new NutsDialogInfoCallback() {
                @Override
                public void onResult(boolean status) {
                    if (status) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsForgetFragment.newInstance()).commit();
                    }

                }
            });


        }
    }
}
