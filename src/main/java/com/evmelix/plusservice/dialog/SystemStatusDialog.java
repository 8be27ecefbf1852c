/*
 * Wraps one full-screen Dialog that shows a waiting, failure or success state: a picture, a title,
 * a message and a close button, filled from the Wait, Negative or Positive holders. Every Show
 * method reuses the same views, so each call overwrites what the previous one showed, and only the
 * ShowWait overloads call dialog.show(). The listener field is shared state: the overloads that
 * take a listener store it, and it stays until another such overload replaces it, so Close fires
 * it even after a Show call that did not pass one. The timed ShowWait overloads keep a single
 * CountDownTimer that closes the dialog or calls the listener when it runs out.
 */
package com.evmelix.plusservice.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.R;

import info.androidhive.fontawesome.FontTextView;

public class SystemStatusDialog {
    private Context context;
    private Dialog dialog;

    /**
     * Only one countdown runs at a time: each timed ShowWait cancels the previous timer before
     * creating a new one, and both Close methods cancel it.
     */
    private CountDownTimer timer;

    private ImageView image;
    private TextView title;
    private FontTextView titleIcon;
    private TextView msg;
    private Button button;

    /**
     * Loaded once per dialog from the NotoSans assets and reused by every Show call.
     */
    private Typeface fontNormal, fontBold;
    /**
     * Set by the listener-taking Show overloads and never cleared by this class; Close() and
     * Close(false) call it after cancelling the dialog.
     */
    public SystemStatusDialogListener listener;
    public Negative negative;
    public Positive positive;
    public Wait wait;

    public SystemStatusDialog(@NonNull Context context, int theme) {
        this.context = context;

        //Bold Font
        fontBold = Typeface.createFromAsset(context.getAssets(), "NotoSans-Bold.ttf");
        //Normal Font
        fontNormal = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.ttf");

        dialog = new Dialog(context, theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_system_status);
        // A back press or an outside touch cancels the Dialog directly, without going through
        // Close, so in that case neither the timer nor the listener is touched.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Immersive fullscreen with hidden navigation and light status bar
        dialog.getWindow().getDecorView().setSystemUiVisibility(11014);

        image = dialog.findViewById(R.id.systemStatusImage);
        title = dialog.findViewById(R.id.systemStatusTitle);
        titleIcon = dialog.findViewById(R.id.systemStatusTitleIcon);
        msg = dialog.findViewById(R.id.systemStatusMsg);
        button = dialog.findViewById(R.id.systemStatusButton);

        // The button's default action is Close, which also calls any stored listener; ShowNegative
        // and ShowPositive with a non-null listener replace this handler, and nothing restores it.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Close();
            }
        });
    }

    /**
     * Safe to call from any thread because the work is posted to the UI thread. An empty or null
     * imagePath falls back to the animated loading GIF.
     */
    public void ShowWait(final Wait pWait) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // RoundedCorners(1) rounds the corners by one pixel after FitCenter scales the
                // picture to fit the ImageView.
                RequestOptions requestOptions = new RequestOptions().transforms(new FitCenter(), new RoundedCorners(1));
                if (!TextUtils.isEmpty(pWait.imagePath))
                    Glide.with(context)
                            .load(Uri.parse(pWait.imagePath))
                            .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(image);
                else
                    Glide.with(context)
                            .asGif()
                            .load(R.drawable.loadonmemepay)
                            .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(image);

                title.setText(pWait.title);
                title.setTypeface(fontBold);
                title.setTextColor(context.getResources().getColor(R.color.black));
                msg.setText(pWait.msg);
                msg.setTypeface(fontNormal);
                // GONE removes the button from the layout while waiting; the timed overloads use
                // INVISIBLE, which hides it but keeps its space.
                button.setVisibility(View.GONE);

                // show is called inside the posted Runnable, so it runs on the UI thread after the
                // views are filled.
                dialog.show();
            }
        });
    }

    /**
     * Unlike the one-argument form, this runs on the calling thread and touches views directly, so
     * it must be called on the UI thread. TimeEnd is in milliseconds: with 3000 the timer logs
     * about every 1000 ms and then closes through Close, which also calls any listener kept from
     * an earlier call.
     */
    public void ShowWait(Wait wait, int TimeEnd) {
        final Wait pWait = wait;

        RequestOptions requestOptions = new RequestOptions().transforms(new FitCenter(), new RoundedCorners(1));
        if (!TextUtils.isEmpty(pWait.imagePath))
            Glide.with(context)
                    .load(Uri.parse(pWait.imagePath))
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(image);
        else
            Glide.with(context)
                    .load(R.drawable.loadonmemepay)
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(image);

        title.setText(pWait.title);
        title.setTypeface(fontBold);
        title.setTextColor(context.getResources().getColor(R.color.black));
        msg.setText(pWait.msg);
        msg.setTypeface(fontNormal);
        button.setVisibility(View.INVISIBLE);

        if (timer != null)
            timer.cancel();
        timer = new CountDownTimer(TimeEnd, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("Debug", "<TICK - SystemStatusDialog.java>" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Log.d("Debug", "<FORCE CLOSED - SystemStatusDialog.java>");
                timer.cancel();
                Close();
            }
        };

        dialog.show();
        timer.start();
    }

    /**
     * On expiry a non-null listener is called in place of Close, so the dialog stays open until
     * something calls Close. A null listener also clears any stored one, and expiry then closes
     * through Close.
     */
    public void ShowWait(Wait wait, int TimeEnd, SystemStatusDialogListener listener) {
        final Wait pWait = wait;

        this.listener = listener;

        RequestOptions requestOptions = new RequestOptions().transforms(new FitCenter(), new RoundedCorners(1));
        if (!TextUtils.isEmpty(pWait.imagePath))
            Glide.with(context)
                    .load(Uri.parse(pWait.imagePath))
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(image);
        else
            Glide.with(context)
                    .load(R.drawable.loadonmemepay)
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(image);

        title.setText(pWait.title);
        title.setTypeface(fontBold);
        title.setTextColor(context.getResources().getColor(R.color.black));
        msg.setText(pWait.msg);
        msg.setTypeface(fontNormal);
        button.setVisibility(View.INVISIBLE);

        if (timer != null)
            timer.cancel();
        timer = new CountDownTimer(TimeEnd, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("Debug", "<TICK - SystemStatusDialog.java>" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timer.cancel();
                if (listener != null)
                    listener.onSystemStatusDialogResponse();
                else {
                    Log.d("Debug", "<FORCE CLOSED - SystemStatusDialog.java>");

                    Close();
                }
            }
        };

        dialog.show();
        timer.start();
    }

    /**
     * Posts to the UI thread and only refills the views. It does not call dialog.show(), so the
     * failure state appears only if the dialog is already showing, and the button keeps whatever
     * click handler it last had.
     */
    public void ShowNegative(final Negative pNegative) {
        Log.d("Debug", "<ShowNegative>");

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestOptions requestOptions = new RequestOptions().transforms(new FitCenter(), new RoundedCorners(1));
                // An empty or null imagePath falls back to the bundled memefailure drawable.
                if (!TextUtils.isEmpty(pNegative.imagePath))
                    Glide.with(context)
                            .load(Uri.parse(pNegative.imagePath))
                            .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(image);
                else
                    Glide.with(context)
                            .load(R.drawable.memefailure)
                            .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(image);

                title.setText(pNegative.title);
                msg.setTypeface(fontBold);
                title.setTextColor(context.getResources().getColor(R.color.pink));
                msg.setText(pNegative.msg);
                msg.setTypeface(fontNormal);
                button.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs on the calling thread, so it must be called on the UI thread; the listener is stored
     * even when null, which clears any earlier one.
     */
    public void ShowNegative(Negative negative, SystemStatusDialogListener listener) {
        final Negative pNegative = negative;

        this.listener = listener;

        RequestOptions requestOptions = new RequestOptions().transforms(new FitCenter(), new RoundedCorners(1));
        if (!TextUtils.isEmpty(pNegative.imagePath))
            Glide.with(context)
                    .load(Uri.parse(pNegative.imagePath))
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(image);
        else
            Glide.with(context)
                    .load(R.drawable.memefailure)
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(image);

        title.setText(pNegative.title);
        msg.setTypeface(fontBold);
        title.setTextColor(context.getResources().getColor(R.color.pink));
        msg.setText(pNegative.msg);
        msg.setTypeface(fontNormal);
        button.setVisibility(View.VISIBLE);

        // With a listener, the button calls it directly and no longer closes the dialog, which
        // stays up until Close or Close(boolean) is called.
        if (listener != null) {
            button.setOnClickListener(v -> {
                listener.onSystemStatusDialogResponse();
            });
        }
    }

    /**
     * Fills the success state on the calling thread without storing a listener and without calling
     * dialog.show(); the button keeps its last handler.
     */
    public void ShowPositive(Positive positive) {
        final Positive pPositive = positive;

        RequestOptions requestOptions = new RequestOptions().transforms(new FitCenter(), new RoundedCorners(1));
        if (!TextUtils.isEmpty(pPositive.imagePath))
            Glide.with(context)
                    .load(Uri.parse(pPositive.imagePath))
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(image);
        else
            Glide.with(context)
                    .load(R.drawable.memesuccess)
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(image);

        title.setText(pPositive.title);
        title.setTextColor(context.getResources().getColor(R.color.green_success));
        title.setTypeface(fontBold);
        msg.setText(pPositive.msg);
        msg.setTypeface(fontNormal);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is stored at once on the calling thread, while the views are filled later on
     * the UI thread.
     */
    public void ShowPositive(final Positive pPositive, SystemStatusDialogListener listener) {
        this.listener = listener;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                RequestOptions requestOptions = new RequestOptions().transforms(new FitCenter(), new RoundedCorners(1));
                if (!TextUtils.isEmpty(pPositive.imagePath))
                    Glide.with(context)
                            .load(Uri.parse(pPositive.imagePath))
                            .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(image);
                else
                    Glide.with(context)
                            .load(R.drawable.memesuccess)
                            .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(image);

                title.setText(pPositive.title);
                title.setTextColor(context.getResources().getColor(R.color.green_success));
                title.setTypeface(fontBold);
                msg.setText(pPositive.msg);
                msg.setTypeface(fontNormal);
                button.setVisibility(View.VISIBLE);

                if (listener != null) {
                    button.setOnClickListener(v -> {
                        listener.onSystemStatusDialogResponse();
                    });
                }
            }
        });
    }

    /**
     * Cancels the dialog, stops any timer, then calls the stored listener. Any exception thrown
     * along the way, including one from the listener, is printed and swallowed.
     */
    public void Close() {
        try {
            dialog.cancel();
            if (timer != null)
                timer.cancel();

            if (listener != null)
                listener.onSystemStatusDialogResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dismiss true closes without calling the listener; dismiss false behaves like Close() except
     * that exceptions are not caught here.
     */
    public void Close(boolean dismiss) {
        dialog.cancel();

        if (timer != null) timer.cancel();
        if (listener != null && dismiss == false) {
            Log.d("Debug", "<CLOSE_WITH_LISTENER>");
            listener.onSystemStatusDialogResponse();
        }
    }

    /**
     * One callback serves every outcome: timer expiry, button taps and Close.
     */
    public interface SystemStatusDialogListener {
        void onSystemStatusDialogResponse();
    }

    /**
     * Plain field holders read by the Show methods; a null or empty imagePath selects the default
     * drawable for that state.
     */
    public static class Positive {
        public String imagePath;
        public String title;
        public String titleIcon;
        public String msg;

        public Positive() {
        }

        public Positive(String imagePath, String title, String titleIcon, String msg) {
            this.imagePath = imagePath;
            this.title = title;
            this.titleIcon = titleIcon;
            this.msg = msg;
        }
    }

    public static class Negative {
        public String imagePath;
        public String title;
        public String titleIcon;
        public String msg;

        public Negative() {
        }

        public Negative(String imagePath, String title, String titleIcon, String msg) {
            this.imagePath = imagePath;
            this.title = title;
            this.titleIcon = titleIcon;
            this.msg = msg;
        }
    }

    /**
     * Wait has no titleIcon; an empty or null imagePath falls back to the loading drawable.
     */
    public static class Wait {
        public String imagePath;
        public String title;
        public String msg;

        public Wait() {
        }

        public Wait(String imagePath, String title, String msg) {
            this.imagePath = imagePath;
            this.title = title;
            this.msg = msg;
        }
    }
}
