/*
 * Stacks one child view per adapter item. When a card behind the front one is clicked, every card
 * is animated from its old stack place to a new one. bringCardToFront works out each card's from
 * and to places by the anim type. A ValueAnimator then calls transformCards on each frame, which
 * picks transformers per card to set scale, shift and zIndex. getChildDrawingOrder reads those
 * zIndex values during the move. The new places are stored only when the animation ends.
 */
package com.weltario.play.view.infinitecards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.weltario.play.view.infinitecards.transformer.DefaultCommonTransformer;
import com.weltario.play.view.infinitecards.transformer.DefaultTransformerToBack;
import com.weltario.play.view.infinitecards.transformer.DefaultTransformerToFront;
import com.weltario.play.view.infinitecards.transformer.DefaultZIndexTransformerCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the cards of a BaseAdapter stacked on each other, the first one in front. A click on a card
 * behind brings it to the front with an animation driven by the transformers; the anim type says
 * what happens to the other cards. Each card view is built once, by setAdapter.
 */
public class InfiniteCardView extends FrameLayout {
    /** The clicked card comes to the front, the cards that were before it move back one place. */
    private static final int ANIM_TYPE_FRONT = 0;
    /** The clicked card and the front card swap places. */
    private static final int ANIM_TYPE_SWITCH = 1;
    /** The cards before the clicked one go, in order, to the back of the stack. */
    private static final int ANIM_TYPE_FRONT_TO_LAST = 2;

    private static final long ANIM_DURATION = 400;

    private final List<CardItem> mCards = new ArrayList<>(); // in adapter order, as the children
    private int mAnimType = ANIM_TYPE_FRONT;
    private Interpolator mAnimInterpolator = new AccelerateDecelerateInterpolator();
    private AnimationTransformer mTransformerToFront = new DefaultTransformerToFront();
    private AnimationTransformer mTransformerToBack = new DefaultTransformerToBack();
    private AnimationTransformer mTransformerCommon = new DefaultCommonTransformer();
    private ZIndexTransformer mZIndexTransformerToBack = new DefaultZIndexTransformerCommon();
    private ZIndexTransformer mZIndexTransformerCommon = new DefaultZIndexTransformerCommon();
    /**
     * Set just before the animator starts and cleared at its end; while true, clicks are ignored
     * and onLayout leaves the cards where the animation puts them.
     */
    private boolean mAnimating;

    public InfiniteCardView(Context context) {
        this(context, null);
    }

    public InfiniteCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The drawing order (and with it the touch order) follows the cards' zIndex.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Drops the old children and cards, then builds each adapter view with no view to reuse; the
     * card at index i starts at place i, so item 0 is in front. Each listener holds its own
     * CardItem, so a click acts on that card's current place.
     */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        mCards.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, this);
            final CardItem card = new CardItem(view, i);
            mCards.add(card);
            addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bringCardToFront(card);
                }
            });
        }
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void setAnimType(int animType) {
        mAnimType = animType;
    }

    public void setAnimInterpolator(Interpolator interpolator) {
        mAnimInterpolator = interpolator;
    }

    public void setTransformerToFront(AnimationTransformer transformer) {
        mTransformerToFront = transformer;
    }

    public void setTransformerToBack(AnimationTransformer transformer) {
        mTransformerToBack = transformer;
    }

    public void setZIndexTransformerToBack(ZIndexTransformer transformer) {
        mZIndexTransformerToBack = transformer;
    }

    private void bringCardToFront(CardItem clicked) {
        // A click while a move runs, or on the front card, does nothing.
        if (mAnimating || clicked.position == 0) {
            return;
        }
        int count = mCards.size();
        int clickedPosition = clicked.position;
        final int[] from = new int[count];
        final int[] to = new int[count];
        // Worked example with 4 cards and the card at place 2 clicked. Front type: places 0,1,2,3
        // go to 1,2,0,3. Switch: they go to 2,1,0,3. Front-to-last: they go to 2,3,0,1. Any other
        // type value falls into the front branch.
        for (int i = 0; i < count; i++) {
            int p = mCards.get(i).position;
            from[i] = p;
            if (p == clickedPosition) {
                to[i] = 0;
            } else if (mAnimType == ANIM_TYPE_SWITCH) {
                to[i] = p == 0 ? clickedPosition : p;
            } else if (mAnimType == ANIM_TYPE_FRONT_TO_LAST) {
                // Adding count before the modulo keeps the result non-negative, since Java's %
                // keeps the sign of p - clickedPosition.
                to[i] = (p - clickedPosition + count) % count;
            } else {
                to[i] = p < clickedPosition ? p + 1 : p;
            }
        }
        mAnimating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        // The animator runs linearly; the view's interpolator is applied for the interpolated part.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                transformCards((Float) animation.getAnimatedValue(), from, to);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts every card in its end state before the new places are stored; until this
                // point each CardItem still holds the old position that from[] was taken from.
                transformCards(1f, from, to);
                // to[] is indexed like mCards, so the list must keep its order and size until the
                // animation ends.
                for (int i = 0; i < mCards.size(); i++) {
                    mCards.get(i).position = to[i];
                }
                mAnimating = false;
            }
        });
        animator.start();
    }

    private void transformCards(float fraction, int[] from, int[] to) {
        float interpolated = mAnimInterpolator.getInterpolation(fraction);
        for (int i = 0; i < mCards.size(); i++) {
            CardItem card = mCards.get(i);
            AnimationTransformer transformer;
            ZIndexTransformer zIndexTransformer;
            // The card reaching place 0 uses the to-front transformer, the card leaving place 0
            // uses the to-back pair, and every other card uses the common pair, even one whose
            // place does not change.
            if (to[i] == 0 && from[i] != 0) {
                transformer = mTransformerToFront;
                zIndexTransformer = mZIndexTransformerCommon;
            } else if (from[i] == 0 && to[i] != 0) {
                transformer = mTransformerToBack;
                zIndexTransformer = mZIndexTransformerToBack;
            } else {
                transformer = mTransformerCommon;
                zIndexTransformer = mZIndexTransformerCommon;
            }
            transformCard(card, transformer, zIndexTransformer, fraction, interpolated, from[i], to[i]);
        }
        // Redraws so that getChildDrawingOrder sees the zIndex values just set.
        invalidate();
    }

    private void transformCard(CardItem card, AnimationTransformer transformer, ZIndexTransformer zIndexTransformer,
                               float fraction, float interpolated, int from, int to) {
        // Sizes are read from the view on each call; before the first layout they are 0, which is
        // why onLayout places the cards again.
        int width = card.view.getWidth();
        int height = card.view.getHeight();
        // Both calls run on every frame, raw fraction first; each transformer chooses what each
        // call sets, for example the default one scales in the first and shifts in the second.
        transformer.transformAnimation(card.view, fraction, width, height, from, to);
        transformer.transformInterpolatedAnimation(card.view, interpolated, width, height, from, to);
        zIndexTransformer.transformAnimation(card, fraction, width, height, from, to);
        zIndexTransformer.transformInterpolatedAnimation(card, interpolated, width, height, from, to);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cards at rest are placed once their size is known.
        if (!mAnimating) {
            for (CardItem card : mCards) {
                // Here from and to are equal, so the fraction does not matter: each card is put at
                // rest at its own place, for example place 1 gets scale 0.7 with the default
                // transformer.
                transformCard(card, mTransformerCommon, mZIndexTransformerCommon, 0f, 0f, card.position, card.position);
            }
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (childCount != mCards.size()) {
            return drawingPosition;
        }
        Integer[] order = new Integer[childCount];
        for (int i = 0; i < childCount; i++) {
            order[i] = i;
        }
        // Deepest (largest zIndex) first, so the front card is drawn last, on top.
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // Sorting by descending zIndex with a stable sort: for zIndex 1.00, 1.01, 1.02 the
                // order is 2, 1, 0, so the card at place 0 is drawn last; equal values keep child
                // order.
                return Float.compare(mCards.get(b).zIndex, mCards.get(a).zIndex);
            }
        });
        return order[drawingPosition];
    }
}
