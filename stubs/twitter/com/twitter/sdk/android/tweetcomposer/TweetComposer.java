/*
 * Stand-in for Twitter Kit's tweet composer (com.twitter.sdk.android:tweet-composer), which no
 * registry here serves. Sharing to Twitter is not rebuilt: show() hands the text to whatever app
 * takes a plain-text ACTION_SEND, as the composer would prefill a tweet with it.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TweetComposer {

    public static class Builder {
        private final Context context;
        private String text;

        public Builder(Context context) {
            if (context == null) throw new IllegalArgumentException("Context must not be null.");
            this.context = context;
        }

        public Builder text(String text) {
            if (text == null) throw new IllegalArgumentException("text must not be null.");
            this.text = text;
            return this;
        }

        private Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        /**
         * With no app to take the text, this only logs; Twitter Kit opens a web tweet page
         * instead.
         */
        public void show() {
            try {
                context.startActivity(createIntent());
            } catch (ActivityNotFoundException e) {
                Log.w("TweetComposer", "no app takes text/plain ACTION_SEND", e);
            }
        }
    }
}
