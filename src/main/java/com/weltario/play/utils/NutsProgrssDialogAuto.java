/*
 * Builds a full-screen progress dialog from a layout, style and view ids looked up by name through
 * NutsResUtils, and shows an optional message in its text view. The three-argument factory stores
 * the message and a logout callback in static fields, then calls the one-argument factory. That
 * factory creates a new dialog on each call and keeps it, the context and its views in static
 * fields shared by every call.
 */
package com.weltario.play.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltario.play.callback.LogOutCallback;
import com.weltario.play.support.NutsResUtils;

public class NutsProgrssDialogAuto extends Dialog
{
   private static NutsProgrssDialogAuto progrssDialog = null;
   private static Context mContext;
   private static String mMessage;
   private static TextView tv;
   private static LinearLayout progress_dialog;
   static LogOutCallback mLogOutCallback;

   private NutsProgrssDialogAuto(Activity context, int theme)
   {
      super(context, theme);
   }

   public static NutsProgrssDialogAuto createProgrssDialog(Activity context, String message, LogOutCallback logOutCallback)
   {	  
	   mLogOutCallback = logOutCallback;
	   // The message stays in the static field, so a later one-argument call still shows the last
	   // message set.
	   mMessage = message;
	   return createProgrssDialog(context);
   }
   public static NutsProgrssDialogAuto createProgrssDialog(Activity context)
   {
      mContext = context;
      progrssDialog = new NutsProgrssDialogAuto(context,NutsResUtils.getResId(mContext, "Dialog_Fullscreen", "style"));
      progrssDialog.setContentView(NutsResUtils.getResId(context, "nuts_dialog_auto", "layout"));
      ProgressBar progressBar = (ProgressBar) progrssDialog.findViewById(NutsResUtils.getResId(mContext,"progress_bar", "id"));
      WindowManager.LayoutParams lp = progrssDialog.getWindow().getAttributes();
      lp.gravity = Gravity.CENTER; 
      progress_dialog = (LinearLayout) progrssDialog.findViewById(NutsResUtils.getResId(mContext,"progress_dialog", "id"));
      tv = (TextView)progrssDialog.findViewById(NutsResUtils.getResId(mContext, "nuts_dialog_info", "id"));
      // If no message has ever been set, the text view keeps the text defined in the layout.
      if(mMessage!=null)
      {
    	  tv.setText(mMessage);
      }

      progrssDialog.setOnCancelListener(new OnCancelListener()
      {
         public void onCancel(DialogInterface dialog)
         {
         }
      });
      return progrssDialog;
   }
}
