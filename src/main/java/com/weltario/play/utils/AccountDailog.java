/*
 * Shows a dialog with three image buttons that rise into place one after another and reports which
 * one the user taps. showDialog builds and shows the dialog, then staggers showAnim on the three
 * images; a tap reports 1, 2 or 3 to the AccountCount callback, schedules closeAnim on the images
 * in reverse order and dismisses the dialog, while cancelling it reports onCancel instead. All
 * delayed work runs through one Handler created with the instance.
 */
package com.weltario.play.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltario.play.animotor.KickBackAnimator;
import com.weltario.play.support.NutsResUtils;

public class AccountDailog {
    private Context mContext;
    private Dialog dialog;
    /**
     * new Handler() binds to the Looper of the thread constructing this object, so the instance
     * must be built on a thread with a Looper, normally the main thread, where the posted
     * animations then run.
     */
    private Handler mHandler = new Handler();

    public AccountDailog(Context context) {
        this.mContext = context;
    }

    public void showDialog(final AccountCount accountCount) {

        // Style and layout are looked up by resource name at runtime through NutsResUtils rather
        // than through compiled resource references.
        dialog = new Dialog(mContext, NutsResUtils.getResId(mContext, "My_dialog_style", "style"));
        dialog.setCancelable(true);
        View viewDias = LayoutInflater.from(mContext).inflate(NutsResUtils.getResId(mContext, "nuts_account_dialog", "layout"), null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(viewDias, lp);

        dialog.show();
        final ImageView img01 = (ImageView) viewDias.findViewById(NutsResUtils.getResId(mContext, "img_01", "id"));
        final ImageView img02 = (ImageView) viewDias.findViewById(NutsResUtils.getResId(mContext, "img_02", "id"));
        final ImageView img03 = (ImageView) viewDias.findViewById(NutsResUtils.getResId(mContext, "img_03", "id"));
        // Start delays step by 50 ms, so img_01 rises first and img_03 last.
        showAnim(img01, 150);
        showAnim(img02, 200);
        showAnim(img03, 250);

        img01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) return;
                // The callback fires before the close animations are scheduled and before the
                // dialog is dismissed.
                accountCount.onSucess(1);
                // Closing runs in reverse order: img_03 after 100 ms, img_02 after 150 ms, img_01
                // after 200 ms.
                closeAnim(img03, 100, 380);
                closeAnim(img02, 150, 430);
                closeAnim(img01, 200, 480);
                dialog.dismiss();
                // Clearing the field makes a quick second tap, delivered after this one, do nothing;
                // the next showDialog builds a new one.
                dialog = null;
            }
        });
        img02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) return;
                accountCount.onSucess(2);
                closeAnim(img03, 100, 380);
                closeAnim(img02, 150, 430);
                closeAnim(img01, 200, 480);
                dialog.dismiss();
                dialog = null;
            }
        });
        img03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) return;
                accountCount.onSucess(3);
                closeAnim(img03, 100, 380);
                closeAnim(img02, 150, 430);
                closeAnim(img01, 200, 480);
                dialog.dismiss();
                dialog = null;
            }
        });


        // Fires only when the dialog is cancelled, such as by back press or an outside touch
        // allowed by setCancelable(true); the dismiss() calls in the tap handlers do not trigger
        // it, so a tap reports onSucess without onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The parameter named dialog shadows the field, so this handler leaves the field
                // untouched.
                accountCount.onCancel();
            }
        });

    }


    /**
     * The view is hidden first so it does not flash at its final spot during the delay, given in
     * milliseconds.
     */
    private void showAnim(final ImageView view, int delay) {
        view.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                // Slides from 1000 px below its laid-out position up to it over 600 ms, with
                // KickBackAnimator supplying the evaluator that shapes the values.
                ValueAnimator as = ObjectAnimator.ofFloat(view, "translationY", 1000, 0);
                as.setDuration(600);
                KickBackAnimator kickBackAnimator = new KickBackAnimator();
                kickBackAnimator.setDuration(600);
                as.setEvaluator(kickBackAnimator);
                as.start();
                as.addListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }, delay);
    }

    /**
     * Only delay is used; i1 is accepted but ignored.
     */
    private void closeAnim(final ImageView img, int delay, int i1) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Mirror of the entry motion: 0 to 1000 px downward over 600 ms, then set
                // invisible at the end so the image stays hidden at its final offset.
                ValueAnimator as = ObjectAnimator.ofFloat(img, "translationY", 0, 1000);
                as.setDuration(600);
                KickBackAnimator kickBackAnimator = new KickBackAnimator();
                kickBackAnimator.setDuration(600);
                as.setEvaluator(kickBackAnimator);
                as.start();
                as.addListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        img.setVisibility(View.INVISIBLE);
                        img.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }, delay);
    }

    public interface AccountCount {
        /**
         * num is 1, 2 or 3 for img_01, img_02 or img_03.
         */
        void onSucess(int num);

        void onCancel();
    }
}
