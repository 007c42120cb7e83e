/*
 * Drives simple Rebound spring animations on a View through one lazily created shared instance:
 * each method creates a fresh spring, maps its value from 0..1 onto a view property in
 * onSpringUpdate, and sets the end value to 1 to start the motion. The spring field keeps only the
 * most recently created spring.
 */
package com.weltario.play.support;

import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

public class SpringSupport {
    SpringSystem springSystem = SpringSystem.create();
    Spring spring;
    private static SpringSupport mSpringSupport;
    public static  SpringSupport getInstance() {
        if (mSpringSupport == null)
        {
            mSpringSupport = new SpringSupport();
        }
        return mSpringSupport;
    }

    public void SpringOpen(final View v) {
        spring = springSystem.createSpring();
        spring.addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Maps the spring's 0..1 value linearly onto 500..1 px of X translation, so the
                // view slides in from the right; at value 0.5 the offset is 500 + 0.5 * (1 - 500)
                // = 250.5.
                float value = (float) SpringUtil.mapValueFromRangeToRange(
                        (float) spring.getCurrentValue(), 0, 1, 500, 1);
                v.setTranslationX(value);
            }

            @Override
            public void onSpringAtRest(Spring spring) {

            }

            @Override
            public void onSpringActivate(Spring spring) {

            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }
        });
        spring.setEndValue(1);

    }

    public void SpringLage(final View v) {
        spring = springSystem.createSpring();
        spring.addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Maps 0..1 onto scale 0..2 on both axes, so the view grows from nothing to twice
                // its size; at value 0.5 the scale is 1.
                float value = (float) SpringUtil.mapValueFromRangeToRange(
                        (float) spring.getCurrentValue(), 0, 1, 0, 2);
                v.setScaleX(value);
                v.setScaleY(value);
            }

            @Override
            public void onSpringAtRest(Spring spring) {

            }

            @Override
            public void onSpringActivate(Spring spring) {

            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }
        });
        spring.setEndValue(1);
    }

}
