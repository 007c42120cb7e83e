/*
 * Runs a password reset in two steps: request a code for an account, then confirm that code with a
 * new password. onCreateView reads the stored user with id "1" and its ticket, and initView
 * adjusts the host activity's header views, wires the back button and both action buttons, and
 * logs a tracking event. Pressing the get button, when the account passes matchAccount, asks the
 * server to send a code; once the info dialog is accepted, the code and password fields unlock and
 * a 60-second countdown starts, kept in recLen and driven by handler and runnable. Pressing
 * confirm, when the password passes matchPw, sends account, code and password, and on code 1
 * stores the returned ticket and returns to a login screen.
 */
package com.weltario.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltario.play.bean.LoginBean;
import com.weltario.play.bean.SucessBean;
import com.weltario.play.bean.TrackingBean;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.callback.NutsDialogInfoCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.support.NutsTracking;
import com.weltario.play.support.SpringSupport;
import com.weltario.play.utils.Installations;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;

import java.util.UUID;

public class NutsForgetFragment extends Fragment implements View.OnClickListener {
    /**
     * Root layout; its empty click listener makes it clickable, so touches on the form background
     * are consumed here.
     */
    private LinearLayout forget;
    EditText nuts_forget_name;
    private EditText nuts_forget_pw, nuts_forget_code;
    private Button nuts_forget_get, nuts_forget_back, nuts_forget_yes;
    private TextView nuts_forget_info;
    /**
     * This id and the two below are resolved once in initView so onClick can tell the buttons
     * apart by comparing v.getId().
     */
    private int nuts_forget_yesID;
    private int nuts_forget_getID;
    private int nuts_forget_backID;
    /**
     * Seconds left in the resend countdown; runnable lowers it each second and sets it back to 60
     * when it reaches 0.
     */
    private int recLen = 60;
    /**
     * Ticket of the stored user, read in onCreateView; it stays null when no user is stored.
     */
    private String ticket;
    private UserConfig userConfig;

    public static NutsForgetFragment newInstance() {
        Bundle args = new Bundle();
        NutsForgetFragment fragment = new NutsForgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_forget", "layout"), null);
        NutsConstant.FragmentTAG = false;
        userConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        // The ticket is read, and the confirm step stores the new one, only when a stored user exists.
        if (userConfig != null) {
            ticket = userConfig.getTicket();
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The header views belong to the host activity, not this fragment, so they are found
        // through getActivity(); on this screen the logo and back button show while close and
        // message are hidden.
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_logo", "id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_back", "id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id")).setVisibility(View.GONE);
        // Back goes to the English login screen when loginWithEN is set, else to NutsLoginFragment
        // when loginWithVI is set; with neither flag set the tap does nothing.
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NutsConstant.loginWithEN) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsLoginFragment_enlogin.newInstance()).commit();
                } else if (NutsConstant.loginWithVI) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsLoginFragment.newInstance()).commit();
                }
            }
        });
        forget = view.findViewById(NutsResUtils.getResId(getContext(), "forget", "id"));
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        nuts_forget_yesID = NutsResUtils.getResId(getContext(), "nuts_forget_yes", "id");
        nuts_forget_yes = view.findViewById(nuts_forget_yesID);
        nuts_forget_yes.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_confirm"));
        nuts_forget_yes.setOnClickListener(this);
        nuts_forget_getID = NutsResUtils.getResId(getContext(), "nuts_forget_get", "id");
        nuts_forget_get = view.findViewById(nuts_forget_getID);
        nuts_forget_get.setText(NutsLangConfig.getInstance().findMessage("26"));
        nuts_forget_get.setOnClickListener(this);
        nuts_forget_code = view.findViewById(NutsResUtils.getResId(getContext(), "nuts_forget_code", "id"));
        // The code and password fields start unable to take focus by touch and unlock only after a
        // code request succeeds and its dialog is accepted.
        nuts_forget_code.setFocusableInTouchMode(false);
        nuts_forget_code.setHint(NutsLangConfig.getInstance().findMessage("44"));
        nuts_forget_pw = view.findViewById(NutsResUtils.getResId(getContext(), "nuts_forget_pw", "id"));
        nuts_forget_pw.setFocusableInTouchMode(false);
        nuts_forget_pw.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_password_tips"));
        // For any language string containing "ar", the text in the code and password fields is
        // aligned to the right.
        if (NutsSDKConfig.getLanguage().contains("ar")) {
            nuts_forget_code.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        if (NutsSDKConfig.getLanguage().contains("ar")) {
            nuts_forget_pw.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        nuts_forget_name = view.findViewById(NutsResUtils.getResId(getContext(), "nuts_forget_name", "id"));
        nuts_forget_name.setHint(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_account_tips"));
        SpringSupport.getInstance().SpringOpen(nuts_forget_name);
        SpringSupport.getInstance().SpringOpen(nuts_forget_yes);
        SpringSupport.getInstance().SpringOpen(nuts_forget_get);
        SpringSupport.getInstance().SpringOpen(nuts_forget_code);
        SpringSupport.getInstance().SpringOpen(nuts_forget_pw);
        Track_Foeget();
    }

    /**
     * Sends a "Track_Forget" event carrying a random action id, the time in whole seconds and the
     * install id; the bean is filled first, but nothing is sent when no user is stored, because
     * the event also needs the user id.
     */
    private void Track_Foeget() {
        TrackingBean trackingBean = new TrackingBean();
        trackingBean.setActionId(UUID.randomUUID().toString());
        // Milliseconds divided by 1000 give whole seconds, with the remainder dropped: 12,345,678
        // ms becomes 12,345.
        trackingBean.setTime(System.currentTimeMillis() / 1000);
        trackingBean.setMachineId(Installations.id(getContext()));
        trackingBean.setTrackData("null");
        trackingBean.setAction("Track_Forget");
        if (userConfig == null) {
            return;
        }
        trackingBean.setUserid(userConfig.getUserID());
        NutsTracking.tracking(trackingBean);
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
        // Removing the pending runnable stops the countdown from touching the button once the
        // fragment is destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The Handler drives the resend countdown on the thread that created the fragment. onDestroy
     * removes the runnable.
     */
    Handler handler = new Handler();
    /**
     * Runs once a second: lowers recLen and shows it as "Ns" on the get button, and when it hits 0
     * restores the button label, makes the button clickable and resets recLen to 60 without
     * posting itself again. The first run after posting shows "59s", and the 60th run reaches 0.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            if (recLen == 0) {
                nuts_forget_get.setClickable(true);
                nuts_forget_get.setText(NutsLangConfig.getInstance().findMessage("26"));
                recLen = 60;
            } else {
                nuts_forget_get.setText(recLen + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Request-code branch; when matchAccount rejects the account text nothing is sent.
        if (v.getId() == nuts_forget_getID) {
            if (NutsGameUtils.matchAccount(getContext(), nuts_forget_name.getEditableText().toString())) {
                NutsGameUtils.showProgrssDialog(getActivity(), true, NutsLangConfig.getInstance().findMessage("21"));
                // The account text is sent as typed; in both callbacks the progress dialog is
                // hidden before the detach check, so it is closed even when the screen is gone.
                NutsGameSDK.getInstance().BackendResetPasswordEmailSend(new JsonCallback() {
                    @Override
                    public void onSuccess(String result) {
                        SucessBean sBean = NutsGameUtils.getInstance().StringToBaen(result, SucessBean.class);
                        NutsGameUtils.hideProgressDialog();
                        // The user may have left this screen while the request ran.
                        if (getActivity() == null) {
                            return;
                        }
                        // On code 1 the countdown and the field unlock start only if the dialog
                        // reports a true result; any other code makes the button clickable and
                        // passes the code to showServiceInfo.
                        if (sBean.getCode() == 1) {
                            NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("22"), NutsLangConfig.getInstance().findMessage("23"), new NutsDialogInfoCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    if (result) {
                                        // The first tick comes one second after acceptance, so the
                                        // button first reads "59s".
                                        handler.postDelayed(runnable, 1000);
                                        nuts_forget_get.setClickable(false);
                                        nuts_forget_pw.setFocusableInTouchMode(true);
                                        nuts_forget_code.setFocusableInTouchMode(true);
                                    }
                                }
                            });
                        } else {
                            nuts_forget_get.setClickable(true);
                            NutsGameUtils.showServiceInfo(getContext(), sBean.getCode());
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        NutsGameUtils.hideProgressDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("24"), NutsLangConfig.getInstance().findMessage("23"), new NutsDialogInfoCallback() {
                            @Override
                            public void onResult(boolean result) {
                            }
                        });
                        // After a failed request the button is made clickable so the user can ask
                        // again.
                        nuts_forget_get.setClickable(true);
                    }
                }, nuts_forget_name.getEditableText().toString());
            }
        }
        // Confirm branch; only the password is checked, through matchPw, and the account and code
        // are sent as typed.
        if (v.getId() == nuts_forget_yesID) {
            if (NutsGameUtils.matchPw(getContext(), nuts_forget_pw.getEditableText().toString())) {
                NutsGameUtils.showProgrssDialog(getActivity(), true, NutsLangConfig.getInstance().findMessage("25"));
                NutsGameSDK.getInstance().BackendResetPasswordByCode(new JsonCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LoginBean lBean = NutsGameUtils.getInstance().StringToBaen(result, LoginBean.class);
                        NutsGameUtils.hideProgressDialog();
                        if (lBean.getCode() == 1) {
                            // The new ticket from the response replaces the stored one, if any,
                            // before switching to the login screen.
                            if (userConfig != null) {
                                // The ticket is stored only when a user row exists, and this
                                // happens before the detach check, so it is saved even if the user
                                // has left the screen.
                                userConfig.setTicket(lBean.getData().getTicket());
                                DBManager.getInstance().getDao(UserConfig.class).newOrUpdate(userConfig);
                            }
                            // The user may have left this screen while the request ran.
                            if (getActivity() == null) {
                                return;
                            }
                            // Returns to the login screen chosen by loginWithEN with a slide
                            // animation; unlike the back button, every case without loginWithEN
                            // goes to NutsLoginFragment.
                            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsConstant.loginWithEN ? NutsLoginFragment_enlogin.newInstance() : NutsLoginFragment.newInstance()).commit();
                            NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("pwInfomessage"), 1);
                        } else if (getActivity() != null) {
                            NutsGameUtils.showServiceInfo(getContext(), lBean.getCode());
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        NutsGameUtils.hideProgressDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        // A failed request shows a toast with the service-error message instead of
                        // a dialog.
                        NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("nuts_service_err"), 4);
                    }
                }, nuts_forget_name.getEditableText().toString(), nuts_forget_code.getEditableText().toString(), nuts_forget_pw.getEditableText().toString());
            }
        }
    }
}
