package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the support library's ViewCompat: the three static setters the card transformers
 * use, handed on to the platform View.
 */
public class ViewCompat {

    public static void setRotationX(View view, float value) {
        view.setRotationX(value);
    }

    public static void setRotationY(View view, float value) {
        view.setRotationY(value);
    }

    public static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }
}
