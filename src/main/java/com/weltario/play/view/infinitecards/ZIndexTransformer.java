package com.weltario.play.view.infinitecards;

/**
 * Sets a moving card's CardItem.zIndex (the larger, the further back it is drawn) while it changes
 * place in the stack. Same fractions and positions as AnimationTransformer.
 */
public interface ZIndexTransformer {
    /**
     * Also called at rest from onLayout, with fraction 0 and equal positions.
     */
    void transformAnimation(CardItem card, float fraction, int cardWidth, int cardHeight, int fromPosition, int toPosition);

    void transformInterpolatedAnimation(CardItem card, float fraction, int cardWidth, int cardHeight, int fromPosition, int toPosition);
}
