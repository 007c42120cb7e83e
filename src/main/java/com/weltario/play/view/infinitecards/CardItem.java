package com.weltario.play.view.infinitecards;

import android.view.View;

/**
 * One card of an InfiniteCardView: its view, its place in the stack (0 is the front) and its
 * drawing depth. Cards are drawn from the largest zIndex to the smallest, so the smallest is on top.
 */
public class CardItem {
    public float zIndex;
    View view;
    int position;

    CardItem(View view, int position) {
        this.view = view;
        this.position = position;
        // Place 0 gives 1.0 and place 3 gives 1.03. DefaultZIndexTransformerCommon uses the same
        // rule.
        this.zIndex = 1.0f + position * 0.01f;
    }
}
