/*
 * Cell of the emoji grid that starts an ImageLoadingTask on the thread pool whenever it is given a
 * new emoji, cancelling any task it started before. updateEmoji instead swaps in a variant's
 * drawable on the calling thread, with no task. The click listener reads the cell's current emoji
 * at tap time, so a tap always reports whatever the cell shows then.
 */
package com.evmelix.imkit.widget.emoji;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.evmelix.imkit.emoticon.IEmojiItemClickListener;
import com.evmelix.imkit.emoticon.ImageLoadingTask;
import com.evmelix.imkit.emoticon.model.MemeEmoji;

/**
 * One cell of the emoji grid: shows an emoji's image (loaded off the main thread) and reports taps
 * with the emoji it shows.
 */
public class EmojiImageView extends AppCompatImageView {
    private MemeEmoji currentEmoji;
    private ImageLoadingTask imageLoadingTask;
    private IEmojiItemClickListener clickListener;

    public EmojiImageView(Context context) {
        super(context);
    }

    public EmojiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setEmoji(MemeEmoji emoji) {
        // Setting the same instance again does nothing once its image has arrived; if the drawable
        // is still null the load is started again.
        if (emoji == null || (emoji == currentEmoji && getDrawable() != null)) {
            return;
        }
        currentEmoji = emoji;
        setContentDescription(emoji.getUnicode());
        // Clears the old picture at once, so a reused cell does not keep showing the previous
        // emoji while the new one loads.
        setImageDrawable(null);
        if (imageLoadingTask != null) {
            // cancel(true) may interrupt a load still running; the new task replaces it as the
            // cell's only task.
            imageLoadingTask.cancel(true);
        }
        imageLoadingTask = new ImageLoadingTask(this);
        imageLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, emoji);
    }

    /**
     * Shows another emoji (a variant of the tapped one) in this cell at once.
     */
    public void updateEmoji(MemeEmoji emoji) {
        // Identity comparison: passing the instance already shown does nothing, even if its image
        // has not loaded.
        if (emoji != null && emoji != currentEmoji) {
            if (imageLoadingTask != null) {
                imageLoadingTask.cancel(true);
            }
            currentEmoji = emoji;
            setContentDescription(emoji.getUnicode());
            setImageDrawable(emoji.getDrawable(getContext()));
        }
    }

    public void setOnEmojiClickListener(IEmojiItemClickListener listener) {
        clickListener = listener;
        // The wrapper reads clickListener and currentEmoji inside onClick, so calling this again
        // only swaps the target, and a cell switched to a variant reports the variant.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && currentEmoji != null) {
                    clickListener.onEmojiClick(EmojiImageView.this, currentEmoji);
                }
            }
        });
    }
}
