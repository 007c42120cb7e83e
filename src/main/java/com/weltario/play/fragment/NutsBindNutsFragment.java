/*
 * Turns a guest or Facebook-linked account into a regular account with a chosen name and password.
 * The "ActionBind" argument picks the path: Facebook uses source "facebook" and the stored
 * Facebook user id, otherwise source "android" and the installation id. After local checks, the
 * click handler calls FacebookBindNuts or BindNuts with id, password, name and source. Both
 * success callbacks go through onSucess, which on code 1 rewrites and saves UserConfig and then
 * logs in with the new credentials. The back button goes to the user fragment, the login fragment,
 * or finishes and reports the stored user to the login callback.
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

import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.bean.SucessBean;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsLoginSupport;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.support.SpringSupport;
import com.weltario.play.utils.Installations;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;

/**
 * Description:绑定账号页面(游客转普通帐号)
 */
public class NutsBindNutsFragment extends Fragment implements View.OnClickListener {
    /**
     * Set from the "ActionBind" argument; stays false when the fragment has no arguments.
     */
    private boolean isfaceook;
    private EditText nuts_bind_nuts_name;
    private EditText nuts_bind_nuts_pw;
    private EditText nuts_bind_nuts_pw_again;
    private Button nuts_bind_nuts_yes;
    private TextView nuts_bind_nuts_info;
    private Button nuts_bind_nuts_back;
    private int nuts_bind_nuts_backID;
    private int nuts_bind_nuts_yesID;
    private UserConfig userConfig;
    /**
     * Stays null on the Facebook path when no FacebookConfig row "1" exists, or when there is no
     * user row.
     */
    private String id;//设备ID或Facebook用户ID
    /**
     * Sent to the server as the account source; onCreateView sets it to "facebook" or "android".
     */
    private String oauthSource = "android";


    public NutsBindNutsFragment() {
    }

    /**
     * Stores the flag under "ActionBind", which onCreateView reads back into isfaceook.
     */
    public static NutsBindNutsFragment newInstance(boolean  actionfacebook) {
        Bundle args = new Bundle();
        args.putBoolean("ActionBind",actionfacebook);
        NutsBindNutsFragment fragment = new NutsBindNutsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NutsConstant.FragmentTAG = false;
        if(getArguments() !=null){
            isfaceook=getArguments().getBoolean("ActionBind");
        }
        View view = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_bind_account", "layout"), null);
        userConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        FacebookConfig config=DBManager.getInstance().getDao(FacebookConfig.class).queryById("1");
        // Without a UserConfig row the hosting activity is finished, and id and oauthSource keep
        // their initial values.
        if (userConfig == null) {
            getActivity().finish();
        }else{

            // The Facebook path takes its id from the stored FacebookConfig; the guest path uses
            // the installation id from Installations.
            if(isfaceook){
                oauthSource="facebook";
                if(config!=null){
                    id=config.getFacebookUserid();
                }

            }else{
                oauthSource="android";
                id = Installations.id(getContext());

            }
        }
        initView(view);
        return view;
    }


    private void initView(View view) {
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_logo", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_back", "id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id")).setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id"))).setText(NutsLangConfig.getInstance().findMessage(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_usercenter")));
        // Back goes to the user fragment when isSetting is set, else to NutsLoginFragment_En when
        // islogin is set. Otherwise it finishes the activity and, if a user row exists, sends its
        // id, type and ticket to the login callback and shows a toast.
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NutsConstant.isSetting) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsUserFragment.newInstance()).commit();

                } else if (NutsConstant.islogin) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsLoginFragment_En.newInstance()).commit();
                }else{
                    getActivity().finish();
                    Bundle bundle = new Bundle();
                    UserConfig userconfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
                    if (userconfig != null) {
                        // Concatenating with "" turns the user id into a String for the Bundle.
                        bundle.putString("NUTS_USER_ID", "" + userconfig.getUserID());
                        bundle.putString("NUTS_USER_TYPE", userconfig.getUserType());
                        bundle.putString("NUTS_USER_TICKET", userconfig.getTicket());
                        NutsGameSDK.getNutsLoginCallback().onSuccess(bundle);
                        NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("tourist_signin_alert"), 1);

                    }
                }
            }
        });
        // The repeat-password field is found under view id "nuts_bind_pw", while the first
        // password field uses "nuts_bind_nuts_pw".
        nuts_bind_nuts_pw_again = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_bind_pw", "id"));
        nuts_bind_nuts_pw_again.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_repeatpassword"));
        nuts_bind_nuts_name = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_bind_nuts_name", "id"));
        nuts_bind_nuts_name.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_account_tips"));
        nuts_bind_nuts_pw = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_bind_nuts_pw", "id"));
        nuts_bind_nuts_pw.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_password_tips"));
        nuts_bind_nuts_yesID = NutsResUtils.getResId(getContext(), "nuts_bind_nuts_yes", "id");
        nuts_bind_nuts_yes = (Button) view.findViewById(nuts_bind_nuts_yesID);
        nuts_bind_nuts_yes.setOnClickListener(this);
        nuts_bind_nuts_yes.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_confirm"));

        // Only the name and first password fields are right-aligned for languages containing "ar";
        // the repeat field keeps its gravity.
        if (NutsSDKConfig.getLanguage().contains("ar")) {
            nuts_bind_nuts_name.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
        }
        if (NutsSDKConfig.getLanguage().contains("ar")) {
            nuts_bind_nuts_pw.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
        }
        SpringSupport.getInstance().SpringOpen(nuts_bind_nuts_pw_again);
        SpringSupport.getInstance().SpringOpen(nuts_bind_nuts_name);
        SpringSupport.getInstance().SpringOpen(nuts_bind_nuts_pw);
        SpringSupport.getInstance().SpringOpen(nuts_bind_nuts_yes);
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == nuts_bind_nuts_yesID) {
            final String name = nuts_bind_nuts_name.getEditableText().toString();
            final String pw = nuts_bind_nuts_pw.getEditableText().toString();
            String pwAgain = nuts_bind_nuts_pw_again.getEditableText().toString();
            // Checks run in order: account format, then password format, then a non-empty repeat
            // equal to the password. Failing any one returns before the progress dialog, and this
            // method shows no message for a repeat mismatch.
            if (!NutsGameUtils.matchAccount(getContext(), name)) {
                return;
            }
            if (!NutsGameUtils.matchPw(getContext(), pw)) {
                return;
            }
            if (pwAgain.isEmpty() || !pw.equals(pwAgain)) {
                return;
            }

            NutsGameUtils.showProgrssDialog(getActivity(), true, "Loading...");
            // Both bind calls take the same argument order, id, pw, name, oauthSource, and differ
            // only in the SDK method called.
            if(isfaceook){
                NutsGameSDK.getInstance().FacebookBindNuts(new JsonCallback() {
                    @Override
                    public void onSuccess(String json) {
                        SucessBean bean = NutsGameUtils.getInstance().StringToBaen(json, SucessBean.class);
                        onSucess(bean, name, pw);

                    }

                    @Override
                    public void onFailure(Exception e) {
                        NutsGameUtils.hideProgressDialog();
                        // A request failure closes the progress dialog and shows the
                        // "nuts_service_err" message as a toast with 4 as its last argument.
                        NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("nuts_service_err"), 4);
                    }
                }, id, pw, name,oauthSource);
            }else{
                NutsGameSDK.getInstance().BindNuts(new JsonCallback() {
                    @Override
                    public void onSuccess(String json) {
                        SucessBean bean = NutsGameUtils.getInstance().StringToBaen(json, SucessBean.class);
                        onSucess(bean, name, pw);

                    }

                    @Override
                    public void onFailure(Exception e) {
                        NutsGameUtils.hideProgressDialog();
                        NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("nuts_service_err"), 4);
                    }
                }, id, pw, name,oauthSource);

            }




        }
    }

    /**
     * Shared by both bind paths; it closes the progress dialog before looking at the result code.
     */
    private void onSucess(SucessBean bean, String name, String pw) {
        NutsGameUtils.hideProgressDialog();
        // Code 1 stores the new name, password and type NUTS_USER_NUTS in the shared UserConfig.
        // Any other code is passed to showServiceInfo.
        if (bean.getCode() == 1) {
            userConfig.setUsername(name);
            userConfig.setUserpw(pw);
            userConfig.setUserType("NUTS_USER_NUTS");
            // Clears only the login field that matches the path taken: Facebook login on the
            // Facebook path, guest login otherwise.
            if(isfaceook){
                userConfig.setFacebookLogin(null);
            }else{
                userConfig.setGuestLogin(null);
            }

            // The updated user row is saved before NutsLogin starts a login with the new name and
            // password.
            DBManager.getInstance().getDao(UserConfig.class).newOrUpdate(userConfig);
            NutsLoginSupport support = new NutsLoginSupport(getActivity());
            support.NutsLogin(name, pw, false);
        } else {
            NutsGameUtils.showServiceInfo(getContext(), bean.getCode());
        }
    }
}
