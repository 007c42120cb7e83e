/*
 * Lists third-party payment products in a grid and starts a purchase for the tapped item.
 * onCreateView inflates the layout, and initView finds the grid and progress bar, wires the back
 * button and then calls initData. initData requests the product list. A reply with code 1 fills
 * the grid through SAdapter. Any other reply, or a request failure, finishes the activity and
 * reports failure to the SDK's pay callback. The back button finishes the activity and reports a
 * cancel, so each of these exits ends the screen with one callback.
 */
package com.weltario.play.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltario.play.bean.ThirdProduc;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.utils.NutsGameUtils;

public class NutsThreadpayFragment extends Fragment {
    private View mView;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private ThirdProduc mThirdProduc;
    /**
     * Holds the reference id of the most recently tapped product. It stays empty until the first
     * tap.
     */
    private String mRferenceId = "";

    public static NutsThreadpayFragment newInstance() {
        Bundle args = new Bundle();
        NutsThreadpayFragment fragment = new NutsThreadpayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_payui", "layout"), null);
        initView();
        return mView;
    }

    /**
     * The progress bar is hidden only on a successful reply. On a request failure the activity is
     * finished instead.
     */
    private void initData() {
        NutsGameSDK.getInstance().ThirdProductList(new JsonCallback() {
            @Override
            public void onSuccess(String info) {
                mThirdProduc = NutsGameUtils.getInstance().StringToBaen(info, ThirdProduc.class);
                mProgressBar.setVisibility(View.GONE);
                // Finishes the activity, passes the server's message to onFail, then shows the
                // mapped service message.
                if (mThirdProduc.getCode() != 1) {
                    getActivity().finish();
                    NutsGameSDK.getNutsPayCallback().onFail(mThirdProduc.getMessage());
                    NutsGameUtils.showServiceInfo(getContext(), mThirdProduc.getCode());
                    return;
                }
                mGridView.setAdapter((new SAdapter(mThirdProduc, getContext())));
            }

            @Override
            public void onFailure(Exception e) {
                getActivity().finish();
                // A request failure has no server message, so onFail receives an empty string.
                NutsGameSDK.getNutsPayCallback().onFail("");
            }
        });
    }

    private void initView() {
        mGridView = (GridView) mView.findViewById(NutsResUtils.getResId(getContext(), "nuts_pay", "id"));
        mProgressBar = (ProgressBar) mView.findViewById(NutsResUtils.getResId(getContext(), "progress_bar_pay", "id"));
        mView.findViewById(NutsResUtils.getResId(getContext(), "nuts_pay_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                NutsGameSDK.getNutsPayCallback().onCancel();
            }
        });
        initData();
    }

    /**
     * The grid's row count comes from the ThirdProduc passed in, while getView reads the
     * fragment's mThirdProduc. initData passes that same object, so the two agree. getItem returns
     * the position, not a product.
     */
    private class SAdapter extends BaseAdapter {
        ThirdProduc thirdProducs;
        private LayoutInflater inflater;

        public SAdapter(ThirdProduc thirdProducs, Context context) {
            inflater = LayoutInflater.from(context);
            this.thirdProducs = thirdProducs;
        }

        @Override
        public int getCount() {
            return thirdProducs.getData().size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row view when the grid supplies one, and inflates only when
            // there is none.
            if (view == null) {
                view = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_fragment_payitem", "layout"), null);
            }

            TextView textView = (TextView) view.findViewById(NutsResUtils.getResId(getContext(), "pay_item_info", "id"));
            textView.setText(mThirdProduc.getData().get(i).getDisplayName());
            // The listener is set again on every bind, so a recycled row always buys the product
            // at its current position i.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRferenceId = mThirdProduc.getData().get(i).getReferenceId();
                    try {
                        // Starts the purchase for the tapped product's reference id. Any exception
                        // is reported as a failure with an empty message.
                        NutsGameSDK.getInstance().getUserBlan(getActivity(), NutsSDKConfig.getServiceID(), mRferenceId, NutsSDKConfig.getExpram(), "PAY_NUTS", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NutsGameSDK.mNutsPayCallback.onFail("");
                    }
                }
            });
            return view;

        }


    }
}
