/*
 * Shows a single list row that holds a four-page payment pager under a row of tab labels. On the
 * first getView call with no recycled view, it tells the callback onChange(2), inflates the layout
 * into mView, and runs initView and then initData. initView finds the views, sets the localized
 * label texts and wires the clicks, and initData fills the pager and selects page 0. Tapping a
 * label moves the pager to that label's page and highlights only that label. The back button ends
 * the activity.
 */
package com.weltario.play.fragment.payAdapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.weltario.play.coutomer.view.CustomViewPager;
import com.weltario.play.fragment.NutsFragmentViewPay;
import com.weltario.play.fragment.NutsPayCardFragment;
import com.weltario.play.fragment.NutsPayNcoinFragment;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;

import java.util.ArrayList;

public class PayItemAdapter extends BaseAdapter {

	/**
	 * Host activity, used for resource lookups, its support fragment manager and finish().
	 */
	private FragmentActivity mContext;
	/**
	 * Root of the inflated row; it is set in getView before initView and initData read views from
	 * it.
	 */
	private View mView;
	private CustomViewPager mCustomViewPager;
	private TextView nuts_pay_card_tv;
	private TextView nuts_pay_ncoin_tv;
	private TextView nuts_pay_bule_tv;
	private TextView nuts_pay_bule_sms;
	private ArrayList<Fragment> mFragments;
	private Button nuts_pay_backs;
	private boolean ishasFocus = true;
	private View drivce1;
	private View drivce2;
	/**
	 * Receives onChange(2) each time the row is first built.
	 */
	private NutsFragmentViewPay.PayTypeCallback mPayTypeCallback;

    public PayItemAdapter(FragmentActivity mainActivity, NutsFragmentViewPay.PayTypeCallback payTypeCallback) {
		this.mContext = mainActivity;
		this.mPayTypeCallback = payTypeCallback;
	}

	@Override
	public int getCount() {
		// Exactly one row, so the whole pay screen is one list item.
		return 1;
	}

	@Override
	public Integer getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Setup runs only when the list has no view to reuse; a recycled convertView already has
        // its listeners and pager and is returned as is.
        if (convertView==null) {
            mPayTypeCallback.onChange(2);
        	mView = LayoutInflater.from(parent.getContext()).inflate(NutsResUtils.getResId(mContext, "nuts_activity_pay", "layout"), parent,false);
        	convertView = mView;
        	// initView must come first, because initData uses the pager and labels it finds.
        	initView();
        	initData();
        }
		return convertView;
	}

	private void initView() {
		mCustomViewPager = (CustomViewPager) mView.findViewById(NutsResUtils.getResId(mContext,"mvp", "id"));
		nuts_pay_card_tv = (TextView) mView.findViewById(NutsResUtils.getResId(mContext, "nuts_pay_card_tv", "id"));
		nuts_pay_card_tv.setText(NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_cardpay"));
		nuts_pay_ncoin_tv = (TextView) mView.findViewById(NutsResUtils.getResId(mContext, "nuts_pay_ncoin_tv", "id"));
		nuts_pay_ncoin_tv.setText(NutsLangConfig.getInstance().findMessage("Ncoin Recharge"));
		nuts_pay_bule_tv = (TextView) mView.findViewById(NutsResUtils.getResId(mContext, "nuts_pay_bule_tv", "id"));
		nuts_pay_bule_tv.setText(NutsLangConfig.getInstance().findMessage("Bluepay"));
		nuts_pay_bule_sms= (TextView) mView.findViewById(NutsResUtils.getResId(mContext, "nuts_pay_bule_sms", "id"));
		nuts_pay_bule_sms.setText(NutsLangConfig.getInstance().findMessage("SMS"));
		nuts_pay_backs = (Button) mView.findViewById(NutsResUtils.getResId(mContext, "nuts_pay_backs", "id"));
		// Only for the "vi_vn" language, the bule and sms labels and the two divider views are
		// hidden, which leaves card and ncoin.
		if (NutsSDKConfig.getLanguage().equals("vi_vn")){
			nuts_pay_bule_sms.setVisibility(View.GONE);
			nuts_pay_bule_tv.setVisibility(View.GONE);
			mView.findViewById(NutsResUtils.getResId(mContext, "drivce1", "id")).setVisibility(View.GONE);
			mView.findViewById(NutsResUtils.getResId(mContext, "drivce2", "id")).setVisibility(View.GONE);
		}
		ininClick();
	}

	private void ininClick() {
		nuts_pay_card_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page indexes match the order of the fragments added in initData. "#9FABAAAC"
				// marks the selected label, and "#00FFFFFF" has alpha 00, which makes the other
				// labels transparent.
				mCustomViewPager.setCurrentItem(0);
				nuts_pay_card_tv.setBackgroundColor(Color.parseColor("#9FABAAAC"));
				nuts_pay_ncoin_tv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				nuts_pay_bule_tv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				nuts_pay_bule_sms.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			}
		});

		nuts_pay_ncoin_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomViewPager.setCurrentItem(1);
				nuts_pay_card_tv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				nuts_pay_ncoin_tv.setBackgroundColor(Color.parseColor("#9FABAAAC"));
				nuts_pay_bule_tv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				nuts_pay_bule_sms.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			}
		});

		nuts_pay_bule_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomViewPager.setCurrentItem(2);
				nuts_pay_card_tv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				nuts_pay_ncoin_tv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				nuts_pay_bule_tv.setBackgroundColor(Color.parseColor("#9FABAAAC"));
				nuts_pay_bule_sms.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			}
		});

		nuts_pay_bule_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomViewPager.setCurrentItem(3);
				nuts_pay_card_tv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				nuts_pay_ncoin_tv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				nuts_pay_bule_tv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				nuts_pay_bule_sms.setBackgroundColor(Color.parseColor("#9FABAAAC"));
			}
		});


		nuts_pay_backs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity finishes first. A cancel is reported only while
				// NutsConstant.isNUtsPayOnSucess is false, so backing out after a successful
				// payment does not also report a cancel.
				mContext.finish();
				if (!NutsConstant.isNUtsPayOnSucess) {
					NutsGameSDK.getNutsPayCallback().onCancel();
				}
			}
		});
	}

	private void initData() {
		mFragments = new ArrayList<>();
        // The page order must match the click handlers: 0 is the card page, and 1, 2 and 3 are
        // NutsPayNcoinFragment pages built with arguments 1, 2 and 3 for the ncoin, bule and sms
        // labels.
        mFragments.add(NutsPayCardFragment.newInstance());
        mFragments.add(NutsPayNcoinFragment.newInstance(1));
        mFragments.add(NutsPayNcoinFragment.newInstance(2));
        mFragments.add(NutsPayNcoinFragment.newInstance(3));
        // The pager's fragments are managed by the host activity's support fragment manager.
        mCustomViewPager.setAdapter(new MyAdapter(mContext.getSupportFragmentManager(),mFragments));
        // The starting state is the same as tapping the card label: card highlighted and page 0
        // shown.
        nuts_pay_card_tv.setBackgroundColor(Color.parseColor("#9FABAAAC"));
        nuts_pay_ncoin_tv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        nuts_pay_bule_tv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        nuts_pay_bule_sms.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		mCustomViewPager.setCurrentItem(0);
	}

	/**
	 * Serves the fixed fragment list to the pager. The count is the list size, four here, and
	 * getItem hands back the stored instance for each position.
	 */
	private class MyAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> mFragments;

		public MyAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);
			this.mFragments = fragments;

		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
		    return mFragments.size();
		}
	}

}
