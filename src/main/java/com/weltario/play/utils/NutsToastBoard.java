/*
 * Shows a centered board-style toast with a message and a dismiss button, kept on screen by
 * showing it again and again from a timer for up to 100 seconds. Each getInstence call builds a
 * new instance, so the Toast, the timer and the shown flag belong to that one call. Reflection on
 * the Toast's private mTN and mParams fields sets its window flags and animation style. Touching
 * the button after the first timed show cancels both the toast and the repeating timer.
 */
package com.weltario.play.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.play.support.NutsResUtils;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class NutsToastBoard {
	private static NutsToastBoard toastCommom;
	private Toast toast ;
    private Timer timer;
    private boolean isShowToast = false;
	private NutsToastBoard()
	{
		
	}
	/**
	 * No instance is reused: the static field only holds the latest one created.
	 */
	public static NutsToastBoard getInstence(){
			toastCommom = new NutsToastBoard();
		return toastCommom;
	}
	
	public void ToastShow(final Context context,final String str){
		View layout = LayoutInflater.from(context).inflate((NutsResUtils.getResId(context, "nuts_tost_board", "layout")), null);
		final Button dismiss = (Button) layout.findViewById(NutsResUtils.getResId(context, "board_dismiss", "id"));
		TextView twTextView = (TextView) layout.findViewById(NutsResUtils.getResId(context, "board_message", "id"));
		twTextView.setText(str);

		layout.setOnTouchListener(new OnTouchListener()
        {
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						return false;
					}
		});
		// The button label is set here in code rather than taken from the layout.
		dismiss.setText("确定");
		if (toast == null) {
			toast = new Toast(context);
		}
		dismiss.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// isShowToast becomes true on the first timer tick, so a touch before any show
				// leaves the toast alone. Returning false lets the touch go on to other handlers.
				if (isShowToast)
				{
					toast.cancel();
					timer.cancel();
				}
				return false;
			}
		});
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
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
                    // The assignment replaces every existing flag with FLAG_FULLSCREEN alone; it
                    // does not add the flag to the others.
                    params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    params.windowAnimations=NutsResUtils.getResId(context, "NutsToast", "style");
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
		// 1000 * 100 gives a limit of 100000 ms.
		showMyToast(toast, 1000 * 100);
	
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
	 * Stores the repeating timer in the field so that the dismiss handler can cancel it. The
	 * one-shot timer cancels the toast, stops and clears the repeating timer, and then stops
	 * itself.
	 */
	private void showMyToast(final Toast toast, final int cnt) {
		timer = new Timer();   
		timer.schedule(new TimerTask() {   
		               public void run() {  
		            	   toast.show();
		            	   isShowToast = true;
		               }   
		           }, 0, 1);   
		
		  // 到时间后关闭
		  final Timer timer1 = new Timer();   
		  timer1.schedule(new TimerTask() {
		               public void run() {   
		            	   toast.cancel();
		                   timer.cancel();
		                   timer = null;
		                   timer1.cancel();
		               }   
		           }, cnt);   
		  
		 }  

	
}
