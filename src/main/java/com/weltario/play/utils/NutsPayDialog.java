/*
 * Shows a full-screen popup from the nuts_pay_dialog layout with a list of payment rows, and tells
 * a callback when it closes. Each showDialog call inflates a fresh view and builds a new static
 * popup window, then initView fills the list with PayAdapter and shows the popup. isBackDismiss
 * starts true and is never changed here, so every dismissal calls onCancel. setDialogCallback must
 * therefore run before the popup can close.
 */
package com.weltario.play.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.weltario.play.callback.NutsDialogCallback;
import com.weltario.play.support.NutsResUtils;

/**
 * 弹出支付dialog
 * 
 */
public class NutsPayDialog {
	private static NutsPayDialog mNutsPayDialog;
	static PopupWindow popupWindows;
	private View contentView;
	private View mParent;
	private LayoutInflater inflater;
	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	private boolean isBackDismiss = true;
	private NutsDialogCallback dialogCallbacks;

	public NutsPayDialog(Activity context) {
		this.mContext = context;
	}

	/**
	 * Only a null check is made, so later calls with a different activity return the instance
	 * built with the first one, and its mContext is used for inflating.
	 */
	public static NutsPayDialog getInstance(Activity mContext) {
		if (mNutsPayDialog == null) {
			mNutsPayDialog = new NutsPayDialog(mContext);
		}
		return mNutsPayDialog;
	}

	public void showDialog(View parent) {
		mParent = parent;
		inflater = LayoutInflater.from(mContext);
		contentView = inflater.inflate(
				NutsResUtils.getResId(mContext, "nuts_pay_dialog", "layout"),
				null);
		// Returning false passes key events on to default handling, so the focusable popup still
		// gets the back key.
		contentView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		popupWindows = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		popupWindows.setTouchable(true);
		// Focus lets the popup receive the back key, which dismisses it and runs the listener
		// below.
		popupWindows.setFocusable(true);

		popupWindows.setAnimationStyle(android.R.style.Animation_Dialog);

		popupWindows.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isBackDismiss) {
					dialogCallbacks.onCancel();
				}
			}
		});

		popupWindows.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		initView(contentView);
	}

	/**
	 * This depends on showDialog having already set popupWindows and mParent, because the popup is
	 * shown here.
	 */
	public void initView(View view) {
		ListView listView = (ListView) view.findViewById(NutsResUtils
				.getResId(mContext, "payList", "id"));
		listView.setAdapter(new PayAdapter());
		// The popup is anchored to the parent given to showDialog and centred, with no offset.
		popupWindows.showAtLocation(mParent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Holds the row's TextView, stored as the row view's tag so a recycled row can find it again.
	 */
	static class ViewHoleder {
		TextView mTv;
	}

	class PayAdapter extends BaseAdapter {

		public PayAdapter() {
			// This sets the outer class's mLayoutInflater, which getView uses to inflate rows.
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// The row count is fixed at 9 whatever the data. getItem and getItemId just return the
			// position.
			return 9;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoleder holeder = null;
			// A recycled row reuses its tagged holder. A new row is inflated from nuts_pay_item
			// without being attached to the list, and gets a new holder as its tag.
			if (convertView != null) {
				holeder = (ViewHoleder) convertView.getTag();
			} else {
				convertView = mLayoutInflater.inflate(
						NutsResUtils.getResId(mContext, "nuts_pay_item",
								"layout"), null, false);
				holeder = new ViewHoleder();
				convertView.setTag(holeder);

			}

			// The TextView is looked up again on every call, and no text is set, so each row shows
			// the text from the layout.
			holeder.mTv = (TextView) convertView.findViewById(NutsResUtils
					.getResId(mContext, "payMessage", "id"));
			return convertView;
		}

	}

	/**
	 * @param dialogCallback
	 *            notified when the dialog is dismissed
	 */
	public void setDialogCallback(NutsDialogCallback dialogCallback) {
		this.dialogCallbacks = dialogCallback;
	}
}
