package com.weltario.play.view.infinitecards.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.weltario.play.view.infinitecards.AnimationTransformer;

/**
 * Slides a card from one stack place to another. A card at place p is scaled to 0.8 - 0.1 * p and
 * lifted by half its lost height plus 2% of its width per place, so the cards behind peek out
 * above the front one (the same geometry as the transformers in NutsFragmentViewPay).
 */
public class DefaultCommonTransformer implements AnimationTransformer {

    @Override
    public void transformAnimation(View view, float fraction, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
        float position = fromPosition + (toPosition - fromPosition) * fraction;
        // The scale follows the raw fraction and the lift the interpolated one.
        float scale = 0.8f - 0.1f * position;
        ViewHelper.setScaleX(view, scale);
        ViewHelper.setScaleY(view, scale);
    }

    @Override
    public void transformInterpolatedAnimation(View view, float fraction, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
        float position = fromPosition + (toPosition - fromPosition) * fraction;
        // At place 1, a card 300 wide and 400 high is lifted by 20 + 6 = 26 pixels. Place 0 gives
        // no lift.
        ViewHelper.setTranslationY(view, -cardHeight * 0.1f * position * 0.5f - cardWidth * 0.02f * position);
    }
}
