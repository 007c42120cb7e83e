/*
 * Shows a panel of saved login accounts that the player can log in with again, plus three switches
 * for choosing one login type to save. onCreateView loads the user record stored under id "1",
 * creates a NutsLoginSupport and creates a Facebook CallbackManager, all before initView, which
 * reads them. Each account row is made visible only when the record's matching field equals its
 * type constant. A tap on a row passes a code from 1 to 3 to loginWith, which picks the login
 * call. The switches act as a single choice and save it through NutsSDKConfig, while
 * onActivityResult forwards results to the CallbackManager so the Facebook flow can finish.
 */
package com.weltario.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.db.DBManager;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsLoginSupport;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.utils.Installations;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.view.SwitchButton;

public class NutsAccoutFragment extends Fragment {
    /**
     * Created in onCreateView; every row tap goes through it.
     */
    NutsLoginSupport loginSupport;
    /**
     * Public, and null when no record with id "1" exists. loginWith(1, ...) dereferences it.
     */
    public UserConfig userConfig;
    /**
     * Must exist before the Facebook login starts. It is the same instance that onActivityResult
     * forwards to, so the login result reaches it.
     */
    private CallbackManager mCallbackManager;

    public static NutsAccoutFragment newInstance() {

        Bundle args = new Bundle();
        NutsAccoutFragment fragment = new NutsAccoutFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view's layout_ attributes from the XML are not applied
        // against any container.
        View view = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_info_dialog2", "layout"), null);
        // Loaded before initView, which reads userConfig for the account name and for row
        // visibility.
        userConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        loginSupport = new NutsLoginSupport(getActivity());
        mCallbackManager = CallbackManager.Factory.create();
        initView(view);
        return view;
    }

    private void initSwitchButton(View view) {
        // Declared final so the three listeners below can reach each other's switches.
        final SwitchButton sbNuts, sbGuest, sbFacebook;
        sbNuts = (SwitchButton) view.findViewById(NutsResUtils.getResId(getContext(), "SwitchButton_nuts", "id"));
        sbGuest = (SwitchButton) view.findViewById(NutsResUtils.getResId(getContext(), "SwitchButton_guest", "id"));
        sbFacebook = (SwitchButton) view.findViewById(NutsResUtils.getResId(getContext(), "SwitchButton_facebook", "id"));
        sbNuts.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Checking one switch unchecks the other two and then saves its own type. The save
                // comes last so that, if setChecked notifies the other listeners, their null save
                // is overwritten. For example, checking guest while nuts is on ends with
                // NUTS_USER_GUEST stored.
                if (isChecked) {
                    NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("autoLogin"), 3);
                    sbGuest.setChecked(false);
                    sbFacebook.setChecked(false);
                    NutsSDKConfig.setLoginTypeAndOne("NUTS_USER_NUTS");
                }else{
                    // Unchecking saves null, so when all three switches are off no login type is
                    // stored.
                    NutsSDKConfig.setLoginTypeAndOne(null);
                }
            }
        });
        sbGuest.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Same pattern as the first switch, with the guest type saved last.
                if (isChecked) {
                    sbNuts.setChecked(false);
                    sbFacebook.setChecked(false);
                    NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("autoLogin"), 3);
                    NutsSDKConfig.setLoginTypeAndOne("NUTS_USER_GUEST");

                }else{

                    NutsSDKConfig.setLoginTypeAndOne(null);
                }
            }
        });
        sbFacebook.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Same pattern again for Facebook: uncheck the other two, then save
                // NUTS_USER_FACEBOOK.
                if (isChecked) {
                    sbNuts.setChecked(false);
                    sbGuest.setChecked(false);
                    NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("autoLogin"), 3);
                    NutsSDKConfig.setLoginTypeAndOne("NUTS_USER_FACEBOOK");
                }else{

                    NutsSDKConfig.setLoginTypeAndOne(null);

                }

            }
        });

    }

    public void initView(View view) {
        initSwitchButton(view);
        // These ids are looked up in the host activity, not in this fragment's view. The fragment
        // must therefore be attached to an activity whose layout contains them, and here only the
        // logo is left visible.
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_logo", "id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_back", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id")).setVisibility(View.GONE);

        RelativeLayout nutsAccoutnuts = (RelativeLayout) view.findViewById(NutsResUtils.getResId(getActivity(), "nuts_account_nuts", "id"));
        RelativeLayout nutsAccountfacebook = (RelativeLayout) view.findViewById(NutsResUtils.getResId(getActivity(), "nuts_account_facebook", "id"));
        RelativeLayout nutsAccoutguest = (RelativeLayout) view.findViewById(NutsResUtils.getResId(getActivity(), "nuts_account_guest", "id"));
        TextView nuts_account_nuts_tv = (TextView) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_account_nuts_tv", "id"));
        TextView nuts_account_facebook_tv = (TextView) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_account_facebook_tv", "id"));
        TextView nuts_account_guest_tv = (TextView) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_account_guest_tv", "id"));
        TextView messageAccount = (TextView) view.findViewById(NutsResUtils.getResId(getContext(), "message_account", "id"));
        messageAccount.setText(NutsLangConfig.getInstance().findMessage("account_message"));
        // Without a user record, the name text keeps its layout default.
        if (userConfig != null) {
            nuts_account_nuts_tv.setText(userConfig.getUsername());
        }
        FacebookConfig facebookConfig = DBManager.getInstance().getDao(FacebookConfig.class).queryById("1");

        // The Facebook name comes from a separate record, also stored under id "1"; if that record
        // is absent the text is left as is.
        if (facebookConfig != null) {
            nuts_account_facebook_tv.setText(facebookConfig.getFacebookName());

        }
        nuts_account_guest_tv.setText(NutsLangConfig.getInstance().findMessage("20"));
        if (userConfig != null) {


            // The null check comes before equals so that a missing field leaves the row's
            // visibility unchanged instead of throwing. Any row not made visible here keeps the
            // visibility set in the layout.
            if (userConfig.getNutsLogin() != null) {
                if (userConfig.getNutsLogin().equals("NUTS_USER_NUTS")) {
                    nutsAccoutnuts.setVisibility(View.VISIBLE);

                }
            }

            if (userConfig.getGuestLogin() != null) {

                if (userConfig.getGuestLogin().equals("NUTS_USER_GUEST")) {
                    nutsAccoutguest.setVisibility(View.VISIBLE);

                }

            }

            if (userConfig.getFacebookLogin() != null) {
                if (userConfig.getFacebookLogin().equals("NUTS_USER_FACEBOOK")) {
                    nutsAccountfacebook.setVisibility(View.VISIBLE);

                }

            }


        }
        // Row taps map to loginWith codes: 1 for the Nuts account, 2 for Facebook and 3 for guest.
        nutsAccoutnuts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWith(1, userConfig);
            }
        });

        nutsAccountfacebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                loginWith(2, userConfig);
            }
        });

        nutsAccoutguest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loginWith(3, userConfig);
            }
        });
    }

    private void loginWith(int loginType, UserConfig user) {

        // Case 1 logs in with the stored username and password and needs a non-null user. Case 2
        // hands over mCallbackManager for the Facebook flow. Case 3, and any other code, logs in
        // as guest with the id from Installations.
        switch (loginType) {

            case 1:
                loginSupport.NutsLogin(user.getUsername(), user.getUserpw());
                break;
            case 2:
                loginSupport.NutsFacebokLogin(mCallbackManager);
                break;
            case 3:
                loginSupport.NutsGuestLogin(Installations.id(getActivity()));
                break;
            default:
                loginSupport.NutsGuestLogin(Installations.id(getActivity()));

                break;

        }
    }

    /**
     * These lifecycle overrides only call through to super.
     */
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

        // mCallbackManager is null only before onCreateView has run. Once it is set, results go to
        // it and not to super.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);

        }
    }
}
