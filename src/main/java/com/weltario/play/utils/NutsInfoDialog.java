/*
 * Builds a full-screen popup from the "nuts_account_dialog" layout that shows a message and one
 * button, and reports the user's choice to a callback. The constructor does all the work at once:
 * initPopupWindow creates the window, then initView fills in the text and wires the clicks, so
 * showDialog only displays it. Pressing the button reports true, and clicking the nuts_dialog_all
 * layout reports false; both then dismiss. setCallback must be called before any click, because
 * both handlers call infoCallback.
 */
package com.weltario.play.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.weltario.play.callback.NutsDialogInfoCallback;
import com.weltario.play.support.NutsResUtils;

public class NutsInfoDialog {
	private static NutsInfoDialog mMutsInfoDialog;
	/**
	 * This is static, so every new instance replaces it, and every click handler and showDialog
	 * act on the most recently built window.
	 */
	static PopupWindow popupWindows;
	private View contentView;
	private LayoutInflater inflater;
	private Activity mActivity;
	private NutsDialogInfoCallback infoCallback;

	/**
	 * The first call builds the dialog, and so does a call from another activity. Later calls from
	 * the same activity return that same instance and ignore their message, name and yesOrno.
	 */
	public static NutsInfoDialog getInstance(Activity mActivity, String message,
			String name, boolean yesOrno) {
		if (mMutsInfoDialog == null || mMutsInfoDialog.mActivity != mActivity) {
			mMutsInfoDialog = new NutsInfoDialog(mActivity, message, name,
					yesOrno);
		}
		return mMutsInfoDialog;
	}

	/**
	 * The constructor is public, so callers can skip the per-activity cache in getInstance.
	 */
	public NutsInfoDialog(Activity mActivity, String message, String name,
			boolean yesOrno) {
		this.mActivity = mActivity;
		initPopupWindow(message, name, yesOrno);
	}

	/**
	 * @param infoCallback
	 *            receives the result when the dialog is clicked
	 */
	public void setCallback(NutsDialogInfoCallback infoCallback) {
		this.infoCallback = infoCallback;
	}

	public void initPopupWindow(String message, String name, boolean yesOrno) {
		inflater = LayoutInflater.from(mActivity);
		contentView = inflater.inflate(
				NutsResUtils.getResId(mActivity, "nuts_account_dialog",
						"layout"), null);
		// MATCH_PARENT in both directions makes the popup cover the whole window, and the true
		// flag makes it focusable.
		popupWindows = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		popupWindows.setTouchable(true);
		popupWindows.update();
		popupWindows.setAnimationStyle(android.R.style.Animation_Dialog);

		popupWindows.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		// Returning false lets every touch go on to the popup's normal handling.
		popupWindows.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		initView(contentView, message, name, yesOrno);

	}

	public void initView(View view, String message, String name, boolean yesOrNo) {
		TextView messageView = (TextView) view.findViewById(NutsResUtils
				.getResId(mActivity, "tv_info", "id"));
		messageView.setText(message);
		Button yes = (Button) view.findViewById(NutsResUtils.getResId(mActivity,
				"info_yes", "id"));
		LinearLayout nutsDialogAll = (LinearLayout) view.findViewById(NutsResUtils.getResId(mActivity,
				"nuts_dialog_all", "id"));
		// A click here counts as a "no": false is reported first, and then the popup closes.
		nutsDialogAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				infoCallback.onResult(false);
				popupWindows.dismiss();
			}
		});
		yes.setText(name);
		// yesOrNo only changes the button background to the btn_bg_pre drawable; false keeps the
		// background from the layout.
		if (yesOrNo) {
			int btn_bg_pre = NutsResUtils.getResId(mActivity, "btn_bg_pre",
					"drawable");
			yes.setBackgroundResource(btn_bg_pre);
		}
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				infoCallback.onResult(true);
				popupWindows.dismiss();
			}
		});

	}

	/**
	 * The popup is centred with no offset on the window of parent.
	 */
	public void showDialog(View parent) {
		popupWindows.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
