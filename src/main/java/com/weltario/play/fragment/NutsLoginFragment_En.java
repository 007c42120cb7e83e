/*
 * Shows the first login screen and picks its layout from the static flags NutsConstant.loginWithAR
 * and loginWithEN. The AR layout gets only the header, guest and Facebook controls, set up by
 * initGoogle. The EN layout also gets sign-in and sign-up buttons through initView, which then
 * calls initGoogle. Sign-in and sign-up swap other fragments into the "nuts_empty" container,
 * while guest and Facebook login go through NutsLoginSupport.
 */
package com.weltario.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.core.NutsGoogleSupport;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsLoginSupport;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.utils.FontCustom;
import com.weltario.play.utils.Installations;
import com.weltario.play.utils.NutsSharePrefence;

public class NutsLoginFragment_En extends Fragment implements View.OnClickListener {
    private NutsLoginSupport mNutsLoginSupport;
    private CallbackManager mCallbackManager;

    private Button login_btn_facebook, login_btn_guest, login_btn_login, login_btn_reg;
    private TextView com_facebook_device_dialog_title;
    private int  login_btn_facebookID, login_btn_guestID, login_btn_loginID, login_btn_regID,login_btn_googleID;
    private UserConfig userConfig;
    private String mTicket;
    /**
     * Holds the layout that was inflated last, and stays null if neither flag is set.
     */
    private View view ;
    private boolean isFinish;
    /**
     * Created in onCreateView and offered results in onActivityResult.
     */
    NutsGoogleSupport googleCalls;
    public static NutsLoginFragment_En newInstance() {
        Bundle bundle = new Bundle();
        NutsLoginFragment_En nutsLoginFragment_en = new NutsLoginFragment_En();
        nutsLoginFragment_en.setArguments(bundle);
        return nutsLoginFragment_en;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // If both flags are set, the AR layout is built first and then replaced by the EN one, so
        // only the EN view is returned; if neither is set, onCreateView returns null and the
        // fragment has no UI.
        if(NutsConstant.loginWithAR){
            view = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_login_ar", "layout"), null);
            initGoogle(view);
        }
        if( NutsConstant.loginWithEN){
            view = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_login_en", "layout"), null);
            initView(view);
        }
        // These are created after the views are wired, which works because they are used only from
        // onClick and onActivityResult, and both run after onCreateView returns.
        mNutsLoginSupport = new NutsLoginSupport(getActivity());
        mCallbackManager = CallbackManager.Factory.create();
        NutsConstant.FragmentTAG = true;
        googleCalls = new NutsGoogleSupport(getActivity());
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initGoogle(View view){
        //初始化控件
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_logo", "id")).setVisibility(View.VISIBLE);
        // Same header setup as the other login screen: the activity's logo stays visible and its
        // other header buttons are hidden, with close brought back only when switching accounts.
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_back", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id")).setVisibility(View.GONE);


        if(NutsConstant.switchAccount){
            getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setVisibility(View.VISIBLE);
            getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new NutsSharePrefence(getActivity()).saveString("Login", "Login");
                    getActivity().finish();
                    NutsGameSDK.getNutsLoginCallback().onCancel();
                }
            });
        }

        login_btn_guestID = NutsResUtils.getResId(getContext(), "login_btn_guest", "id");
        login_btn_guest = (Button) view.findViewById(login_btn_guestID);
        login_btn_guest.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_touristsignin"));
        login_btn_guest.setOnClickListener(this);
        // Both buttons take their typeface from FontCustom.setFont2, and the Facebook button keeps
        // the text its layout gives it.
        login_btn_guest.setTypeface(FontCustom.setFont2(getContext()));

        login_btn_facebookID = NutsResUtils.getResId(getContext(), "login_btn_facebook", "id");
        login_btn_facebook = (Button) view.findViewById(login_btn_facebookID);
        login_btn_facebook.setOnClickListener(this);
        login_btn_facebook.setTypeface(FontCustom.setFont2(getContext()));

        com_facebook_device_dialog_title = (TextView) view.findViewById(NutsResUtils.getResId(getContext(), "com_facebook_device_dialog_title", "id"));


        // The Facebook button is hidden when NutsSDKConfig says not to offer it, though its click
        // listener stays registered.
        if (!NutsSDKConfig.isShowFacebookLogin()){
            login_btn_facebook.setVisibility(View.GONE);
        }
    }

    private void initView(View view){
        login_btn_loginID = NutsResUtils.getResId(getContext(), "login_btn_login", "id");
        login_btn_login = (Button) view.findViewById(login_btn_loginID);
        login_btn_login.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signin"));
        login_btn_login.setOnClickListener(this);

        login_btn_regID = NutsResUtils.getResId(getContext(), "login_btn_reg", "id");
        login_btn_reg = (Button) view.findViewById(login_btn_regID);
        login_btn_reg.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signup"));
        login_btn_reg.setOnClickListener(this);


       // Called last so the EN layout also gets the header, guest and Facebook setup.
       initGoogle(view);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the first handler present, trying the Facebook manager, then the Google
        // helper, then the default handling.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }else  if(googleCalls != null){
            googleCalls.onActivityResult(requestCode, resultCode, data);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == login_btn_loginID){
            // Sign-in does not log in from this screen; it swaps NutsLoginFragment_enlogin into
            // the same container.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsLoginFragment_enlogin.newInstance()).commit();

        }else if(view.getId() == login_btn_regID){
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsRegisterFragment.newInstance()).commit();
        }else if(view.getId() == login_btn_guestID){
            // Guest login uses the installation id, as on the other login screen.
            mNutsLoginSupport.NutsGuestLogin(Installations.id(getContext()));
        }else if(view.getId() == login_btn_facebookID){
            mNutsLoginSupport.NutsFacebokLogin(mCallbackManager);
        }else if (view.getId() == login_btn_googleID){
            mNutsLoginSupport.GoogleLogin();
        }
    }
}
