package com.weltario.play.view.infinitecards.transformer;

import com.weltario.play.view.infinitecards.CardItem;
import com.weltario.play.view.infinitecards.ZIndexTransformer;

/**
 * Moves a card's depth evenly from its old place to its new one (1 + 0.01 per place), so a card
 * moving forward passes over the cards it overtakes halfway.
 */
public class DefaultZIndexTransformerCommon implements ZIndexTransformer {

    @Override
    public void transformAnimation(CardItem card, float fraction, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
        // From place 2 to place 0, fraction 0.5 gives 1.01, the depth of place 1.
        card.zIndex = 1.0f + 0.01f * (fromPosition + (toPosition - fromPosition) * fraction);
    }

    /**
     * The depth follows the raw fraction only, so nothing is done here.
     */
    @Override
    public void transformInterpolatedAnimation(CardItem card, float fraction, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
    }
}
