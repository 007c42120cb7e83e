package com.weltario.play.view.infinitecards;

import android.view.View;

/**
 * Moves one card of an InfiniteCardView while it changes place in the stack. Positions count from
 * the front card (0). transformAnimation gets the raw fraction of the animation,
 * transformInterpolatedAnimation the fraction after the view's interpolator.
 */
public interface AnimationTransformer {
    /**
     * Called on every frame before transformInterpolatedAnimation, with the same positions.
     * cardWidth and cardHeight are zero before the first layout.
     */
    void transformAnimation(View view, float fraction, int cardWidth, int cardHeight, int fromPosition, int toPosition);

    void transformInterpolatedAnimation(View view, float fraction, int cardWidth, int cardHeight, int fromPosition, int toPosition);
}
