/*
 * Animations move through two lists. animateAdd, animateRemove and animateMove record them in
 * pending, and runPendingAnimations moves them to running and starts them. A running animation
 * ends through finish, which acts only while the animation is still in running, so it takes effect
 * at most once. finish settles the view, reports the item's end to RecyclerView, and reports that
 * everything is done once both lists are empty. endAnimation and endAnimations cancel and settle
 * the work of one holder or of all holders, whether pending or running.
 */
package com.evmelix.castkit.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An item animator whose subclasses only describe each add, remove and move as a PendingAnimator.
 * Changes are queued until runPendingAnimations, then run removes first, moves next and adds
 * last; each PendingAnimator reports its end through the OnAnimatorEnd it is given.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {
    /**
     * Holds at most one entry per holder, because each animate call first ends any earlier
     * animation of that holder.
     */
    private final List<PendingAnimator> pending = new ArrayList<>();
    /**
     * Filled by runPendingAnimations and emptied only by finish.
     */
    private final List<PendingAnimator> running = new ArrayList<>();

    public abstract PendingAnimator.Add onAdd(RecyclerView.ViewHolder holder);

    public abstract PendingAnimator.Remove onRemove(RecyclerView.ViewHolder holder);

    public abstract PendingAnimator.Move onMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY);

    /**
     * Ends the animation it was handed to (also when cancelled); further calls do nothing.
     */
    public class OnAnimatorEnd extends AnimatorListenerAdapter {
        private final PendingAnimator animator;

        OnAnimatorEnd(PendingAnimator animator) {
            this.animator = animator;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Cancelling an Animator also fires onAnimationEnd, so this can run after endAnimation
            // has already finished the animator; the check in finish ignores the second call.
            finish(animator);
        }
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Ending first settles any earlier animation of this holder, so the new one starts from a
        // settled view and the holder is not reported twice.
        endAnimation(holder);
        pending.add(onAdd(holder));
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pending.add(onRemove(holder));
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // The view's current translation is added so an interrupted move restarts from where the
        // view is drawn; for example, fromX 100 with translationX -40 starts the move at 60.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        // With zero distance the move is reported finished at once, and returning false tells
        // RecyclerView that no pending animation was queued.
        if (fromX == toX && fromY == toY) {
            dispatchMoveFinished(holder);
            return false;
        }
        pending.add(onMove(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public void runPendingAnimations() {
        List<PendingAnimator> batch = new ArrayList<>();
        // Three passes keep removes, then moves, then adds, and keep the original order within
        // each kind; for example, [Add a, Remove b, Move c, Remove d] becomes [b, d, c, a].
        for (Class<?> kind : new Class<?>[]{PendingAnimator.Remove.class, PendingAnimator.Move.class, PendingAnimator.Add.class}) {
            for (PendingAnimator animator : pending) {
                if (kind.isInstance(animator)) {
                    batch.add(animator);
                }
            }
        }
        // Cleared before any animator starts, so pending holds only work that has not begun.
        pending.clear();
        for (PendingAnimator animator : batch) {
            // Added to running before animate, so an animator that ends at once still finds its
            // entry in finish.
            running.add(animator);
            dispatchStarting(animator);
            animator.animate(new OnAnimatorEnd(animator));
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        for (PendingAnimator animator : new ArrayList<>(pending)) {
            if (animator.viewHolder == item) {
                pending.remove(animator);
                // A pending animator never started, so it is settled and reported here directly
                // rather than through finish.
                animator.cancel();
                settle(animator);
                dispatchFinished(animator);
            }
        }
        for (PendingAnimator animator : new ArrayList<>(running)) {
            if (animator.viewHolder == item) {
                animator.cancel();
                finish(animator);
            }
        }
        // Reports that all animations are done only once neither list holds work for any holder.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        for (PendingAnimator animator : new ArrayList<>(pending)) {
            animator.cancel();
            settle(animator);
            dispatchFinished(animator);
        }
        pending.clear();
        for (PendingAnimator animator : new ArrayList<>(running)) {
            animator.cancel();
            finish(animator);
        }
        // Reported unconditionally, since both lists are empty by this point.
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pending.isEmpty() || !running.isEmpty();
    }

    private void finish(PendingAnimator animator) {
        if (!running.remove(animator)) {
            return;
        }
        // Clears the listener on the view's property animator so that later animations of the
        // reused view do not call back into this one.
        animator.viewHolder.itemView.animate().setListener(null);
        settle(animator);
        dispatchFinished(animator);
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * An ended add is fully visible even if it never ran; a removed view goes back to the pool
     * unmoved.
     */
    private void settle(PendingAnimator animator) {
        View view = animator.viewHolder.itemView;
        if (animator instanceof PendingAnimator.Remove) {
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
        if (!(animator instanceof PendingAnimator.Move)) {
            view.setAlpha(1);
        }
    }

    private void dispatchStarting(PendingAnimator animator) {
        // Move is the fallback for anything that is not an Add or a Remove.
        if (animator instanceof PendingAnimator.Add) {
            dispatchAddStarting(animator.viewHolder);
        } else if (animator instanceof PendingAnimator.Remove) {
            dispatchRemoveStarting(animator.viewHolder);
        } else {
            dispatchMoveStarting(animator.viewHolder);
        }
    }

    private void dispatchFinished(PendingAnimator animator) {
        if (animator instanceof PendingAnimator.Add) {
            dispatchAddFinished(animator.viewHolder);
        } else if (animator instanceof PendingAnimator.Remove) {
            dispatchRemoveFinished(animator.viewHolder);
        } else {
            dispatchMoveFinished(animator.viewHolder);
        }
    }
}
