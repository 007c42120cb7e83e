package com.weltario.play.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.weltario.play.callback.NutsDialogCallback;
import com.weltario.play.support.NutsResUtils;

/**
 * 弹出框
 * 
 */
public class NutsPopuDialog {
	/**
	 * getInstance creates the dialog on the first call and again whenever another activity asks,
	 * so a later screen never gets a dialog of a closed one.
	 */
	private static NutsPopuDialog mNutsPopuDialog;
	static PopupWindow popupWindows;
	private View contentView;
	private LayoutInflater inflater;
	private Context mContext;
	private View parentView;
	private boolean isBackDismiss = true;
	private NutsDialogCallback dialogCallbacks;

	public NutsPopuDialog(Context context) {
		this.mContext = context;
	}

	public static NutsPopuDialog getInstance(Activity mContext) {
		if (mNutsPopuDialog == null || mNutsPopuDialog.mContext != mContext) {
			mNutsPopuDialog = new NutsPopuDialog(mContext);
		}
		return mNutsPopuDialog;
	}

	/**
	 * Builds a new two-button popup on every call and replaces the static popupWindows.
	 */
	public void showDialog(View parent, String message, String leftName,
			String rightName) {
		parentView = parent;
		isBackDismiss = true;
		inflater = LayoutInflater.from(mContext);
		contentView = inflater.inflate(
				NutsResUtils.getResId(mContext, "nuts_alertdialog", "layout"),
				null);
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
		popupWindows.setFocusable(true);

		popupWindows.setAnimationStyle(android.R.style.Animation_Dialog);

		// This listener fires on any dismissal. onCancel is reported only while isBackDismiss is
		// still true, which covers closing without pressing either button; each show sets it again.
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

		initView(contentView, message, leftName, rightName);
	}

	public void initView(View view, String msg, String leftName,
			String rightName) {
		TextView messageView = (TextView) view.findViewById(NutsResUtils
				.getResId(mContext, "txt_msg", "id"));
		messageView.setText(msg);

		Button neg = (Button) view.findViewById(NutsResUtils.getResId(mContext,
				"btn_neg", "id"));
		Button pos = (Button) view.findViewById(NutsResUtils.getResId(mContext,
				"btn_pos", "id"));
		neg.setText(leftName);
		pos.setText(rightName);

		neg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag must be cleared before dismiss. dismiss runs the dismiss listener,
				// which would otherwise also report onCancel. The next showDialog sets it back to
				// true.
				NutsPopuDialog.this.isBackDismiss = false;
				popupWindows.dismiss();
				// bind is reported after the popup has closed. The right button reports inGame the
				// same way.
				dialogCallbacks.bind();
			}
		});

		pos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NutsPopuDialog.this.isBackDismiss = false;
				popupWindows.dismiss();
				dialogCallbacks.inGame();
			}
		});

		// The popup is shown on the window of the parent given to showDialog, centred with no offset.
		popupWindows.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	public void setDialogCallback(NutsDialogCallback dialogCallback) {
		this.dialogCallbacks = dialogCallback;
	}
}
