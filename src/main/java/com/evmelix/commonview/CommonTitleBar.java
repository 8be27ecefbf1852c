/*
 * Builds a title bar from an inflated layout and picks its parts once in the constructor from XML
 * attributes. The parts are a left back button, a centre title or inflated custom view, and a
 * right side that shows exactly one of a custom layout, an image button or a text. Taps on the
 * left button, right text and right image button all go through onClick to one listener as action
 * codes. onMeasure later shows the right image button when code sets a new image on it.
 * showStatusBar sizes a spacer to the system status bar height.
 */
package com.evmelix.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * CommonTitleBar
 * 标题栏: 左边返回按钮, 中间标题 (或自定义布局), 右边文字 / 图片按钮 / 自定义布局
 *
 * Taps on the left button and on the right text or button reach the listener as numeric actions
 * (see ACTION_*).
 */
public class CommonTitleBar extends RelativeLayout implements View.OnClickListener {

    // 左边按钮
    public static final int ACTION_LEFT_BUTTON = 2;
    // 右边文字
    public static final int ACTION_RIGHT_TEXT = 3;
    // 右边按钮
    public static final int ACTION_RIGHT_BUTTON = 4;

    private View viewStatusBar;
    private ImageButton btnLeft;
    private TextView tvCenter;
    private TextView tvRight;
    private ImageButton btnRight;
    private View centerCustomView;
    private View rightCustomView;
    /**
     * The drawable the right button had when it was last made visible; onMeasure compares against
     * it by identity, so only a different drawable object counts as new.
     */
    private Drawable shownRightImage;

    private OnTitleBarListener listener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root makes the layout's children part of this bar, which the
        // findViewById calls below rely on.
        inflate(context, R.layout.commonview_title_bar, this);
        viewStatusBar = findViewById(R.id.commonview_status_bar);
        RelativeLayout mainBar = findViewById(R.id.commonview_main_bar);
        btnLeft = findViewById(R.id.commonview_left_button);
        tvCenter = findViewById(R.id.commonview_center_text);
        tvRight = findViewById(R.id.commonview_right_text);
        btnRight = findViewById(R.id.commonview_right_button);

        // The back arrow of the support library; AppCompatResources also loads it below API 21.
        btnLeft.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material));
        // All three clickable parts share this view as their listener; onClick tells them apart by
        // identity.
        btnLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        // defStyleAttr lets a theme attribute supply defaults; every value is read before recycle,
        // after which the array must not be used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar, defStyleAttr, 0);
        tvCenter.setText(a.getString(R.styleable.CommonTitleBar_centerText));
        // A resource id of 0 means the attribute was absent, which the branches below test for.
        int centerLayout = a.getResourceId(R.styleable.CommonTitleBar_centerCustomView, 0);
        int rightLayout = a.getResourceId(R.styleable.CommonTitleBar_rightCustomView, 0);
        int rightImage = a.getResourceId(R.styleable.CommonTitleBar_rightImageResource, 0);
        String rightText = a.getString(R.styleable.CommonTitleBar_rightText);
        a.recycle();

        // The right side shows one thing: a custom layout, else an image button, else a text.
        if (rightLayout != 0) {
            // mainBar is passed so the layout's own params resolve, and attachToRoot false lets
            // the view be added with params that pin it to the right and stretch it to the bar's
            // height.
            rightCustomView = LayoutInflater.from(context).inflate(rightLayout, mainBar, false);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(ALIGN_PARENT_RIGHT);
            mainBar.addView(rightCustomView, params);
        } else if (rightImage != 0) {
            btnRight.setImageDrawable(AppCompatResources.getDrawable(context, rightImage));
            btnRight.setVisibility(VISIBLE);
            // Recorded so that onMeasure does not treat the image from XML as a newly set one.
            shownRightImage = btnRight.getDrawable();
        } else if (rightText != null) {
            tvRight.setText(rightText);
            tvRight.setVisibility(VISIBLE);
        }

        // A custom centre fills the space between the left button and the right side.
        if (centerLayout != 0) {
            // Hidden, not removed, so getCenterTextView still returns a usable view.
            tvCenter.setVisibility(GONE);
            centerCustomView = LayoutInflater.from(context).inflate(centerLayout, mainBar, false);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RIGHT_OF, R.id.commonview_left_button);
            if (rightCustomView != null) {
                // The inflated view gets a known id only so the LEFT_OF rule can name it; without
                // that rule the full-width centre would run under the right layout.
                rightCustomView.setId(R.id.commonview_right_custom);
                params.addRule(LEFT_OF, R.id.commonview_right_custom);
            } else {
                // Anchors to whichever right view was made visible above; when neither was, the
                // rule falls back to the text view.
                params.addRule(LEFT_OF, btnRight.getVisibility() == VISIBLE
                        ? R.id.commonview_right_button : R.id.commonview_right_text);
            }
            mainBar.addView(centerCustomView, params);
        }
    }

    /**
     * 显示或隐藏状态栏占位, 用于沉浸式状态栏下标题栏不被遮住
     */
    public void showStatusBar(boolean show) {
        // resId is 0 when the platform has no such dimen, and the spacer height is then 0; the
        // height is set even when hiding, and requestLayout applies the changed params.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        viewStatusBar.getLayoutParams().height = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        viewStatusBar.setVisibility(show ? VISIBLE : GONE);
        viewStatusBar.requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Taps before setListener, or after it was given null, are dropped.
        if (listener == null) {
            return;
        }
        if (v == btnLeft) {
            listener.onClicked(v, ACTION_LEFT_BUTTON, null);
        } else if (v == tvRight) {
            // Only this action carries extra data, the text read at tap time, so text changed
            // later through getRightTextView is what the listener receives.
            listener.onClicked(v, ACTION_RIGHT_TEXT, tvRight.getText().toString());
        } else if (v == btnRight) {
            listener.onClicked(v, ACTION_RIGHT_BUTTON, null);
        }
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public ImageButton getLeftImageButton() {
        return btnLeft;
    }

    public TextView getCenterTextView() {
        return tvCenter;
    }

    public TextView getRightTextView() {
        return tvRight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // an image that a screen gives the right button in code shows it, as one from the layout does
        Drawable rightImage = btnRight.getDrawable();
        // Skipped while a right custom layout owns the right side. Because the last shown drawable
        // is remembered, each new image makes the button visible once; hiding it afterwards in
        // code lasts until another image is set.
        if (rightCustomView == null && rightImage != null && rightImage != shownRightImage) {
            shownRightImage = rightImage;
            btnRight.setVisibility(VISIBLE);
        }
        // The visibility changes before the super call, so this same measure pass already lays out
        // the button.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ImageButton getRightImageButton() {
        return btnRight;
    }

    /**
     * The layout given by centerCustomView, or null when the title bar has none.
     */
    public View getCenterCustomView() {
        return centerCustomView;
    }

    /**
     * The layout given by rightCustomView, or null when the title bar has none.
     */
    public View getRightCustomView() {
        return rightCustomView;
    }

    public interface OnTitleBarListener {
        /**
         * @param action ACTION_LEFT_BUTTON, ACTION_RIGHT_TEXT or ACTION_RIGHT_BUTTON
         * @param extra  the right text for ACTION_RIGHT_TEXT, otherwise null
         */
        void onClicked(View v, int action, String extra);
    }
}
