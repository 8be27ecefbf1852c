/*
 * Drives a three-page ViewPager flow for adding a membership card. Page 0 takes an 8-character
 * card number, page 1 an 8-character phone number, and page 2 a 4-character verification code with
 * a 60-second resend countdown. Each page reports through StepCompleteListener.onComplete, giving
 * its step index and whether its input is complete, plus the value when it is. The countdown timer
 * is a static field; building page 2 cancels any earlier timer and creates a new one.
 */
package com.evmelix.plusservice.adapter.membershipCard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.commonview.InputCodeView;
import com.evmelix.plusservice.R;
import com.evmelix.util.utils.MyCountDownTimer;

public class MembershipCardAddInfoPagerAdapter extends PagerAdapter {

    /**
     * Static, so the timer outlives adapter instances; page 2 replaces it each time it is
     * instantiated.
     */
    public static MyCountDownTimer myCountDownTimer;
    private Context context;
    private LayoutInflater inflater;
    private StepCompleteListener listener;


    public MembershipCardAddInfoPagerAdapter(Context context, StepCompleteListener listener) {
        this.context = context;
        this.listener = listener;
        // Pages are inflated with this inflater with no parent and then added to the container in
        // instantiateItem.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Fixed page count; instantiateItem handles exactly positions 0 to 2.
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = null;
        switch (position) {
            case 0:
                // Pages 0 and 1 share the same layout and view IDs; their init methods differ only
                // in title, hint and step index.
                view = initInputCard(inflater.inflate(R.layout.item_membership_card_add_info_input_numbers, null));
                break;

            case 1:
                view = initInputPhone(inflater.inflate(R.layout.item_membership_card_add_info_input_numbers, null));
                break;

            case 2:
                view = initInputVerification(inflater.inflate(R.layout.item_membership_card_add_info_input_verification, null));
                break;
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view, so it is removed from the container directly.
        container.removeView((View) object);
    }

    private View initInputCard(View view) {
        TextView textView = view.findViewById(R.id.membershipCardAddInfoNumberTitle);
        textView.setText(context.getResources().getString(R.string.card_number));
        EditText editText = view.findViewById(R.id.membershipCardAddInfoNumber);
        editText.setHint(R.string.membershipcard_numbers);
        // LengthFilter blocks input beyond 8 characters, so a length of exactly 8 means the field
        // is full.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit. While typing the listener gets false, then true with the
                // text once the 8th character is entered, and false again if one is deleted.
                if (editable.length() == 8) {
                    listener.onComplete(0, true, editable.toString());
                } else {
                    listener.onComplete(0, false);
                }
            }
        });

        return view;
    }

    private View initInputPhone(View view) {
        TextView textView = view.findViewById(R.id.membershipCardAddInfoNumberTitle);
        textView.setText(context.getResources().getString(R.string.txt_phone_number));
        EditText editText = view.findViewById(R.id.membershipCardAddInfoNumber);
        editText.setHint(R.string.registered_phone_for_card);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the card page, reported as step 1.
                if (editable.length() == 8) {
                    listener.onComplete(1, true, editable.toString());
                } else {
                    listener.onComplete(1, false);
                }
            }
        });

        return view;
    }

    private View initInputVerification(View view) {
        InputCodeView inputCodeView = view.findViewById(R.id.membershipCardAddInfoVerificationCode);
        final LinearLayout vCountLayout = view.findViewById(R.id.membershipCardAddInfoVerificationCountdownLayout);
        final TextView vCount = view.findViewById(R.id.membershipCardAddInfoVerificationCountdown);
        final TextView vResend = view.findViewById(R.id.membershipCardAddInfoVerificationTryAgain);

        // Timer
        if (myCountDownTimer != null) {
            // The previous timer is cancelled so it stops updating views on an earlier page.
            myCountDownTimer.cancel();
        }
        // Runs 60 000 ms with a tick every 1 000 ms. It is created here, but within this class it
        // is started only by the resend click.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        myCountDownTimer.setOnCountDownListener(new MyCountDownTimer.OnCountDownListener() {
            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                vCountLayout.setVisibility(View.VISIBLE);
                // Shows whole seconds left, rounded down by integer division: 59 400 ms remaining
                // shows 59.
                vCount.setText(String.format(context.getResources().getString(R.string.text_sign_head_tips2), millisUntilFinished / 1000));
                vResend.setVisibility(View.GONE);
                vResend.setEnabled(false);
                // While counting, resend is hidden, disabled and greyed so it cannot restart the
                // timer.
                vResend.setTextColor(context.getResources().getColor(R.color.color_DADADA));
            }

            @Override
            public void onFinish() {
                vCountLayout.setVisibility(View.GONE);
                // At the end the countdown text is set for zero seconds and resend is shown,
                // enabled and coloured.
                vCount.setText(String.format(String.format(context.getResources().getString(R.string.text_sign_head_tips2), 0)));
                vResend.setVisibility(View.VISIBLE);
                vResend.setEnabled(true);
                vResend.setTextColor(context.getResources().getColor(R.color.vega_blue_color));
                myCountDownTimer.cancel();
            }
        });

        // Input Code Verification
        inputCodeView.setOnInputChangeListener(input -> {
            // Only exactly 4 characters mark the step complete and pass the code; empty or any
            // other length reports false.
            if (!TextUtils.isEmpty(input) && input.length() == 4) {
                listener.onComplete(2, true, input);
            } else {
                listener.onComplete(2, false);
            }
        });

        vResend.setOnClickListener(view1 -> {
            // Restarts the countdown, which hides resend again once it ticks.
            myCountDownTimer.start();
            // Reports step 2 as incomplete with the value "Resend", so the listener can tell a
            // resend request from code input.
            listener.onComplete(2, false, "Resend");
        });

        return view;
    }

    /**
     * The two-argument form reports an incomplete step. The three-argument form carries the
     * entered value, or "Resend" from page 2.
     */
    public interface StepCompleteListener {
        void onComplete(int step, boolean isEnable);
        void onComplete(int step, boolean isEnable, String value);
    }
}
