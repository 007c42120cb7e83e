package com.weltario.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Two-state switch drawn by itself: a rounded track with a round thumb. On is a green track with
 * the white thumb on the right; off is a grey track with a dark thumb on the left. A click toggles
 * it, and every change of state (click or setChecked) is reported to the listener.
 */
public class SwitchButton extends View implements Checkable {
    private static final int TRACK_ON = Color.parseColor("#4CAF50");
    private static final int TRACK_OFF = Color.parseColor("#BDBDBD");
    private static final int THUMB_ON = Color.WHITE;
    private static final int THUMB_OFF = Color.parseColor("#616161");

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change is reported, so turning off a switch that is already off stays quiet.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        // The state toggles before super.performClick, so an OnClickListener already sees the new
        // state.
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gets 50dp x 28dp
        float density = getResources().getDisplayMetrics().density;
        // An exact size from the layout overrides the wanted size, and an AT_MOST limit caps it.
        // At density 2 the wanted size is 100 x 56 px; the (int) cast drops fractions, so density
        // 1.5 gives 75 x 42.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the height makes the track ends semicircles and puts the thumb centre one radius in
        // from an end. Example: h = 56 gives a radius of 28 and a thumb radius of 22.4.
        float radius = h / 2;
        mTrack.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        mPaint.setColor(mChecked ? TRACK_ON : TRACK_OFF);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        float cx = mChecked ? mTrack.right - radius : mTrack.left + radius;
        mPaint.setColor(mChecked ? THUMB_ON : THUMB_OFF);
        canvas.drawCircle(cx, mTrack.centerY(), radius * 0.8f, mPaint);
    }
}
