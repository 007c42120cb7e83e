package com.weltario.play.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Runs the loading animation of a TitanicTextView: the text fades down and up again in a wave,
 * for as long as the view is attached. The animator is cancelled when the view leaves the window,
 * so a closed dialog leaves nothing running.
 */
public class Titanic {
    private ObjectAnimator mAnimator;

    public void start(final TitanicTextView textView) {
        // "alpha" resolves to the view's setAlpha. With REVERSE and INFINITE, one fade from 1.0 to
        // 0.3 takes 800 ms and a full cycle takes 1600 ms.
        mAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.3f);
        mAnimator.setDuration(800);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // cancel leaves alpha where the fade stopped, hence the reset to 1.0. Once the
                // listener is removed, reattaching does not restart the animation.
                mAnimator.cancel();
                textView.setAlpha(1.0f);
                textView.removeOnAttachStateChangeListener(this);
            }
        });
        mAnimator.start();
    }
}
