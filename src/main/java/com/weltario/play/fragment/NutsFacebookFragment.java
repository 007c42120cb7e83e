/*
 * Shows a list of invite-reward levels fetched from the server for the stored user, and lets the
 * user send a Facebook invite or claim a level's reward. onCreateView inflates the layout and
 * calls initView, which loads the stored user with id "1" and either finishes the activity when
 * there is none or calls initData. initData requests the invite info with the user's ticket; on
 * code 1 with data it stores the parsed bean in facebookBean and attaches a MyAdapter, which reads
 * that bean for every row, and any other answer or a failed request finishes the activity. In each
 * row, one button starts the SDK invite flow, which reports success to the server through
 * sendData, and the other claims the reward for that row's level.
 */
package com.weltario.play.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.weltario.play.bean.FacebookBean;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsLogger;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;

public class NutsFacebookFragment extends Fragment {

    /**
     * Created in onCreateView; onActivityResult hands activity results to it so a Facebook flow
     * started from this fragment can deliver its outcome.
     */
    private CallbackManager callbackManager;
    private ProgressBar mProgrssbar;
    private ListView mListView;
    /**
     * Set by the MyAdapter constructor and used by getView to inflate rows, so it stays null until
     * the first adapter exists.
     */
    private LayoutInflater mLayoutInflater;
    private String facebookuserid;
    /**
     * Stored user read in initView; its ticket goes with every server request made here, so those
     * requests rely on it being non-null.
     */
    private UserConfig userConfig;
    /**
     * Parsed invite info, assigned only when the server answers code 1 with data; the adapter
     * reads its bonus list and invite count on every call, so the adapter must not be attached
     * before this is set.
     */
    private FacebookBean facebookBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the fragment with an empty arguments bundle; nothing reads arguments back.
     */
    public static NutsFacebookFragment newInstance() {
        Bundle args = new Bundle();
        NutsFacebookFragment fragment = new NutsFacebookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id is looked up by name at runtime through NutsResUtils, and the view is
        // inflated without a parent.
        View view = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_facebook", "layout"), null);
        //Facebook回调
        callbackManager = CallbackManager.Factory.create();
        initView(view);
        return view;
    }

    /**
     * Asks the server for the invite info using the stored ticket; the progress bar stays visible
     * until an answer arrives.
     */
    private void initData() {
        NutsGameSDK.getInstance().InviteInfo(new JsonCallback() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) return; // the screen was closed before the answer came
                FacebookBean mFacebookBean = NutsGameUtils.getInstance().StringToBaen(result, FacebookBean.class);
                // Only code 1 with non-null data fills the list; code 1 with null data takes the
                // else branch and closes the activity just as an error code does.
                if (mFacebookBean.getCode() == 1 && mFacebookBean.getData() != null) {
                    mProgrssbar.setVisibility(View.GONE);
                    facebookBean = mFacebookBean;
                    // A new adapter is made on each success so that getCount reads the bean just
                    // stored.
                    MyAdapter mMyAdapter = new MyAdapter();
                    mListView.setAdapter(mMyAdapter);
                    mMyAdapter.notifyDataSetChanged();
                } else {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                // As in onSuccess, nothing is touched once the fragment is detached, because
                // getActivity would return null and the finish call would throw.
                if (getActivity() == null) return;
                mProgrssbar.setVisibility(View.GONE);
                getActivity().finish();
            }
        }, userConfig.getTicket());
    }

    /**
     * Finds the views by resource name and wires the close icon, then decides whether to load:
     * without a stored user the activity is finished and initData, which needs the ticket, is
     * never called.
     */
    private void initView(View view) {
        mProgrssbar = view.findViewById(NutsResUtils.getResId(getContext(), "progress_bar_facebook", "id"));
        mListView = view.findViewById(NutsResUtils.getResId(getContext(), "listview_facebook", "id"));
        // The user row is always looked up with id "1"; queryById may return null, which the
        // branch below handles.
        userConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        ImageView mClose = view.findViewById(NutsResUtils.getResId(getContext(), "facebook_close", "id"));
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (userConfig == null) {
            getActivity().finish();
        } else {
            initData();
        }
    }

    /**
     * Activity results go to the Facebook callback manager when it exists; only otherwise does the
     * default fragment handling run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shape of the invite and bonus responses parsed by StringToBaen: an integer result code, an
     * integer data value and a message, of which callers here read only the code.
     */
    class SucessIvviteBean {
        private int code;
        private int data;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    //发送数据到服务
    private void sendData(String userid) {
        // Reports an invite to the server with the stored ticket and the given id; the outcome is
        // only logged, with the success line written just for code 1, and nothing on screen
        // changes.
        NutsGameSDK.getInstance().PushInvite(new JsonCallback() {
            @Override
            public void onSuccess(String result) {
                SucessIvviteBean mIvviteBean = NutsGameUtils.getInstance().StringToBaen(result, SucessIvviteBean.class);
                if (mIvviteBean.getCode() == 1) {
                    NutsLogger.d("发送成功");
                }
            }

            @Override
            public void onFailure(Exception ex) {
                NutsLogger.d("发送失败");
            }
        }, userConfig.getTicket(), userid);
    }

    /**
     * Holds the four child views of a row so a recycled row skips the lookups by name.
     */
    static class ViewHolder {
        Button facebook_btn1, facebook_btn2;
        ImageView facebook_icon;
        TextView facebook_message;
    }

    /**
     * Binds one row for each entry of the bonus list in facebookBean, so it must only be created
     * after that bean is set.
     */
    class MyAdapter extends BaseAdapter {

        private Context context;

        /**
         * Sets the fragment's shared inflater from the fragment context for getView to use.
         */
        public MyAdapter() {
            mLayoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            // Row count equals the bonus list size; for example, three levels give three rows.
            return facebookBean.getData().getBonusList().size();
        }

        @Override
        public Object getItem(int position) {
            // The position itself serves as both item and id; rows read the bonus list directly by
            // position instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when ListView passes one, then sets visibility, text and
            // button state from the bonus entry at this position; each of these is set explicitly
            // because a recycled view may still carry another row's state.
            ViewHolder mHolder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(NutsResUtils.getResId(getContext(), "nuts_facebook_item", "layout"), null, false);
                mHolder = new ViewHolder();
                mHolder.facebook_btn1 = convertView.findViewById(NutsResUtils.getResId(getContext(), "facebook_btn1", "id"));
                mHolder.facebook_btn2 = convertView.findViewById(NutsResUtils.getResId(getContext(), "facebook_btn2", "id"));
                mHolder.facebook_icon = convertView.findViewById(NutsResUtils.getResId(getContext(), "facebook_icon", "id"));
                mHolder.facebook_message = convertView.findViewById(NutsResUtils.getResId(getContext(), "facebook_message", "id"));
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            //0不显示 1显示
            if (facebookBean.getData().getBonusList().get(position).getIshown() != 1) {
                // Any ishown value other than 1 hides the row, not only 0.
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE); // the view may be recycled from a hidden row
            }
            // The text is the description followed by progress as invite count over level; with 2
            // invites and level 5 it ends in "[2/5]".
            mHolder.facebook_message.setText(facebookBean.getData().getBonusList().get(position).getDescription() + "[" + facebookBean.getData().getInviteCount() + "/" + facebookBean.getData().getBonusList().get(position).getLevel() + "]");
            // The invite button works on every row whatever the level; a successful invite passes
            // the fixed string "NUTS_FACEBOOK_INVITE_NUM" to sendData as its id argument.
            mHolder.facebook_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NutsGameSDK.getFacebookSupport(getActivity(), new NutsSDKCallback() {
                        @Override
                        public void onSuccess(Bundle result) {
                            //发送到服务器
                            sendData("NUTS_FACEBOOK_INVITE_NUM");
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFail() {

                        }
                    }).FacebookInvite();
                }
            });
            // The claim button is first reset to not clickable with the background named
            // com_weltario_button_background_yell, since a recycled view may carry the enabled
            // state of a reached level.
            mHolder.facebook_btn1.setClickable(false);
            mHolder.facebook_btn1.setBackgroundResource(NutsResUtils.getResId(getContext(), "com_weltario_button_background_yell", "drawable"));
            // 已经邀请的数量  大于等于 当前级别
            if (facebookBean.getData().getInviteCount() >= facebookBean.getData().getBonusList().get(position).getLevel()) {
                // Reached when the invite count is at least the level; 5 invites against level 5
                // enables the claim, 4 do not.
                mHolder.facebook_btn1.setClickable(true);
                mHolder.facebook_btn1.setBackgroundResource(NutsResUtils.getResId(getContext(), "com_weltario_button_background_bule", "drawable"));
                mHolder.facebook_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取奖励
                        NutsGameUtils.showProgrssDialog(getActivity(), true, NutsLangConfig.getInstance().findMessage("27"));
                        // Claims the reward for this row's level with the stored ticket; the
                        // progress dialog shown just before is hidden on both outcomes, and a code
                        // other than 1 is passed to showServiceInfo.
                        NutsGameSDK.getInstance().InviteBonus(new JsonCallback() {
                            @Override
                            public void onSuccess(String result) {
                                SucessIvviteBean bean = NutsGameUtils.getInstance().StringToBaen(result, SucessIvviteBean.class);
                                NutsGameUtils.hideProgressDialog();
                                if (bean.getCode() == 1) {
                                    NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("28"), 1);
                                } else {
                                    NutsGameUtils.showServiceInfo(getContext(), bean.getCode());
                                }
                            }

                            @Override
                            public void onFailure(Exception ex) {
                                NutsGameUtils.hideProgressDialog();
                                NutsToast.getInstence().ToastShow(getContext(), NutsLangConfig.getInstance().findMessage("29"), 4);
                            }
                        }, userConfig.getTicket(), facebookBean.getData().getBonusList().get(position).getLevel());
                    }
                });
            }
            return convertView;
        }
    }
}
