/*
 * Shows an email-binding form: the user enters an email, requests a verification code, then enters
 * the code and confirms. The stored user row is loaded once in onCreateView, and its ticket is
 * sent with both requests through NutsGameSDK. A successful code request starts a 60-second
 * countdown on the request button, driven by a Handler and a Runnable that re-posts itself each
 * second. It also makes the code field editable. A successful bind writes the email into the local
 * UserConfig and finishes the activity once the result dialog calls back.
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
import android.widget.TextView;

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
import com.weltario.play.utils.StringUtils;

import java.util.UUID;

/**
 * Description:邮箱绑定
 */
public class NutsBindFragment extends Fragment implements View.OnClickListener {
    private EditText nuts_bind_name;
    private EditText nuts_bind_pw;
    private Button nuts_bind_get;
    private Button nuts_bind_yes;
    private TextView nuts_bind_info;
    private Button nuts_bind_back;
    private int nuts_bind_backID;
    /**
     * View ids are resolved by resource name at runtime, so onClick compares clicked ids against
     * these stored values instead of R constants.
     */
    private int nuts_bind_getID;
    private int nuts_bind_yesID;
    /**
     * Loaded from the DAO row with id "1"; both the tracking event and the successful bind read
     * it.
     */
    private UserConfig userConfig;
    /**
     * Passed as an argument to getEmialCode and BindEmail; stays null when no UserConfig row
     * exists.
     */
    private String ticket;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The arguments Bundle is created empty; this fragment reads nothing from it.
     */
    public static NutsBindFragment newInstance() {

        Bundle args = new Bundle();

        NutsBindFragment fragment = new NutsBindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name through NutsResUtils and inflated without a parent.
        View view = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_bind_email", "layout"), null);
        NutsConstant.FragmentTAG=false;
        // When no row "1" exists, ticket keeps its null value and Track_bind later returns before
        // sending anything.
        userConfig =DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        if(userConfig!=null){
            ticket=userConfig.getTicket();
        }
        initView(view);
        return view;
    }


    private void initView(View view) {
        // These header views belong to the hosting activity, not this fragment's layout: logo and
        // close are hidden, and back and title are shown.
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_logo", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(),"design_back","id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id")).setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id"))).setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_usercenter"));
        // Back swaps the "nuts_empty" container to the user fragment when NutsConstant.isSetting
        // is set, otherwise to the login fragment, both with slide animations.
        getActivity().findViewById(NutsResUtils.getResId(getContext(),"design_back","id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NutsConstant.isSetting) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right) //设置动画
                            .replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsUserFragment.newInstance()).commit();

                } else {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right) //设置动画
                            .replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsLoginFragment.newInstance()).commit();
                }
            }
        });
        nuts_bind_name = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_bind_name", "id"));
        nuts_bind_name.setHint(NutsLangConfig.getInstance().findMessage("nuts_email"));
        nuts_bind_pw = (EditText) view.findViewById(NutsResUtils.getResId(getContext(), "nuts_bind_pw", "id"));
        // Hints and button texts come from NutsLangConfig message keys.
        nuts_bind_pw.setHint(NutsLangConfig.getInstance().findMessage("44"));
        nuts_bind_getID = NutsResUtils.getResId(getContext(), "nuts_bind_get", "id");
        nuts_bind_get = (Button) view.findViewById(nuts_bind_getID);
        nuts_bind_get.setText(NutsLangConfig.getInstance().findMessage("26"));
        nuts_bind_get.setOnClickListener(this);

        nuts_bind_yesID = NutsResUtils.getResId(getContext(), "nuts_bind_yes", "id");
        nuts_bind_yes = (Button) view.findViewById(nuts_bind_yesID);
        nuts_bind_yes.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_confirm"));
        nuts_bind_yes.setOnClickListener(this);

        // The code field starts not focusable in touch mode; a successful code request turns it
        // on.
        nuts_bind_pw.setFocusableInTouchMode(false);
        // contains("ar") is a substring test, so any language string holding "ar" right-aligns
        // both text fields.
        if (NutsSDKConfig.getLanguage().contains("ar")) {
            nuts_bind_name.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
        }
        if (NutsSDKConfig.getLanguage().contains("ar")) {
            nuts_bind_pw.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
        }
        // SpringOpen is applied to each of the two inputs and two buttons.
        SpringSupport.getInstance().SpringOpen(nuts_bind_name);
        SpringSupport.getInstance().SpringOpen(nuts_bind_pw);
        SpringSupport.getInstance().SpringOpen(nuts_bind_get);
        SpringSupport.getInstance().SpringOpen(nuts_bind_yes);
        Track_bind();
    }
    /**
     * Builds a tracking event with a random UUID action id and the time in whole seconds
     * (1700000000123 ms becomes 1700000000). It adds the installation id, then returns without
     * sending when there is no user row.
     */
    private void Track_bind(){
        TrackingBean bean=new TrackingBean();
        bean.setActionId(UUID.randomUUID().toString());
        bean.setTime(System.currentTimeMillis()/1000);
        bean.setMachineId(Installations.id(getContext()));
        if (userConfig == null) {
            return;
        }
        bean.setUserid(userConfig.getUserID());
        bean.setTrackData("null");
        bean.setAction("Track_Bind");
        NutsTracking.tracking(bean);
    }
    /**
     * Seconds left on the resend countdown; reset to 60 when it reaches zero, so the next request
     * counts down from 60 again.
     */
    private int recLen = 60;//60秒
    /**
     * The Handler is created with the fragment, so the countdown Runnable is posted to that
     * thread's queue.
     */
    Handler handler = new Handler();
    /**
     * Each tick lowers recLen and shows the rest, for example 60 becomes 59 and the button shows
     * "59s". On the sixtieth tick recLen hits 0: the button text and clickability are restored,
     * and the Runnable is not posted again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            if (recLen == 0) {
                nuts_bind_get.setClickable(true);
                nuts_bind_get.setText(NutsLangConfig.getInstance().findMessage("26"));
                recLen = 60;
            } else {
                nuts_bind_get.setText(recLen + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };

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
        // Drops any pending countdown tick so the Runnable does not touch the button after the
        // fragment is destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
    @Override
    public void onClick(View v) {
        // Code request: the email must pass matchEmail before a progress dialog is shown and the
        // request is sent.
        if (v.getId() == nuts_bind_getID) {
            final String email = nuts_bind_name.getEditableText().toString();
            if (!NutsGameUtils.matchEmail(getContext(), email)) {
                return;
            }

            NutsGameUtils.showProgrssDialog(getActivity(), true, NutsLangConfig.getInstance().findMessage("21"));
            NutsGameSDK.getInstance().getEmialCode(new JsonCallback() {
                @Override
                public void onSuccess(String json) {

                    // An empty response only closes the progress dialog; the button and code field
                    // keep their state.
                    if (StringUtils.isEmptyString(json)) {
                        NutsGameUtils.hideProgressDialog();
                        return;
                    }
                    SucessBean bean = NutsGameUtils.getInstance().StringToBaen(json, SucessBean.class);
                    NutsGameUtils.hideProgressDialog();
                    // Code 1 shows the message for key "22", starts the countdown one second
                    // later, blocks further requests and unlocks the code field. Any other code
                    // shows key "5" and leaves the button clickable.
                    if (bean.getCode() == 1) {
                        NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("22"), NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_confirm"), new NutsDialogInfoCallback() {
                            @Override
                            public void onResult(boolean isConfirm) {
                            }
                        });
                        handler.postDelayed(runnable, 1000);
                        nuts_bind_get.setClickable(false);
                        nuts_bind_pw.setFocusableInTouchMode(true);
                    } else {
                        NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("5"), "OK", new NutsDialogInfoCallback() {
                            @Override
                            public void onResult(boolean isConfirm) {
                            }
                        });
                        nuts_bind_get.setClickable(true);
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    // On a request failure the progress dialog is closed, the message for key "24"
                    // is shown, and the button becomes clickable again.
                    NutsGameUtils.hideProgressDialog();
                    NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("24"), "OK", new NutsDialogInfoCallback() {
                        @Override
                        public void onResult(boolean isConfirm) {
                        }
                    });
                    nuts_bind_get.setClickable(true);
                }
            }, ticket, email);
        } else if (v.getId() == nuts_bind_yesID) {
            // The email is read again from the field at confirm time, so it is whatever the field
            // holds now, not necessarily the value used for the code request.
            final String email = nuts_bind_name.getEditableText().toString();
            String code = nuts_bind_pw.getEditableText().toString();

            // Only the code is checked in this branch; matchCode returning false stops before any
            // request.
            if (!NutsGameUtils.matchCode(getContext(), code)) {
                return;
            }
            nuts_bind_pw.setFocusableInTouchMode(true);
            NutsGameUtils.showProgrssDialog(getActivity(), true, NutsLangConfig.getInstance().findMessage("25"));
            NutsGameSDK.getInstance().BindEmail(new JsonCallback() {
                @Override
                public void onSuccess(String json) {
                    // The response is parsed before the progress dialog is closed.
                    final SucessBean bean = NutsGameUtils.getInstance().StringToBaen(json, SucessBean.class);
                    NutsGameUtils.hideProgressDialog();

                    if (bean.getCode() == 1) {
                        // On code 1 the email is stored in the shared UserConfig and saved with
                        // newOrUpdate, so later reads of row "1" include it.
                        userConfig.setEmial(email);
                        DBManager.getInstance().getDao(UserConfig.class).newOrUpdate(userConfig);

                        NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("bindSucess"), "OK", new NutsDialogInfoCallback() {
                            @Override
                            public void onResult(boolean isConfirm) {
                                // The activity is finished only when the success dialog's callback
                                // runs.
                                getActivity().finish();
                            }
                        });
                    } else {
                        // Any non-1 code is passed to showServiceInfo.
                        NutsGameUtils.showServiceInfo(getContext(), bean.getCode());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    NutsGameUtils.hideProgressDialog();
                    NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("24"), "OK", new NutsDialogInfoCallback() {
                        @Override
                        public void onResult(boolean isConfirm) {
                        }
                    });
                }
            }, ticket, email, code);
        }
    }

}
