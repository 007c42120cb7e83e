/*
 * Shows the account login screen inside the host activity and turns each tap into a login request
 * or a move to another screen. onCreateView creates a NutsLoginSupport and a Facebook
 * CallbackManager and sets the static NutsConstant.FragmentTAG. initView then sets up the
 * activity's header and gives the controls localized text and click handling, and initData fills
 * the fields from the saved UserConfig record. onClick picks the action by matching the tapped
 * view's id against ids stored in initView. onActivityResult hands results to the CallbackManager
 * so a Facebook login started here can finish.
 */
package com.weltario.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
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
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsLoginSupport;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.support.SpringSupport;
import com.weltario.play.utils.Installations;
import com.weltario.play.utils.NutsSharePrefence;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.StringUtils;

public class NutsLoginFragment extends Fragment implements View.OnClickListener {
    private NutsLoginSupport mNutsLoginSupport;
    private CallbackManager mCallbackManager;

    private Button login_btn_facebook, login_btn_guest, login_btn_login, login_btn_reg;
    private TextView login_tv_getpw;
    private EditText login_user_name, login_user_pw;
    /**
     * Resource ids are resolved by name in initView and kept so onClick can match view.getId()
     * against them; they stay 0 until initView runs.
     */
    private int login_btn_facebookID, login_btn_guestID, login_btn_loginID, login_btn_regID, login_tv_getpwID;
    private UserConfig userConfig;
    /**
     * Copied from the saved UserConfig in initData; it stays null when no saved record exists.
     */
    private String mTicket;
    /**
     * Passes an empty arguments Bundle, since this fragment takes no parameters.
     */
    public static NutsLoginFragment newInstance() {
        Bundle bundle = new Bundle();
        NutsLoginFragment nutsLoginFragment = new NutsLoginFragment();
        nutsLoginFragment.setArguments(bundle);
        return nutsLoginFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_login", "layout"), null);
        mNutsLoginSupport = new NutsLoginSupport(getActivity());
        // Kept for the life of the fragment so the result of the Facebook login activity can be
        // sent back to it in onActivityResult.
        mCallbackManager = CallbackManager.Factory.create();
        NutsConstant.FragmentTAG = true;
        initView(view);
        return view;
    }

    private void initView(View view){
        //初始化控件
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_logo", "id")).setVisibility(View.VISIBLE);
        // The header views live in the host activity's layout, not in this fragment's view, so
        // they are found through getActivity(); each time this screen is built the logo is shown
        // and close, back and message are hidden.
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_back", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id")).setVisibility(View.GONE);

        // The close button comes back only when switching accounts, which gives the player a way
        // to leave without logging in.
        if(NutsConstant.switchAccount){
            getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setVisibility(View.VISIBLE);
            getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is finished before the cancel callback fires, so the game
                    // receives onCancel with the login UI already closing; the "Login" mark keeps
                    // its onDestroy from reporting the cancel again.
                    new NutsSharePrefence(getActivity()).saveString("Login", "Login");
                    getActivity().finish();
                    NutsGameSDK.getNutsLoginCallback().onCancel();
                }
            });
        }

        // Each control goes through the same steps: resolve its id by name, find it in this
        // fragment's view, set localized text from NutsLangConfig and register this fragment as
        // its click listener.
        login_btn_loginID = NutsResUtils.getResId(getContext(), "login_btn_login", "id");
        login_btn_login = (Button) view.findViewById(login_btn_loginID);
        login_btn_login.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signin"));
        login_btn_login.setOnClickListener(this);

        login_btn_regID = NutsResUtils.getResId(getContext(), "login_btn_reg", "id");
        login_btn_reg = (Button) view.findViewById(login_btn_regID);
        login_btn_reg.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signup"));
        login_btn_reg.setOnClickListener(this);

        login_btn_guestID = NutsResUtils.getResId(getContext(), "login_btn_guest", "id");
        login_btn_guest = (Button) view.findViewById(login_btn_guestID);
        login_btn_guest.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_touristsignin"));
        login_btn_guest.setOnClickListener(this);

        login_btn_facebookID = NutsResUtils.getResId(getContext(), "login_btn_facebook", "id");
        login_btn_facebook = (Button) view.findViewById(login_btn_facebookID);
        login_btn_facebook.setOnClickListener(this);
        login_btn_facebook.setText(NutsLangConfig.getInstance().findMessage("45"));

        login_tv_getpwID = NutsResUtils.getResId(getContext(), "login_tv_getpw", "id");
        login_tv_getpw = (TextView) view.findViewById(login_tv_getpwID);
        login_tv_getpw.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_ResetPassword"));
        login_tv_getpw.setOnClickListener(this);

        login_user_name = (EditText)view.findViewById(NutsResUtils.getResId(getContext(), "login_user_name", "id"));
        login_user_name.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_account_tips"));
        // When the configured language contains "ar", the account and password text is
        // right-aligned.
        if(NutsSDKConfig.getLanguage().contains("ar")){
            login_user_name.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        login_user_pw = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "login_user_pw", "id"));
        login_user_pw.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_password_tips"));
        if(NutsSDKConfig.getLanguage().contains("ar")){
            login_user_pw.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        // SpringOpen is applied to the seven controls the player interacts with.
        SpringSupport.getInstance().SpringOpen(login_btn_login);
        SpringSupport.getInstance().SpringOpen(login_btn_guest);
        SpringSupport.getInstance().SpringOpen(login_btn_facebook);
        SpringSupport.getInstance().SpringOpen(login_tv_getpw);
        SpringSupport.getInstance().SpringOpen(login_user_name);
        SpringSupport.getInstance().SpringOpen(login_user_pw);
        SpringSupport.getInstance().SpringOpen(login_btn_reg);
        // Runs last, after both text fields are found, because it writes into them.
        initData();
    }

    private void initData(){
        // Only the record with id "1" is read; without it both fields stay empty and mTicket stays
        // null.
        userConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        if(userConfig != null ){
            login_user_name.setText(userConfig.getUsername());
            if(userConfig.getUserpw() != null){
                // The stored password is never put in the field; a fixed placeholder marks that
                // one exists, and onClick checks for the same literal to tell that the field was
                // left untouched.
                login_user_pw.setText("qwerasdf123");
            }
            mTicket = userConfig.getTicket();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mCallbackManager is set in onCreateView, so once the view exists every result goes to
        // the Facebook SDK; super only sees results while the manager has not been created.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // All five clickable controls share this listener, and the tapped view's id selects the
        // branch.
        if(view.getId() == login_btn_loginID){
            String userName = login_user_name.getEditableText().toString();
            String userPW = login_user_pw.getEditableText().toString();
            // Text that is non-empty and differs from the placeholder counts as a newly typed
            // password and is sent as is with the flag false. Example: replacing the placeholder
            // with "abc" sends "abc".
            if (!StringUtils.isEmptyString(userPW) && !userPW.equals("qwerasdf123")) {
                mNutsLoginSupport.NutsLogin(userName, userPW, false);
            } else if(userPW.isEmpty()){
                // An empty field shows the "33" message as a toast and no login request is made.
                NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("33"), 2);
            } else {
                // The field holds the placeholder, which initData sets when userConfig has a
                // password, or only spaces; with no saved record the typed text is sent.
                mNutsLoginSupport.NutsLogin(userName, userConfig != null ? userConfig.getUserpw() : userPW, true);
            }
        }else if(view.getId() == login_btn_regID){
            // Puts the register screen into the activity's "nuts_empty" container; no back-stack
            // entry is added, so this fragment is replaced rather than kept.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsRegisterFragment.newInstance()).commit();
        }else if(view.getId() == login_btn_guestID){
            // Guest login identifies the player by the installation id from Installations.
            mNutsLoginSupport.NutsGuestLogin(Installations.id(getContext()));
        }else if(view.getId() == login_btn_facebookID){
            // Starts Facebook login with the kept manager; its result comes back through
            // onActivityResult above.
            mNutsLoginSupport.NutsFacebokLogin(mCallbackManager);
        }else if(view.getId() == login_tv_getpwID){
            // The forget-password screen opens only after the player confirms the info dialog;
            // declining leaves this screen as it is.
            NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("pwInfo"), NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_confirm"), new NutsDialogInfoCallback() {
                @Override
                public void onResult(boolean isok) {
                    if(isok) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsForgetFragment.newInstance()).commit();
                    }
                }
            });
        }
    }
}
