/*
 * Plays voice messages one at a time through a single MediaPlayer held by this provider instance.
 * onItemClick stops whatever is playing and, unless the tapped message was the one playing, starts
 * the new one. stop() releases the player and restores the duration label of the playing row. The
 * playing message id, its TextView and its duration are shared state that bindView checks, so a
 * reused row shows the right label.
 */
package com.evmelix.imkit.widget.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.imkit.R;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;

import io.rong.common.RLog;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

import java.io.IOException;

/**
 * A voice message: its length in a bubble; a tap plays it, another tap stops it. One message plays
 * at a time.
 */
@ProviderTag(messageContent = VoiceMessage.class, showReadState = true)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    private static final String TAG = "VoiceMessageItemProvider";
    private MediaPlayer player;
    /**
     * -1 means nothing is playing; stop() resets it to this.
     */
    private int playingId = -1;
    /**
     * The row labelled as playing; bindView moves or drops it as rows are reused, so stop()
     * relabels only the playing message's row.
     */
    private TextView playingView;
    /**
     * Kept so stop() can restore the duration label without access to the message.
     */
    private int playingDuration;

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_bubble_message, group, false);
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message, int groupPosition) {
        TextView text = v.findViewById(android.R.id.text1);
        boolean playing = message.getMessageId() == playingId;
        // If this reused view was the playing row but now shows another message, drop it so stop()
        // won't relabel it.
        if (playing) playingView = text;
        else if (playingView == text) playingView = null;
        text.setText(v.getContext().getString(playing ? R.string.rc_voice_playing : R.string.rc_voice_duration, content.getDuration()));
        text.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_bubble_right : R.drawable.rc_bubble_left);
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_content_voice));
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        // Read before stop(), which resets playingId; tapping the playing message therefore only
        // stops it.
        boolean same = message.getMessageId() == playingId;
        stop();
        // Without a URI there is nothing to play, so the tap only stops current playback.
        if (same || content.getUri() == null) return;
        TextView text = view.findViewById(android.R.id.text1);
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(view.getContext(), content.getUri());
            // At the end of playback stop() releases the player and puts the duration label back.
            mediaPlayer.setOnCompletionListener(mp -> stop());
            // prepare() runs synchronously on the calling thread before start().
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            RLog.e(TAG, "can't play " + content.getUri() + ": " + e);
            mediaPlayer.release();
            Toast.makeText(view.getContext(), R.string.rc_voice_play_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // State is stored only after start succeeds, so a failed attempt leaves nothing marked as
        // playing.
        player = mediaPlayer;
        playingId = message.getMessageId();
        playingView = text;
        playingDuration = content.getDuration();
        text.setText(view.getContext().getString(R.string.rc_voice_playing, content.getDuration()));
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingView != null) {
            // Restores the duration label, e.g. a 12-second message goes back from the playing
            // text to rc_voice_duration formatted with 12.
            playingView.setText(playingView.getContext().getString(R.string.rc_voice_duration, playingDuration));
        }
        playingView = null;
        playingId = -1;
    }
}
