/*
 * A floating control view that owns an ElixirCounter and shows its value. It switches between a
 * collapsed touch icon and an expanded panel of elixir icons. expand() starts the counter, and
 * collapse() stops it after notifying the OnCollapseListener. The counter reports from timer
 * threads, so updates are posted to the UI thread before the text changes. Panel icons 1 to 9
 * spend that much elixir, icon 10 starts regen, and any later icon stops it. The view also
 * animates a dismissable message bubble, a looping loading pulse and a shrink-away hide.
 */
package com.fenvavan.opponentelixircalc.widgets;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.fenvavan.opponentelixircalc.R;
import com.fenvavan.opponentelixircalc.elixir.AndroidUtils;
import com.fenvavan.opponentelixircalc.elixir.ElixirCounter;

import java.util.ArrayList;
import java.util.List;

public class ElixirTouchPanel extends RelativeLayout {
    private ImageView touchIcon, closeIcon, playIcon, counterIcon;
    private RelativeLayout elixirPanel;
    private ElixirCounter counter;
    private boolean expanded = false;
    /**
     * loading keeps the pulse looping while true. messageShown makes setAlpha on this view do
     * nothing.
     */
    private boolean loading = false, messageShown = false;
    private OnCollapseListener listener;
    private TextView messageView, counterText;
    /**
     * Panel icons in child order, without child 0.
     */
    private List<ImageView> elixirIcons;

    public ElixirTouchPanel(Context context) {
        super(context);
        initViews();
    }

    /**
     * Scales v up to 1.3 times and back to normal over 200 ms, as feedback for clicks and count
     * changes.
     */
    private void bounceView(View v) {
        AnimatorSet animatorSet = new AnimatorSet();
        ViewHelper.setPivotX(messageView, messageView.getMeasuredWidth() / 2.0f);
        ViewHelper.setPivotY(messageView, messageView.getMeasuredHeight() / 2.0f);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(v, "scaleY", 1, 1.3f, 1),
                ObjectAnimator.ofFloat(v, "scaleX", 1, 1.3f, 1)
        );
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    private void initViews() {
        // The layout must contain every id looked up below, because the calls that follow use
        // these views directly.
        View view = inflate(getContext(), R.layout.touch_view, this);
        touchIcon = (ImageView) view.findViewById(R.id.touch_icon);
        closeIcon = (ImageView) view.findViewById(R.id.close_icon);
        playIcon = (ImageView) view.findViewById(R.id.play_icon);
        elixirPanel = (RelativeLayout) view.findViewById(R.id.eli_panel);
        messageView = (TextView) view.findViewById(R.id.message);
        counterText = (TextView) view.findViewById(R.id.counter_text);
        counterIcon=(ImageView)view.findViewById(R.id.counter);

        // The message starts transparent, and showMessage fades it in.
        messageView.setAlpha(0);
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMessage();
            }
        });
        counter = new ElixirCounter();
        counter.setCountListener(new ElixirCounter.OnElixirCountListener() {
            @Override
            public void onCountChanged(final int elixir) {
                // onCountChanged can run on a Timer thread, so the text update is posted to the UI
                // thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Bounces only when the shown integer changes; a half-elixir tick from 6
                        // to 6.5 still shows 6 and skips the bounce.
                        if (!counterText.getText().toString().equals(String.valueOf(elixir))) {
                            bounceView(counterIcon);
                        }
                        counterText.setText(String.valueOf(elixir));
                    }
                });

            }
        });

        elixirIcons = new ArrayList<>();

        // Child 0 is skipped. Later CircularImageView children get indexes 1, 2, 3 and so on from
        // their own counter rather than from i, so children of other types do not shift the
        // numbering.
        int count = elixirPanel.getChildCount();
        int index = 1;
        for (int i = 0; i < count; i++) {
            View v = elixirPanel.getChildAt(i);
            if (v instanceof CircularImageView && i != 0) {
                final CircularImageView icon = (CircularImageView) v;
                elixirIcons.add(icon);
                final int finalIndex = index;
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.d("haiau", "click eli " + finalIndex);
                        bounceView(icon);
                        // Icons 1 to 9 spend that much; icon 4, for example, calls addElixir(-4),
                        // which is refused if fewer than 4 remain. Icon 10 starts regen, and
                        // higher indexes stop it.
                        if (finalIndex <= 9) {
                            counter.addElixir(-finalIndex);
                        } else if (finalIndex == 10) {
                            counter.startRegen();
                        } else {
                            counter.stopRegen();
                        }
                    }
                });
                index++;
            }
        }
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });
    }

    /**
     * Grows the bubble out from its left-centre edge while fading it in over 300 ms.
     */
    private void showMessage() {
        messageView.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ViewHelper.setPivotX(messageView, 0);
        ViewHelper.setPivotY(messageView, messageView.getMeasuredHeight() / 2.0f);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(messageView, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(messageView, "scaleY", 0, 1),
                ObjectAnimator.ofFloat(messageView, "alpha", 0, 1)
        );
        animatorSet.setDuration(300);
        animatorSet.start();
        // From here until hideMessage, this view's alpha is locked at its current value.
        messageShown = true;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * counter.start() resets the count to 6 and replaces the source list, so every expand begins a
     * fresh count.
     */
    public void expand() {
        elixirPanel.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.ic_clear_white_24dp);
        expanded = true;
        touchIcon.setVisibility(View.INVISIBLE);
        closeIcon.setVisibility(View.VISIBLE);
        counter.start();
    }


    /**
     * The listener is notified before the counter's sources are stopped.
     */
    public void collapse() {
        elixirPanel.setVisibility(View.GONE);
        playIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        expanded = false;
        touchIcon.setVisibility(View.VISIBLE);
        closeIcon.setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onCollapse();
        }
        counter.stop();
    }

    /**
     * Shrinks and fades the bubble toward its left edge.
     */
    public void hideMessage() {
        AnimatorSet animatorSet = new AnimatorSet();
        ViewHelper.setPivotX(messageView, 0);
        ViewHelper.setPivotY(messageView, messageView.getMeasuredHeight() / 2.0f);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(messageView, "scaleX", 1, 0),
                ObjectAnimator.ofFloat(messageView, "scaleY", 1, 0),
                ObjectAnimator.ofFloat(messageView, "alpha", 1, 0)
        );
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting GONE only at the end keeps the bubble visible while it fades.
                messageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(300);
        animatorSet.start();
        // Cleared at once, so setAlpha takes effect again while the fade is still running.
        messageShown = false;
    }

    /**
     * Shrinks the touch icon about its centre, then hides this whole view when the animation ends.
     */
    public void hideTouchIcon() {
        AnimatorSet animatorSet = new AnimatorSet();
        ViewHelper.setPivotX(touchIcon, touchIcon.getMeasuredWidth() / 2.0f);
        ViewHelper.setPivotY(touchIcon, touchIcon.getMeasuredHeight() / 2.0f);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(touchIcon, "scaleX", 1, 0),
                ObjectAnimator.ofFloat(touchIcon, "scaleY", 1, 0)
        );
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ElixirTouchPanel.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Ignores alpha changes while a message is shown, so fading the panel does not dim the
     * message.
     */
    @Override
    public void setAlpha(float alpha) {
        if (!messageShown)
            super.setAlpha(alpha);
    }

    public void setListener(OnCollapseListener listener) {
        this.listener = listener;
    }

    /**
     * Each call with true runs one 1-second pulse to 1.2 times the size. onAnimationEnd calls
     * again while loading is still true, which forms a loop. Passing false lets the current pulse
     * finish and then stops.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            AnimatorSet animatorSet = new AnimatorSet();
            ViewHelper.setPivotX(touchIcon, touchIcon.getMeasuredWidth() / 2.0f);
            ViewHelper.setPivotY(touchIcon, touchIcon.getMeasuredHeight() / 2.0f);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(touchIcon, "scaleX", 1, 1.2f, 1),
                    ObjectAnimator.ofFloat(touchIcon, "scaleY", 1, 1.2f, 1)
            );
            animatorSet.setDuration(1000);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (ElixirTouchPanel.this.loading) {
                        setLoading(ElixirTouchPanel.this.loading);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // Sets alpha to 1 before showMessage locks it. If a message is already shown, this call is
        // ignored.
        setAlpha(1);
        showMessage();
    }

    /**
     * Resizes only the touch icon; for example, 48 dp at density 2.0 gives 96.5, truncated to 96
     * px.
     */
    public void setSize(int dpSize) {
        int size = AndroidUtils.dpToPx(dpSize, getResources());
        touchIcon.getLayoutParams().height = size;
        touchIcon.getLayoutParams().width = size;
        touchIcon.requestLayout();
    }

    /**
     * Takes a percentage from 0 to 100, mapped to alpha 0.0 to 1.0 on the touch icon only; 40
     * gives 0.4.
     */
    public void setTransparent(int alpha) {
        touchIcon.setAlpha(alpha / 100f);
    }

    public interface OnCollapseListener {
        public void onCollapse();
    }
}
