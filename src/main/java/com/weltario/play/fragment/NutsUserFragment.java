/*
 * Runs the user center screen, which offers two account-binding actions. onCreateView creates a
 * CallbackManager, loads the stored UserConfig row with id "1", and builds the view. The email
 * button checks that cached row's user type. A guest is asked to confirm first and then goes to
 * NutsBindNutsFragment; anyone else goes straight to NutsBindFragment. The Facebook button starts
 * a Facebook login through NutsLoginSupport. onActivityResult forwards the login result to the
 * same CallbackManager. The FacebookInfo callback then sends the Facebook id and the stored ticket
 * to NUtsBindFacebook. The shared flags SettingTAG and isNUtsBindFacebook are set around these
 * flows.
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
import com.weltario.play.bean.SucessBean;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.callback.NutsDialogInfoCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsLoginSupport;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;

public class NutsUserFragment extends Fragment implements View.OnClickListener {
    private View v;
    /**
     * Created once per view. The same instance is handed to the login flow and fed results in
     * onActivityResult.
     */
    private CallbackManager callbackManager;
    private Button bind_email;
    private Button bind_facebook;
    /**
     * Snapshot of the stored user row, read once when the view is built. The email handler reads
     * this copy; the Facebook handler reads the row again.
     */
    private UserConfig userConfig;

    public static NutsUserFragment newInstance() {
        Bundle args = new Bundle();
        NutsUserFragment fragment = new NutsUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_user2", "layout"), null);
        callbackManager = CallbackManager.Factory.create();
        userConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        initView(v);
        return v;
    }

    private void initView(View v) {
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_logo", "id")).setVisibility(View.VISIBLE);
        // Unlike the register screen, the header shows close and hides back, so this screen can
        // only be left by closing the activity.
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_back", "id")).setVisibility(View.GONE);
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id")).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_message", "id"))).setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_usercenter"));
        getActivity().findViewById(NutsResUtils.getResId(getContext(), "design_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        bind_email = (Button) v.findViewById(NutsResUtils.getResId(getContext(), "bin_email", "id"));
        bind_facebook = (Button) v.findViewById(NutsResUtils.getResId(getContext(), "bind_facebook", "id"));
        bind_email.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_bindemail"));
        bind_facebook.setText(NutsLangConfig.getInstance().findMessage("46"));

        bind_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before either email path is taken, so it is true whether or not a guest
                // confirms the dialog.
                NutsConstant.SettingTAG = true;
                // Guests must confirm a dialog before binding. Registered users skip it.
                if (userConfig.getUserType().equals("NUTS_USER_GUEST")) {
                    NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("30"), NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_confirm"), new NutsDialogInfoCallback() {
                        @Override
                        public void onResult(boolean result) {
                            // Only a positive dialog result opens the bind screen. A negative
                            // result leaves the user here, with SettingTAG still set.
                            if (result) {
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                                        .replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsBindNutsFragment.newInstance(false)).commit();
                            }
                        }
                    });
                } else {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                            .replace(NutsResUtils.getResId(getContext(), "nuts_empty", "id"), NutsBindFragment.newInstance()).commit();
                }
            }
        });
        bind_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutsConstant.SettingTAG = true;
                // Marks a Facebook bind as in progress. It is cleared as soon as the login reports
                // an id.
                NutsConstant.isNUtsBindFacebook = true;
                NutsLoginSupport mNutsLoginSupport = new NutsLoginSupport(getActivity());
                // The callback must be registered before NutsFacebokLogin starts, so it is in
                // place when the login result arrives.
                mNutsLoginSupport.setFacebookInfoCallback(new FacebookInfo() {
                    @Override
                    public void info(String facebookName, String facebookId) {
                        NutsConstant.isNUtsBindFacebook = false;
                        // Reads the row again at callback time. If it is missing, nothing is sent
                        // and no dialog or message appears.
                        UserConfig userConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
                        if (userConfig != null) {
                            NutsGameUtils.showProgrssDialog(getActivity(), true, NutsLangConfig.getInstance().findMessage("50"));
                            NutsGameSDK.getInstance().NUtsBindFacebook(new JsonCallback() {
                                @Override
                                public void onSuccess(String info) {
                                    SucessBean sucessBean = NutsGameUtils.getInstance().StringToBaen(info, SucessBean.class);
                                    NutsGameUtils.hideProgressDialog();
                                    // Code 1 shows a confirmation dialog and -29 shows its own
                                    // toast. Any other code is mapped by showServiceInfo.
                                    if (sucessBean.getCode() == 1) {

                                        NutsGameUtils.showInfoDialog(getActivity(), NutsLangConfig.getInstance().findMessage("bindFacebookSucess"), NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_confirm"), new NutsDialogInfoCallback() {
                                            @Override
                                            public void onResult(boolean result) {

                                            }
                                        });
                                    } else if (sucessBean.getCode() == -29) {
                                        NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("51"), 3);
                                    } else {
                                        NutsGameUtils.showServiceInfo(getContext(), sucessBean.getCode());
                                    }

                                }

                                @Override
                                public void onFailure(Exception e) {
                                    NutsGameUtils.hideProgressDialog();
                                    NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("nuts_service_err"), 4);
                                }
                            }, facebookId, userConfig.getTicket(), "facebook");
                        }
                    }
                });
                mNutsLoginSupport.NutsFacebokLogin(callbackManager);
            }
        });
    }

    /**
     * The buttons have their own listeners, so this interface method is not reached from them.
     */
    @Override
    public void onClick(View view) {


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
        // callbackManager is set in onCreateView, so results reach it once the view exists. In
        // that case super is not called.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the Facebook name and id once the login started from the bind button succeeds.
     */
    public interface FacebookInfo {
        void info(String facebookName, String facebookId);
    }
}
