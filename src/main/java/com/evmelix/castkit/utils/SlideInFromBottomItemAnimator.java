/*
 * Supplies RecyclerView item animations to BaseItemAnimator as pending objects. onAdd, onRemove
 * and onMove set the view's starting state at once and return an object whose animate runs later
 * and whose cancel stops it. Added items fade in while sliding up from a quarter of their height,
 * removed items slide up by the parent's height, and moved items glide from their old spot to
 * their new layout position. Change animations are declined.
 */
package com.evmelix.castkit.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class SlideInFromBottomItemAnimator extends BaseItemAnimator {
    /**
     * Its height sets how far removed items travel upward.
     */
    private View parent;
    public SlideInFromBottomItemAnimator(View parent) {
        this.parent = parent;
    }

    @Override
    public PendingAnimator.Add onAdd(RecyclerView.ViewHolder holder) {
        final View v = holder.itemView;
        // The start offset is applied before animate runs so the item first appears there; for
        // example, a 200px-tall item starts 50px lower, using integer division.
        v.setTranslationY(v.getHeight() / 4);
        v.setAlpha(0);
        return new PendingAnimator.Add(holder) {
            @Override
            void animate(OnAnimatorEnd mAnimatorEnd) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(200);
                alphaAnimation.setAnimationListener(new AnimationListenerAdapter(){
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // View alpha multiplies with the animation's alpha, so it must be 1 for
                        // the fade from 0 to 1 to show; it is kept at 1 after the end.
                        v.setAlpha(1);
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        v.setAlpha(1);
                    }
                });
                v.startAnimation(alphaAnimation);
                // The item slides back to its resting position at offset 0.
                v.animate()
                        .setDuration(200)
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(mAnimatorEnd);
            }

            @Override
            void cancel() {
                v.animate().cancel();
                v.setTranslationY(0);
            }
        };
    }

    @Override
    public PendingAnimator.Remove onRemove(RecyclerView.ViewHolder holder) {
        final View v = holder.itemView;
        return new PendingAnimator.Remove(holder) {
            @Override
            void animate(OnAnimatorEnd mAnimatorEnd) {
                // Uses BaseItemAnimator's remove duration and hands the end callback to the slide.
                v.animate().setDuration(getRemoveDuration())
                        .translationY(-parent.getHeight())
                        .setInterpolator(new AccelerateInterpolator())
                        .setListener(mAnimatorEnd);
            }

            @Override
            void cancel() {
                v.animate().cancel();
            }
        };
    }

    @Override
    public PendingAnimator.Move onMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View v = holder.itemView;
        // The offsets put the view back where it was drawn before layout. Moving from y=300 to
        // y=100 gives dY=200, so the view starts 200px below its new spot and animates to 0.
        final float dX = fromX - toX, dY = fromY - toY;//Last position offset
        v.setTranslationX(dX);
        v.setTranslationY(dY);
        return new PendingAnimator.Move(holder) {
            @Override
            void animate(OnAnimatorEnd mAnimatorEnd) {
                v.animate().setDuration(getMoveDuration())
                        .translationX(0)
                        .translationY(0)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setListener(mAnimatorEnd);

            }

            @Override
            void cancel() {
                // Clearing both offsets leaves the view at its new layout position.
                v.animate().cancel();
                v.setTranslationX(0);
                v.setTranslationY(0);
            }
        };
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // Returning false declines change animations, so changed items are not animated here.
        return false;
    }
}
