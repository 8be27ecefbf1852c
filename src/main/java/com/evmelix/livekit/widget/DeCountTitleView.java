/*
 * Shows a seconds countdown inside a CircleBar ring, and can switch the center to a correct or
 * incorrect icon or to a heart percentage gauge. setDuration turns a millisecond duration into
 * whole seconds and degrees per second. start runs the ring, and each angle step is converted back
 * into seconds left and passed to the OnDeCountListener. setDuration must run before start, since
 * anglePerSec stays 0 until then.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.livekit.R;

public class DeCountTitleView extends RelativeLayout {

    private CircleBar mCircleBar;
    private TextView mCountText;
    private TextView aGaugeTxt;
    private RelativeLayout aHeartGaugeView;
    private int totalSecond = 0;
    private float anglePerSec = 0f;
    private OnDeCountListener onDeCountListener;

    public enum TextMode {
        Normal, Right, Wrong, Lose
    }


    public DeCountTitleView(Context context) {
        super(context);
        init();
    }

    public DeCountTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeCountTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lq_view_decount_title, this, true);
        mCircleBar = (CircleBar) findViewById(R.id.circle_bar);
        mCountText = (TextView) findViewById(R.id.count_txt);
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "font/Comfortaa-Bold.ttf");
        mCountText.setTypeface(typeFace);
        aHeartGaugeView = (RelativeLayout) findViewById(R.id.aHeartGaugeView);
        aGaugeTxt = (TextView) findViewById(R.id.aGaugeTxt);
        mCircleBar.setOnAngleChangeListener(new CircleBar.OnAngleChangeListener() {
            @Override
            public void onAngleChanged(float angle) {
                // Example: duration 10000 gives totalSecond 10 and anglePerSec 36. Angle 0 shows
                // 10, angle 100 gives 2 and shows 8, and the final angle 359 gives 9 and shows 1.
                int count = (int) (angle / anglePerSec);
                count = totalSecond - count;
                mCountText.setText(count + "");
                if (onDeCountListener != null) {
                    onDeCountListener.onDeCount(count);
                }
            }

            @Override
            public void onAngleEnd() {
                if (onDeCountListener != null) {
                    onDeCountListener.onDeCountEnd();
                }
            }
        });
    }

    public void setDuration(int duration) {
        aHeartGaugeView.setVisibility(GONE);
        mCircleBar.setProgressColor(Color.parseColor("#F8CD02"));
        totalSecond = duration / 1000;
        // The float literal keeps the division fractional: 7000 ms gives about 51.43 degrees per
        // second rather than 51.
        anglePerSec = (360f * 1000) / duration;
        mCircleBar.setDuration(duration);
    }

    public void start() {
        aHeartGaugeView.setVisibility(GONE);
        mCircleBar.setProgressColor(Color.parseColor("#F8CD02"));
        mCountText.setText("");
        mCircleBar.start();
    }

    /**
     * Normal and Lose only hide the gauge; Right and Wrong also clear the number and show an icon
     * as the text background.
     */
    public void setResultMode(TextMode mode) {
        aHeartGaugeView.setVisibility(GONE);
        if (TextMode.Right == mode) {
            mCountText.setText("");
            mCountText.setBackgroundResource(R.drawable.lq_ic_correct);
        } else if (TextMode.Wrong == mode) {
            mCountText.setText("");
            mCountText.setBackgroundResource(R.drawable.lq_ic_incorrect);
        }
    }

    public void showHeartPercent(int percent) {
        mCountText.setText("");
        // A color of 0 is fully transparent and replaces any correct or incorrect icon left by
        // setResultMode.
        mCountText.setBackgroundColor(0);
        aHeartGaugeView.setVisibility(VISIBLE);
        mCircleBar.setProgress(Color.parseColor("#FA2B71"), percent);
        // Values of 100 or more wrap in the label: 100 shows 0% and 130 shows 30%, while the ring
        // still gets the raw percent.
        aGaugeTxt.setText((percent >= 100 ? percent % 100 : percent) + "%");
    }

    public void setQuestionMode(TextMode mode) {
        mCountText.setText("");
        mCountText.setBackgroundColor(0);
    }

    public void setOnDeCountListener(OnDeCountListener listener) {
        onDeCountListener = listener;
    }

    public interface OnDeCountListener {
        void onDeCount(int second);

        void onDeCountEnd();
    }
}
