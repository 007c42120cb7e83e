/*
 * Shows toasts in two ways. Instance methods pick a Toasty style by mode number, and the static
 * factory builds one shared Toast with the nuts_toast layout and a condensed sans-serif face. The
 * static Toast is created from the first context passed and then reused, and each call replaces
 * its view and text. The factory only builds the toast, so callers must call show on the returned
 * Toast themselves.
 */
package com.weltario.play.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.play.support.NutsResUtils;
import com.weltario.play.view.toast.Toasty;

import java.lang.reflect.Field;

public class Toasts {
	@SuppressLint("InflateParams")
	private static final String TOAST_TYPEFACE = "sans-serif-condensed";
	/**
	 * Shared by every call to custom, so a later call replaces the view of a toast that may still
	 * be on screen.
	 */
	static Toast currentToast;

	public void ToastShow(Context context,String str,int mode){
		ToastShow(context,str,Toast.LENGTH_LONG,mode);
	}
	/**
	 * Mode 1 is success, 2 is info, 3 is warning and 4 is error; any other mode falls back to
	 * info. Each Toasty factory gets the given length, and its toast is shown at once.
	 */
	public void ToastShow(Context context,String str,int length,int mode){
	switch (mode) {
	case 1://Sucess
		Toasty.success(context, str, length, true).show();
		break;
	case 2://infomation
		Toasty.info(context,str, length, true).show();
		break;
	case 3://warning
		Toasty.warning(context,str, length, true).show();
		break;
	case 4://error
		Toasty.error(context,str, length, true).show();
		break;
	default:
		Toasty.info(context,str, length, true).show();
		break;
	}
	}

	
	/**
	 * Shows a simple toast
	 */
	@CheckResult
	public static Toast info(@NonNull Context context, @NonNull String message) {
		return custom(context, message, 0);
	}
	
	/**
	 * Builds the shared toast with the custom layout and the message; the duration argument is not applied.
	 */
	@CheckResult
	public static Toast custom(@NonNull Context context, @NonNull String message, int duration) {
		if (currentToast==null){
			currentToast = new Toast(context);
		}
		View v= LayoutInflater.from(context).inflate((NutsResUtils.getResId(context, "nuts_toast", "layout")), null);
		// A new view is inflated on every call, so the text set below never carries over from an
		// earlier message.
		currentToast.setGravity(Gravity.CENTER, 0, 0);
		final TextView textView = (TextView) v.findViewById(NutsResUtils.getResId(context, "text", "id"));
		final Typeface currentTypeface = Typeface.create(TOAST_TYPEFACE, Typeface.NORMAL);
		textView.setTypeface(currentTypeface);
		textView.setText(message);
		currentToast.setView(v);
		currentToast.setDuration(Toast.LENGTH_SHORT);
		   //反射部分
		try
	    {
	        Object mTN;
	        mTN = getField(currentToast, "mTN");
	        if (mTN != null)
	        {
	            Object mParams = getField(mTN, "mParams");
	            if (mParams != null
	                    && mParams instanceof WindowManager.LayoutParams)
	            {
	                WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
	            }
	        }
	    } catch (Exception e)
	    {
	        e.printStackTrace();
	    }
		return currentToast;
	}
	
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
	 * Context.getDrawable exists from API 21 (Lollipop), and older versions fall back to
	 * Resources.getDrawable.
	 */
	static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return context.getDrawable(id);
		} else {
			return context.getResources().getDrawable(id);
		}
	}
}
