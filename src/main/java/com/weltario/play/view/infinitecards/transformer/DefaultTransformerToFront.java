package com.weltario.play.view.infinitecards.transformer;

/**
 * Moves the chosen card to the front place, with the common stack geometry.
 */
public class DefaultTransformerToFront extends DefaultCommonTransformer {
}
