/*
 * A drop-target overlay with a tintable background, a trash lid and an icon-and-text group.
 * animateIn makes it visible, grows it and fades it in over 300 ms. animateOut reverses this and
 * sets GONE only once the animation ends. rotateOpen tilts the lid 15 degrees about its
 * bottom-right corner, and rotateClose tilts it back. Platform animators do the animation, while
 * pivots are set through the nineoldandroids ViewHelper.
 */
package com.fenvavan.opponentelixircalc.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.fenvavan.opponentelixircalc.R;
import com.fenvavan.opponentelixircalc.elixir.AndroidUtils;

public class TrashAnimationView extends FrameLayout {
    private ImageView background, trashTop;
    private LinearLayout iconAndText;
    /**
     * Set by rotateOpen, and checked by rotateClose before it animates.
     */
    private boolean rotated = false;

    public TrashAnimationView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.animate_trash_layout, this);
        background = (ImageView) view.findViewById(R.id.bg);
        trashTop = (ImageView) view.findViewById(R.id.trash_top);
        iconAndText = (LinearLayout) view.findViewById(R.id.icon_and_text);
    }

    /**
     * Colour filter on the background. tintRed and tintBlack each replace whatever filter was set
     * before.
     */
    public void tintRed() {
        background.setColorFilter(Color.RED);
    }

    public void tintBlack() {
        background.setColorFilter(Color.BLACK);
    }

    public void animateIn() {
        // Made visible before animating, because animateOut may have left the view GONE.
        setVisibility(View.VISIBLE);

        AnimatorSet set = new AnimatorSet();
        // Pivots come from measured sizes, so the views need to have been measured. Before that
        // the sizes are 0, and scaling would run from the top-left corner instead of the centre.
        ViewHelper.setPivotX(background, background.getMeasuredWidth() / 2.0f);
        ViewHelper.setPivotY(background, background.getMeasuredHeight() / 2.0f);
        ViewHelper.setPivotX(iconAndText, iconAndText.getMeasuredWidth() / 2.0f);
        ViewHelper.setPivotY(iconAndText, iconAndText.getMeasuredHeight() / 2.0f);
        // The background fades in to half opacity, not full, and grows from half size, while the
        // icon group grows from zero.
        set.playTogether(
                ObjectAnimator.ofFloat(background, "alpha", 0, 0.5f),
                ObjectAnimator.ofFloat(iconAndText, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(iconAndText, "scaleY", 0, 1),
                ObjectAnimator.ofFloat(background, "scaleX", 0.5f, 1),
                ObjectAnimator.ofFloat(background, "scaleY", 0.5f, 1)
        );
        set.setDuration(300);
        set.start();
    }

    public void animateOut() {
        AnimatorSet set = new AnimatorSet();
        ViewHelper.setPivotX(background, background.getMeasuredWidth() / 2.0f);
        ViewHelper.setPivotY(background, background.getMeasuredHeight() / 2.0f);
        ViewHelper.setPivotX(iconAndText, iconAndText.getMeasuredWidth() / 2.0f);
        ViewHelper.setPivotY(iconAndText, iconAndText.getMeasuredHeight() / 2.0f);
        // Each animator runs from the value animateIn ended on back to the value it started from.
        set.playTogether(
                ObjectAnimator.ofFloat(background, "alpha", 0.5f, 0),
                ObjectAnimator.ofFloat(iconAndText, "scaleX", 1, 0),
                ObjectAnimator.ofFloat(iconAndText, "scaleY", 1, 0),
                ObjectAnimator.ofFloat(background, "scaleX", 1, 0.5f),
                ObjectAnimator.ofFloat(background, "scaleY", 1, 0.5f)
        );
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding only after the shrink ends keeps the exit animation visible.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    public void rotateOpen() {
        AnimatorSet set = new AnimatorSet();
        // The pivot is at the lid's bottom-right corner, so the lid swings like a hinge.
        ViewHelper.setPivotX(trashTop, trashTop.getMeasuredWidth());
        ViewHelper.setPivotY(trashTop, trashTop.getMeasuredHeight());
        set.playTogether(
                ObjectAnimator.ofFloat(trashTop, "rotation", 0, 15)
        );
        set.setDuration(100);
        set.start();
        rotated = true;
    }

    public void rotateClose() {
        // Skips the closing animation unless rotateOpen has run, so the lid is not tilted back
        // from 15 when it was never opened.
        if (rotated) {
            AnimatorSet set = new AnimatorSet();
            ViewHelper.setPivotX(trashTop, trashTop.getMeasuredWidth());
            ViewHelper.setPivotY(trashTop, trashTop.getMeasuredHeight());
            set.playTogether(
                    ObjectAnimator.ofFloat(trashTop, "rotation", 15, 0)
            );
            set.setDuration(100);
            set.start();
        }
    }

    public int getDefSize() {
        // 70 dp in pixels; at density 2.0 that is 70 × 2 + 0.5 = 140.5, truncated to 140.
        return AndroidUtils.dpToPx(70, getResources());
    }
}
