package com.weltario.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The progress dialog's message text ("nuts_dialog_info" in layout "nuts_dialog"), animated by
 * Titanic. It is a plain TextView, so code that casts the same id to TextView keeps working.
 */
public class TitanicTextView extends TextView {

    /**
     * The progress dialog's layout may build it in code as well as inflate it, so all three
     * superclass constructors are kept.
     */
    public TitanicTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor. Without it, inflating "nuts_dialog" fails.
     */
    public TitanicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitanicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
