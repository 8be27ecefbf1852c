/*
 * Lists referred friends grouped by phone number, each row showing a one-hour countdown from the
 * referral's creation time and a nested horizontal list of its steps. The phone keys are copied
 * into an array at construction, and row positions index that array to look up each phone's
 * referrals in the map. Each holder keeps its running CountDownTimer as the timer view's tag and
 * the remaining milliseconds as text in a hidden view. A tap on the row title reads that text and
 * opens InviteStepsActivity. When the hour has already passed, countDown sends a REMOVE_REFERRAL
 * request through PayAction.
 */
package com.evmelix.im.ui.adapter.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.ReferralModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.RemoveReferralResponse;
import com.evmelix.im.ui.activity.vega.payment.InviteStepsActivity;

import info.androidhive.fontawesome.FontTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InviteFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private LayoutInflater mLayoutInflater;
    private Activity activity;
    private LinkedHashMap<String, List<ReferralModel>> referrals = new LinkedHashMap<>();
    private WeakReference<Activity> weakReference;
    /**
     * Keys of the referrals map in insertion order, taken once in the constructor; row positions
     * index this array.
     */
    private Object[] phones;
    private LinearLayoutManager layoutManager;
    private static final int REMOVE_REFERRAL = 1;

    public InviteFriendListAdapter(Activity activity, LinkedHashMap<String, List<ReferralModel>> referrals, LinearLayoutManager layoutManager)
    {
        this.weakReference = new WeakReference<>(activity);
        this.mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.activity = activity;
        this.referrals = referrals;
        this.layoutManager = layoutManager;
        phones = referrals.keySet().toArray();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        final View itemView = this.mLayoutInflater.inflate(R.layout.item_invite_step_friend, parent, false);
        return new CharacterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder vh, @SuppressLint("RecyclerView") final int position)
    {
        final CharacterHolder viewHolder = (CharacterHolder)vh;

        if (viewHolder.timer.getTag() instanceof CountDownTimer)
        {
            ((CountDownTimer)viewHolder.timer.getTag()).cancel();
        }
        // Reset before a new timer may start, so a recycled holder shows neither old text nor a
        // timer view left GONE by an earlier onFinish.
        viewHolder.timer.setVisibility(View.VISIBLE);
        viewHolder.timer.setText("");
        viewHolder.timer_hidden.setText("");

        try
        {
            // onBindViewHolder runs on the UI thread, so runOnUiThread executes the body at once
            // and the catch below sees anything it throws.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only the first ReferralModel of a phone decides the timer: an active value
                    // of 1 starts no countdown, and the timer text stays empty.
                    if (referrals.get(phones[position].toString()).get(0).getActive() != 1)
                    {
                        countDown(viewHolder.timer, viewHolder.timer_hidden, referrals.get(phones[position].toString()).get(0).getCreatedAt(), referrals.get(phones[position].toString()).get(0).getRef_phone());
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            viewHolder.timer.setText(ex.getMessage());
        }
        // A new CountDownTimer may be started every time a row is bound; the holder's previous one
        // is cancelled first, so a recycled holder is written by one timer at most.
        viewHolder.phone.setText(phones[position].toString());

        viewHolder.title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                InviteStepsActivity inviteStepsActivity = new InviteStepsActivity();

                // The hidden view holds the remaining milliseconds from the last tick; "0" and any
                // other number are passed on, while empty text, before the first tick or for an
                // active referral, leaves setMilliseconds uncalled.
                if (viewHolder.timer_hidden.getText().toString().equals("0"))
                {
                    inviteStepsActivity.setMilliseconds(Long.parseLong("0"));
                }
                else if (!viewHolder.timer_hidden.getText().toString().equals(""))
                {
                    inviteStepsActivity.setMilliseconds(Long.parseLong(viewHolder.timer_hidden.getText().toString()));
                }

                inviteStepsActivity.setReferrals(referrals.get(phones[position].toString()));
                inviteStepsActivity.setRef_phone(phones[position].toString());
                // The Intent carries only the activity class; the referral data goes through the
                // setters called on the instance created above.
                activity.startActivity(new Intent(activity, inviteStepsActivity.getClass()));
            }
        });

        // Each bind builds a new horizontal layout manager and a new step adapter for this phone's
        // referrals, replacing whatever the recycled holder showed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.invited_steps.setLayoutManager(layoutManager);

        InviteFriendStepAdapter stepAdapter = new InviteFriendStepAdapter(activity, this.referrals.get(phones[position].toString()));
        viewHolder.invited_steps.setAdapter(stepAdapter);
        stepAdapter.notifyDataSetChanged();
    }

    /**
     * Derives the remaining time as one hour minus the time since createdAt: a referral created 20
     * minutes ago gives 3,600,000 − 1,200,000 = 2,400,000 ms, first shown as 40:00.
     */
    public void countDown(final TextView view, final TextView hiddenView, String createdAt, final String ref_phone)
    {
        long milliseconds;
        Log.e("createdAt:", createdAt);
        try
        {
            // The Z pattern expects a numeric offset such as +0800; a string that fails to parse
            // falls into the catch and gets the full hour.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date createdAtDate = sf.parse(createdAt);
            long diff = new Date().getTime() - createdAtDate.getTime();

            milliseconds = 3600000 - diff; //1 hours

            // An expired referral is removed on the server, yet the timer below is still created;
            // CountDownTimer with a non-positive duration calls onFinish at once, which hides the
            // view.
            if (milliseconds <= 0)
            {
                dataOperation(REMOVE_REFERRAL, ref_phone);
            }
        }
        catch (Exception e)
        {
            milliseconds = 3600000;
            Log.e("aldaa: ", e.getMessage());
        }

        // The started timer is stored as the view's tag so the next bind of this holder can cancel
        // it.
        view.setTag(new CountDownTimer(milliseconds, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                hiddenView.setText(millisUntilFinished + "");
                // Minutes are printed in full and seconds as the remainder: 125,500 ms gives 2
                // minutes and 125 − 120 = 5 seconds, shown as 02:05.
                view.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }
            @Override
            public void onFinish()
            {
                view.setVisibility(View.GONE);
            }
        }.start());
    }

    /**
     * Sends one request through a new PayAction with its own listener; the removal uses the stored
     * access token and the referral's phone, and neither the response nor a failure changes this
     * adapter's rows.
     */
    private void dataOperation(int requestCode, final String ref_phone)
    {
        final PayAction payaction = new PayAction(activity);
        final SharedPreferences sp = activity.getSharedPreferences("config",Context.MODE_PRIVATE);
        payaction.request(requestCode, new OnDataListener()
        {
            @Override
            public Object doInBackground(int requestCode, String result) throws HttpException
            {
                switch (requestCode)
                {
                    case REMOVE_REFERRAL:
                    {
                        return payaction.removeReferral(sp.getString("ACCESS_TOKEN", ""), ref_phone);
                    }
                    default:
                    {
                        return null;
                    }
                }
            }

            @Override
            public void onSuccess(int requestCode, Object result)
            {
                switch (requestCode)
                {
                    case REMOVE_REFERRAL:
                    {
                        RemoveReferralResponse response = (RemoveReferralResponse)result;
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result)
            {
            }
        });
    }

    public class CharacterHolder extends RecyclerView.ViewHolder
    {
        private TextView phone;
        private TextView timer;
        private TextView timer_hidden;
        private RecyclerView invited_steps;
        private FontTextView btn_more;
        private RelativeLayout title;

        CharacterHolder(View view)
        {
            super(view);

            this.title = view.findViewById(R.id.title);
            this.btn_more = view.findViewById(R.id.btn_more);
            this.phone = view.findViewById(R.id.phone);
            this.invited_steps = view.findViewById(R.id.invited_steps);
            this.timer = view.findViewById(R.id.timer);
            this.timer_hidden = view.findViewById(R.id.timer_hidden);

            // Typefaces are loaded from assets once per holder, not on every bind.
            this.timer.setTypeface(Typeface.createFromAsset(activity.getAssets(),"font/Rubik-Regular.ttf"));
            this.phone.setTypeface(Typeface.createFromAsset(activity.getAssets(),"font/Rubik-Regular.ttf"));
            this.btn_more.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fa-solid-900.ttf"));
        }
    }

    @Override
    public int getItemCount()
    {
        // The count comes from the map, while rows are looked up through the phones array taken in
        // the constructor.
        return this.referrals.size();
    }
}
