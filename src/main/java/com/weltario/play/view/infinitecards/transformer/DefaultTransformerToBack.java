package com.weltario.play.view.infinitecards.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Moves the old front card to its place behind: it drops down by up to half its height at the
 * midpoint, where it goes behind the others, and rises into its new place.
 */
public class DefaultTransformerToBack extends DefaultCommonTransformer {

    @Override
    public void transformInterpolatedAnimation(View view, float fraction, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
        // The parent sets the stack lift first and the drop is added to it. At fraction 0.5 a card
        // 400 high drops by 200.
        super.transformInterpolatedAnimation(view, fraction, cardWidth, cardHeight, fromPosition, toPosition);
        float drop = fraction < 0.5f ? fraction : 1 - fraction;
        ViewHelper.setTranslationY(view, ViewHelper.getTranslationY(view) + cardHeight * drop);
    }
}
