/*
 * Builds a themed progress Dialog from the nuts_dialog layout, with a message shown in a custom
 * font. All state is static, so each createProgrssDialog call replaces the previous dialog and its
 * view references. The one-argument overload shows whatever message the last two-argument call
 * stored, because mMessage is never reset. The caller must show the returned dialog.
 */
package com.weltario.play.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltario.play.support.NutsResUtils;
import com.weltario.play.view.anim.FlipCardAnimation;

public class NutsProgrssDialog extends Dialog {

	private static NutsProgrssDialog progrssDialog;
	private static LinearLayout progress_dialog;
	private static TextView tv;
	static FlipCardAnimation mFlipCardAnimation;
	private static String mMessage;
	private static boolean switchAccounts;
	private static Context mContext;
	private static Activity mActivity;

	private NutsProgrssDialog(Context context, int theme) {
		super(context, theme);
	}

	public static NutsProgrssDialog createProgrssDialog(Context context,
			String message) {
		// The message is stored statically before delegating, so it also carries over into later
		// calls that pass no message.
		mMessage = message;
		return createProgrssDialog(context);
	}

	public static NutsProgrssDialog createProgrssDialog(Context context) {
		mContext = context;
		// The theme comes from the NutsDialogStyle style resource.
		progrssDialog = new NutsProgrssDialog(context,
				NutsResUtils.getResId(mContext, "NutsDialogStyle", "style"));

		progrssDialog.setContentView(NutsResUtils.getResId(context,
				"nuts_dialog", "layout"));

		ProgressBar progressBar = (ProgressBar) progrssDialog
				.findViewById(NutsResUtils.getResId(mContext, "progress_bar",
						"id"));
		// Setting gravity on the window attributes centres the dialog on screen.
		progrssDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		progress_dialog = (LinearLayout) progrssDialog.findViewById(NutsResUtils
				.getResId(mContext, "progress_dialog", "id"));

		tv = (TextView) progrssDialog.findViewById(NutsResUtils.getResId(mContext,
				"nuts_dialog_info", "id"));
		tv.setTypeface(FontCustom.setFont(context));
		// With no stored message, the text from the layout stays.
		if (mMessage != null) {
			tv.setText(mMessage);
		}

		// The listener does nothing, so cancelling only closes the dialog.
		progrssDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				return;
			}
		});

		return progrssDialog;
	}

}
