/*
 * A type evaluator that eases toward the end value, overshooting it and then settling back.
 */
package com.weltario.play.animotor;

import android.animation.TypeEvaluator;

public class KickBackAnimator implements TypeEvaluator<Float> {
    private final float overshoot = 1.70158f;
    float mDuration = 0.0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        return calculate(fraction * mDuration, startValue, endValue - startValue, mDuration);
    }

    public Float calculate(float t, float b, float c, float d) {
        // t becomes t / d - 1, so d must be nonzero. Fraction 0 gives t = -1 and returns b;
        // fraction 1 gives t = 0 and returns b + c.
        return c * ((t = t / d - 1) * t * ((overshoot + 1) * t + overshoot) + 1) + b;
    }
}
