/*
 * Shows a full-screen dialog with a progress layout whose message text is animated by Titanic.
 * snewInstance stores the message under "DialogMessage"; onCreate applies the style and
 * onCreateView inflates the layout, sets the text and starts the animation.
 */
package com.weltario.play.fragment;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltario.play.support.NutsResUtils;
import com.weltario.play.view.Titanic;
import com.weltario.play.view.TitanicTextView;

@TargetApi(Build.VERSION_CODES.M)
public  class NutsProgressDialogFragment
        extends DialogFragment
{
    LinearLayout lin;
    TitanicTextView tv;

    public NutsProgressDialogFragment(){

    }

    private String mMessage;

    public static NutsProgressDialogFragment snewInstance(String msg) {
        Bundle args=new Bundle();
        args.putString("DialogMessage",msg);
        NutsProgressDialogFragment fragment=new NutsProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is looked up by name at runtime, and it is set in onCreate because setStyle
        // must run before the dialog is created.
        setStyle(STYLE_NORMAL, NutsResUtils.getResId(getContext(), "Dialog_Fullscreen", "style"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view=inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_dialog", "layout"), null);
        lin = (LinearLayout)view.findViewById(NutsResUtils.getResId(getContext(),"progress_dialog", "id"));
        tv=(TitanicTextView)view.findViewById(NutsResUtils.getResId(getContext(),"nuts_dialog_info", "id"));
        mMessage=getArguments().getString("DialogMessage");
        // A null message leaves the layout's default text in place, while the animation still
        // starts.
        if (getArguments().getString("DialogMessage")!=null) {
            tv.setText(mMessage);
        }
        Titanic titanic=new Titanic();
        titanic.start(tv);
        return view;
    }
}
