/*
 * Shows payment choices as a stack of cards in an InfiniteCardView inside a fragment. onCreateView
 * inflates a layout found by name through NutsResUtils. initView then finds the card view and
 * builds two adapters whose PayTypeCallback passes each payType on to the callback the host
 * registered with setPayypeCallback. It gives the card view one of the two adapters, chosen by the
 * "PayUIType" argument. The three setStyle methods each set the card view's clickability,
 * animation type and interpolator, plus its front, back and z-index transformers, and each uses
 * its own formula for card motion.
 */
package com.weltario.play.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;

import com.nineoldandroids.view.ViewHelper;
import com.weltario.play.fragment.payAdapter.PayItemAdapter;
import com.weltario.play.fragment.payAdapter.PayUIdapter;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.view.infinitecards.AnimationTransformer;
import com.weltario.play.view.infinitecards.CardItem;
import com.weltario.play.view.infinitecards.InfiniteCardView;
import com.weltario.play.view.infinitecards.ZIndexTransformer;
import com.weltario.play.view.infinitecards.transformer.DefaultCommonTransformer;
import com.weltario.play.view.infinitecards.transformer.DefaultTransformerToBack;
import com.weltario.play.view.infinitecards.transformer.DefaultTransformerToFront;
import com.weltario.play.view.infinitecards.transformer.DefaultZIndexTransformerCommon;

public class NutsFragmentViewPay extends Fragment {
    private InfiniteCardView mCardView; // Cards view
    /**
     * Both adapters are built each time the view is created, but only one is attached to
     * mCardView; the other is only held in its field.
     */
    private BaseAdapter mPayUIAdapter;
    private BaseAdapter mPayItemAdapter;
    private View mView;
    private PayTypeCallback payCallback;
    /**
     * A public no-argument constructor is needed because the framework re-creates fragments by
     * reflection, for example after a configuration change, so any state has to travel in the
     * arguments Bundle.
     */
    public NutsFragmentViewPay(){}
    /**
     * Stores payUIType in the arguments Bundle so it survives re-creation; initView reads it back,
     * where 2 selects PayItemAdapter and any other value selects PayUIdapter.
     */
    public static NutsFragmentViewPay newInstance(int payUIType){
        Bundle bundle = new Bundle();
        bundle.putInt("PayUIType", payUIType);
        NutsFragmentViewPay nutsFragmentViewPay = new NutsFragmentViewPay();
        nutsFragmentViewPay.setArguments(bundle);
        return nutsFragmentViewPay;
    }

    /**
     * The callback is kept only in this field and not in the arguments, so a re-created fragment
     * holds null here until the host calls this again; the relays in initView check for null.
     */
    public void setPayypeCallback(PayTypeCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the root means the layout root's own layout parameters are not resolved
        // against container; the fragment manager attaches the returned view.
        mView = inflater.inflate(NutsResUtils.getResId(getContext(), "nuts_view_pay", "layout"),null);
        initView();
        return mView;
    }
    private void initView(){
        // The id named "view" is resolved at run time from the package's resources, so the layout
        // must hold an InfiniteCardView under that name for this cast to hold.
        mCardView = (InfiniteCardView)mView.findViewById(NutsResUtils.getResId(getContext(), "view", "id"));


        // Each relay reads payCallback when a payType arrives, not when the adapter is built, so a
        // callback registered after onCreateView still gets changes; while none is set, changes
        // are dropped.
        mPayUIAdapter = new PayUIdapter(getActivity(), new PayTypeCallback() {
            @Override
            public void onChange(int payType) {
                if(payCallback!= null){
                    payCallback.onChange(payType);
                }
            }
        });

        mPayItemAdapter = new PayItemAdapter(getActivity(),  new PayTypeCallback() {
            @Override
            public void onChange(int payType) {
                if(payCallback!= null){
                    payCallback.onChange(payType);
                }
            }
        });
        // With no arguments, as when the bare constructor is used, no adapter is set and the card
        // view stays empty. Example: newInstance(2) shows PayItemAdapter, while newInstance(0) or
        // newInstance(1) shows PayUIdapter.
        if(getArguments() !=null){
            if(getArguments().getInt("PayUIType") ==2){
                mCardView.setAdapter(mPayItemAdapter);
            }else {
                mCardView.setAdapter(mPayUIAdapter);

            }

        }
        // Registering a listener also makes the card view clickable; a tap that arrives during a
        // card animation returns at once.
        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCardView.isAnimating()) {
                    return;
                }


            }
        });
    }
    /**
     * Carries the chosen payType from an adapter up to the host; initView gives both adapters an
     * implementation that passes it on to the registered callback.
     */
    public interface PayTypeCallback{
        void onChange(int payType);

    }

    /**
     * Uses linear timing, animation type 0 and the library's default front, back and z-index
     * transformers.
     */
    private void setStyle1() {
        mCardView.setClickable(true);
        mCardView.setAnimType(0);
        mCardView.setAnimInterpolator(new LinearInterpolator());
        mCardView.setTransformerToFront(new DefaultTransformerToFront());
        mCardView.setTransformerToBack(new DefaultTransformerToBack());
        mCardView.setZIndexTransformerToBack(new DefaultZIndexTransformerCommon());
    }

    private void setStyle2() {
        mCardView.setClickable(true);
        mCardView.setAnimType(2);
        mCardView.setAnimInterpolator(new OvershootInterpolator(-18.0f));
        mCardView.setTransformerToFront(new DefaultTransformerToFront());
        mCardView.setTransformerToBack(new AnimationTransformer() {
            @Override
            public void transformAnimation(View view, float fraction, int cardWidth, int cardHeight, int index, int maxIndex) {
                float initialScale = 0.8f;

                // Scale moves from the card's current slot to the back slot: at fraction 0 it is
                // 0.8 - 0.1*index, and at fraction 1 it is 0.8 - 0.1*maxIndex. Example: index 1
                // and maxIndex 3 shrink the card from 0.7 to 0.5.
                float finalScale = initialScale - (index) * 0.1f + 0.1f * fraction * (index - maxIndex);

                ViewHelper.setScaleX(view, finalScale);
                ViewHelper.setScaleY(view, finalScale);

                // X rotation climbs to 90 degrees at the midpoint, where the card is edge-on, then
                // falls back to 0 so the card ends flat. Example: fraction 0.25 and fraction 0.75
                // both give 45 degrees.
                if (fraction < 0.5) {
                    ViewCompat.setRotationX(view, fraction * 180);
                } else {
                    ViewCompat.setRotationX(view, (1 - fraction) * 180);
                }
            }

            @Override
            public void transformInterpolatedAnimation(View view, float fraction, int cardWidth, int cardHeight, int index, int maxIndex) {
                float initialTranslation = 0.8f;

                float finalTranslation = initialTranslation - (index) * 0.1f + 0.1f * fraction * (index - maxIndex);

                // The upward shift grows with the same slot difference, plus a width-based step of
                // 0.02 per slot. Example: cardHeight 400, cardWidth 300, index 1, maxIndex 3 give
                // -20 - 6 = -26 at fraction 0 and -60 - 18 = -78 at fraction 1.
                ViewHelper.setTranslationY(view, -cardHeight * (initialTranslation - finalTranslation) * 0.5f - cardWidth * (index * 0.02f - fraction * 0.02f * (index - maxIndex)));
            }
        });
        mCardView.setZIndexTransformerToBack(new ZIndexTransformer() {
            @Override
            public void transformAnimation(CardItem cardItem, float fraction, int cardWidth, int cardHeight, int index, int maxIndex) {
                float initialZIndex = 1.0f;
                if (fraction < 0.4f) {
                    // For the first 40 percent of the motion the card keeps its current slot's
                    // z-index; after that it takes the back slot's value, 1 + 0.01*maxIndex.
                    // Example: index 1, maxIndex 3 switches from 1.01 to 1.03.
                    cardItem.zIndex = initialZIndex + index * 0.01f;
                } else {
                    cardItem.zIndex = initialZIndex + maxIndex * 0.01f;
                }
            }

            // The z-index changes only in the uninterpolated pass; this pass leaves it as set
            // above.
            @Override
            public void transformInterpolatedAnimation(CardItem cardItem, float fraction, int cardWidth, int cardHeight, int index, int maxIndex) {}
        });
    }

    private void setStyle3() {
        // In this style clicks on the card view are turned off, and DefaultCommonTransformer moves
        // cards to the front instead of DefaultTransformerToFront.
        mCardView.setClickable(false);
        mCardView.setAnimType(2);
        mCardView.setAnimInterpolator(new OvershootInterpolator(-8.0f));
        mCardView.setTransformerToFront(new DefaultCommonTransformer());
        mCardView.setTransformerToBack(new AnimationTransformer() {
            @Override
            public void transformAnimation(View view, float fraction, int cardWidth, int cardHeight, int index, int maxIndex) {
                float initialScale = 0.8f;

                // Scale and upward shift use the same formulas as setStyle2, so a card ends the
                // motion at the size and height of the back slot.
                float finalScale = initialScale - (index) * 0.1f + 0.1f * fraction * (index - maxIndex);

                ViewHelper.setScaleX(view, finalScale);
                ViewHelper.setScaleY(view, finalScale);

                // The card swings right while turning about its Y axis, peaks at fraction 0.5 and
                // is back at rest by fraction 1. Example: cardWidth 300 gives translationX 90 and
                // rotationY -9 at fraction 0.2, and 225 and -22.5 at fraction 0.5.
                if (fraction < 0.5) {
                    ViewCompat.setTranslationX(view, fraction * cardWidth * 1.5f);
                    ViewCompat.setRotationY(view, fraction * -45.0f);
                } else {
                    ViewCompat.setTranslationX(view, (1 - fraction) * cardWidth * 1.5f);
                    ViewCompat.setRotationY(view, (1 - fraction) * -45.0f);
                }
            }

            @Override
            public void transformInterpolatedAnimation(View view, float fraction, int cardWidth, int cardHeight, int index, int maxIndex) {
                float initialTranslation = 0.8f;

                float finalTranslation = initialTranslation - (index) * 0.1f + 0.1f * fraction * (index - maxIndex);

                ViewHelper.setTranslationY(view, -cardHeight * (initialTranslation - finalTranslation) * 0.5f - cardWidth * (index * 0.02f - fraction * 0.02f * (index - maxIndex)));
            }
        });
        mCardView.setZIndexTransformerToBack(new ZIndexTransformer() {
            @Override
            public void transformAnimation(CardItem cardItem, float fraction, int cardWidth, int cardHeight, int index, int maxIndex) {
                float initialZIndex = 1.0f;
                // The z-index switches at 0.5, the point where the sideways swing is widest,
                // rather than at 0.4 as in setStyle2.
                if (fraction < 0.5f) {
                    cardItem.zIndex = initialZIndex + index * 0.01f;
                } else {
                    cardItem.zIndex = initialZIndex + maxIndex * 0.01f;
                }
            }

            @Override
            public void transformInterpolatedAnimation(CardItem cardItem, float fraction, int cardWidth, int cardHeight, int index, int maxIndex) {}
        });
    }
}
