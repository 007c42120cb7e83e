/*
 * Shows a custom-layout toast centered on screen, in a font from FontCustom, through one lazily
 * created shared instance that reuses a single Toast object. The plain path and the error path
 * inflate different layouts, and the error path adds a vertical offset of 250. Both paths then use
 * reflection on the Toast's private mTN and mParams fields to set the window animation style. A
 * duration of 5 or less shows the toast once, while a larger value keeps showing it from a timer
 * for 100 seconds.
 */
package com.weltario.play.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.play.support.NutsResUtils;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class NutsToast {
	private static NutsToast toastCommom;
	private Toast toast ;
	private NutsToast()
	{
		
	}
	/**
	 * Not synchronized: the first call creates the instance that all later calls share, along with
	 * its Toast.
	 */
	public static NutsToast getInstence(){
		if (toastCommom == null) {
			toastCommom = new NutsToast();
		}
		return toastCommom;
	}
	
	/**
	 * Toast.LENGTH_LONG is 1, which is at most 5, so this path shows the toast once.
	 */
	public void ToastShows(Context context,String str){
	ToastShows(context,str,Toast.LENGTH_LONG);
	}
	public void ToastShow(Context context,String str,int mode){
		ToastShow(context,str,Toast.LENGTH_LONG,mode);
	}
	/**
	 * Modes 1 to 3 and unknown modes use the plain layout, and mode 4 uses the error layout. Each
	 * case passes a duration of 2, which is at most 5, so the toast is shown once.
	 */
	public void ToastShow(Context context,String str,int length,int mode){
	switch (mode) {
	case 1://Sucess
		ToastShows(context,str,2);
		break;
	case 2://infomation
		ToastShows(context,str, 2);
		break;
	case 3://warning
		ToastShows(context,str, 2);
		break;
	case 4://error
		ToastShowErr(context,str, 2);
		break;
	default:
		ToastShows(context,str, 2);
		break;
	}
	}

	public void ToastShowErr(final Context context,
			final String text, final int duration) {

		View layout = LayoutInflater.from(context).inflate((NutsResUtils.getResId(context, "toast_err", "layout")), null);
		RelativeLayout toast_layout_root = (RelativeLayout) layout.findViewById(NutsResUtils.getResId(context, "toast_layout_root", "id"));
		LayoutParams LP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		toast_layout_root.setLayoutParams(LP);
		TextView textView = (TextView) layout.findViewById(NutsResUtils.getResId(context, "text", "id"));
		Typeface typeFace = FontCustom.setFont(context);
		textView.setTypeface(typeFace);
		textView.setText(text);
		
		// The Toast is built from the first context passed and then reused, so each call swaps the
		// view on the same object.
		if (toast == null) {
			toast = new Toast(context);
		}
		toast.setGravity(Gravity.CENTER, 0, 250);
		toast.setDuration(duration);
		toast.setView(layout);
		
        try
        {
            Object mTN;
            // If the Toast lacks these private fields, getDeclaredField throws, the error is
            // printed, and the toast keeps its default animation.
            mTN = getField(toast, "mTN");
            if (mTN != null)
            {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams)
                {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.windowAnimations=NutsResUtils.getResId(context, "NutsToast", "style");;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
		// Values above 5 switch to the repeated-show path, which is capped at 1000 * 100 = 100000
		// ms.
		if (duration <= 5) {
			toast.show();
		} else {
			showMyToast(toast, 1000 * 100);
		}
	
	}
	
	
	public void ToastShows(final Context context, final String text, final int duration) {
		View layout = LayoutInflater.from(context).inflate((NutsResUtils.getResId(context, "nuts_toast", "layout")), null);
		LinearLayout toast_layout_root = (LinearLayout) layout
				.findViewById(NutsResUtils.getResId(context, "toast_layout_root", "id"));
		
		LayoutParams LP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		toast_layout_root.setLayoutParams(LP);
		TextView textView = (TextView) layout.findViewById(NutsResUtils.getResId(context, "text", "id"));
		Typeface typeFace = FontCustom.setFont(context);
		textView.setTypeface(typeFace);
		textView.setText(text);
		if (toast == null) {
			toast = new Toast(context);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(layout);

		try
	    {
	        Object mTN;
	        mTN = getField(toast, "mTN");
	        if (mTN != null)
	        {
	            Object mParams = getField(mTN, "mParams");
	            if (mParams != null
	                    && mParams instanceof WindowManager.LayoutParams)
	            {
	                WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
	                params.windowAnimations=NutsResUtils.getResId(context, "NutsToast", "style");
	            }
	        }
	    } catch (Exception e)
	    {
	        e.printStackTrace();
	    }	
		if (duration <= 5) {
			toast.show();
		} else {
			showMyToast(toast, 1000 * 100);
		}
	}

	/**
	 * Reads a field declared on the object's own class, not an inherited one, after making it
	 * accessible. A missing field throws NoSuchFieldException rather than returning null.
	 */
	private static Object getField(Object object, String fieldName)
	        throws NoSuchFieldException, IllegalAccessException
	{
	    Field field = object.getClass().getDeclaredField(fieldName);
	    if (field != null)
	    {
	        field.setAccessible(true);
	        return field.get(object);
	    }
	    return null;
	}
	
	/**
	 * The first timer calls show every 1 ms from the start, so the toast stays up. The second
	 * timer fires once after cnt ms, cancels the toast and stops the first timer. Both run on
	 * timer threads, not on the main thread.
	 */
	private void showMyToast(final Toast toast, final int cnt) {
		  final Timer timer = new Timer();   
		  timer.schedule(new TimerTask() {   
		               public void run() {  
		            	   toast.show();
		               }   
		           }, 0, 1);   
		  // 到时间后关闭
		  Timer timer1 = new Timer();   
		  timer1.schedule(new TimerTask() {
		               public void run() {   
		            	   toast.cancel();
		                   timer.cancel();   
		               }   
		           }, cnt);   
		  
		 }  
	
}
