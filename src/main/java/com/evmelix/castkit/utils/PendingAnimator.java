/*
 * Holds one ViewHolder's queued add, remove or move animation. The nested abstract kinds only tag
 * which of the three it is, and subclasses supply animate, which receives BaseItemAnimator's end
 * callback, and cancel.
 */
package com.evmelix.castkit.utils;

import android.support.v7.widget.RecyclerView;

abstract class PendingAnimator {
    RecyclerView.ViewHolder viewHolder;
    public PendingAnimator(RecyclerView.ViewHolder viewHolder){
        this.viewHolder = viewHolder;
    }

    public static abstract class Add extends PendingAnimator{
        public Add(RecyclerView.ViewHolder viewHolder) {
            super(viewHolder);
        }
    }
    public static abstract class Remove extends PendingAnimator{
        public Remove(RecyclerView.ViewHolder viewHolder) {
            super(viewHolder);
        }
    }
    public static abstract class Move extends PendingAnimator{
        public Move(RecyclerView.ViewHolder viewHolder) {
            super(viewHolder);
        }
    }

    abstract void animate(BaseItemAnimator.OnAnimatorEnd mAnimatorEnd);
    abstract void cancel();
}
