/*
 * Scrolls a RecyclerView sideways on its own and ignores touch. start posts an AutoPollTask that
 * scrolls 14 pixels and reposts itself every 16 ms, about 875 pixels a second, while both running
 * and canRun are true. stop clears running and removes the pending task.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

/**
 * 自动轮播的RecyclerView
 */

public class AutoPollRecyclerView extends RecyclerView {
    private static final long TIME_AUTO_POLL = 16;
    AutoPollTask autoPollTask = new AutoPollTask(this);
    private boolean running; //标示是否正在自动轮询
    private boolean canRun;//标示是否可以自动轮询

    public AutoPollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AutoPollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void start() {
        // Stopping first removes any queued task, so two repost chains never run at once and
        // double the speed.
        if (running) stop();
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 吞掉所有触摸事件，禁止手动滑动
        return true;
    }

    static class AutoPollTask implements Runnable {
        /**
         * Only a weak reference is held, so a task still queued on the handler does not by itself
         * keep the view reachable.
         */
        private WeakReference<AutoPollRecyclerView> recyclerViewWeakReference;

        public AutoPollTask(AutoPollRecyclerView recyclerView) {
            this.recyclerViewWeakReference = new WeakReference<AutoPollRecyclerView>(recyclerView);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = recyclerViewWeakReference.get();
            // The flags are checked again here, so a task that runs after running was cleared does
            // not repost.
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                //每次横向滚动14个像素，然后再次投递
                recyclerView.scrollBy(14, 0);
                recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
            }
        }

    }
}
