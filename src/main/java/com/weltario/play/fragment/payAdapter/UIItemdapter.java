/*
 * Binds a list of purchasable products to list rows and starts a payment when a row or its buy
 * button is tapped. Each row shows the product's display name, a picture loaded with Glide, a
 * localized button label, and a description line for some tabs. Rows whose status is not 1 are
 * hidden. A tap on the row or the button runs the same steps: store the product's reference id,
 * record its display name in NutsSDKConfig as the pending purchase, and ask NutsGameSDK for the
 * user balance with the "PAY_NUTS" tag. Any exception is reported to the SDK's static pay
 * callback.
 */
package com.weltario.play.fragment.payAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltario.play.bean.ThirdProduc;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.utils.StringUtils;

import java.util.List;

public class UIItemdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Reference id of the most recently tapped product. Both listeners of every row overwrite it,
     * and it is then passed to the balance request.
     */
    private String mRferenceId = "";
    /**
     * Products backing the rows, held by reference. getCount and every getView index into this
     * list, so positions must stay within its size.
     */
    List<ThirdProduc.DataBean> mThirdProducs;
    private Activity mActivity;

    public UIItemdapter(List<ThirdProduc.DataBean> thirdProducs, Activity activtity) {
        inflater = LayoutInflater.from(activtity);
        this.mThirdProducs = thirdProducs;
        mActivity = activtity;
    }

    @Override
    public int getCount() {
        return mThirdProducs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the product. Callers of
        // getItem therefore get a number, not a DataBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A new view is inflated only when no recycled one is passed in. A recycled view still
            // carries the previous row's listeners, visibility and texts, which is why each of
            // them is set again below on every call. The layout and ids are resolved by name at
            // runtime through NutsResUtils.
            view = inflater.inflate(NutsResUtils.getResId(mActivity, "nuts_fragment_payitem", "layout"), null);
        }
        TextView textView = (TextView) view.findViewById(NutsResUtils.getResId(mActivity, "pay_item_info", "id"));
        textView.setText(mThirdProducs.get(position).getDisplayName());
        // The listener captures the final position, so each rebind of a recycled view attaches a
        // new listener for its current row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRferenceId = mThirdProducs.get(position).getReferenceId();
                try {
                    NutsSDKConfig.setReadyPay(mThirdProducs.get(position).getDisplayName());
                    NutsGameSDK.getInstance().getUserBlan(mActivity, NutsSDKConfig.getServiceID(), mRferenceId, NutsSDKConfig.getExpram(), "PAY_NUTS", true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure inside the tap becomes onFail on NutsGameSDK.mNutsPayCallback with
                    // the exception text. That static callback must be non-null before any tap.
                    NutsGameSDK.mNutsPayCallback.onFail(e.toString());
                }

            }
        });
        // Only status 1 is shown. Any other value, for example 0 or 2, sets GONE, but the row
        // still counts in getCount and still gets a view here.
        if (mThirdProducs.get(position).getStatus() != 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        TextView info = (TextView) view.findViewById(NutsResUtils.getResId(mActivity, "pay_item_mes", "id"));
        // The description is reset to hidden on every bind, so a recycled view does not keep
        // showing the text of an earlier row.
        info.setVisibility(View.GONE);
        if (!StringUtils.isEmptyString(mThirdProducs.get(position).getTab())) {
            // The description line is shown only for these two tab values; other tabs or an empty
            // tab leave it hidden, as the layout defines it.
            if (mThirdProducs.get(position).getTab().equals("月卡") || mThirdProducs.get(position).getTab().equals("礼包")) {
                info.setText(mThirdProducs.get(position).getDescripton());
                info.setVisibility(View.VISIBLE);
            }
        }

        Button button = (Button) view.findViewById(NutsResUtils.getResId(mActivity, "pay_item_oays", "id"));
        // The label is looked up by the "mua" key in the language config, so it follows the
        // current language setting.
        button.setText(NutsLangConfig.getInstance().findMessage("mua"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRferenceId = mThirdProducs.get(position).getReferenceId();
                try {
                    NutsSDKConfig.setReadyPay(mThirdProducs.get(position).getDisplayName());
                    NutsGameSDK.getInstance().getUserBlan(mActivity, NutsSDKConfig.getServiceID(), mRferenceId, NutsSDKConfig.getExpram(), "PAY_NUTS", true);
                } catch (Exception e) {
                    e.printStackTrace();
                    NutsGameSDK.mNutsPayCallback.onFail(e.toString());
                }

            }
        });
        ImageView image = (ImageView) view.findViewById(NutsResUtils.getResId(mActivity, "pay_ui_imgssss", "id"));
            // The image is loaded asynchronously from the product's photo value into this row's
            // image view, on every bind.
            Glide.with(mActivity).load(mThirdProducs.get(position).getPhoto()).into(image);
        return view;
    }
}
