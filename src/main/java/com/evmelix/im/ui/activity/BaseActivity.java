/*
 * Base frame for these screens. onCreate inflates a shared layout with a header bar and a
 * ViewFlipper container. The overridden setContentView then places each subclass layout inside
 * that container, under the header. initView looks up the header views, loads typefaces from
 * assets and creates the request helpers, so subclasses must call super.onCreate before
 * setContentView or any header setter. The class also passes numbered requests to AsyncTaskManager
 * with itself as listener, shows a toast for two failure states, applies the saved locale to the
 * base context and hides the soft keyboard when a touch ends on empty space.
 */
package com.evmelix.im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evmelix.im.R;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.SealAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.utils.NToast;
import com.evmelix.util.LocaleHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * OnDataListener lets AsyncTaskManager call back into doInBackground, onSuccess and onFailure,
 * which subclasses override.
 */
public abstract class BaseActivity extends FragmentActivity implements OnDataListener {

    protected Context mContext;
    protected LinearLayout mHeadLayout, mBottomLine;
    protected RelativeLayout mBtnLeft, mBtnLeftBlack;
    protected Button mBtnRight;
    protected TextView mHeadRightText;
    protected Button mBtnRightVoice;
    protected Button mBtnRightVideo;
    protected Button voiceSpace;
    protected Button videoSpace;
    private ViewFlipper mContentView;

    protected TextView mTitle;
    private Drawable mBtnBackDrawable;
    /**
     * "0.###" keeps at most three decimals and drops trailing zeros. For example, 12.50 formats as
     * "12.5" and 3.0 as "3".
     */
    public NumberFormat tax_rate_format = new DecimalFormat("0.###");
    public Typeface helvetica;
    public Typeface comfortaa;
    public Typeface helveticaneue;
    public Typeface helveticaneuelight;
    public Typeface fontAwesomeFont;
    public Typeface pointIconFont;

    protected SealAction action;
    public AsyncTaskManager mAsyncTaskManager;
    public Typeface fontAwesomeSolidFont;
    public Typeface fontAwesomeRegularFont;
    protected PayAction payaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls the superclass directly to inflate the frame. The overridden setContentView
        // would add into mContentView, which is still null at this point.
        super.setContentView(R.layout.layout_base);
        // While this screen is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mContext = this;

        // This must run before anything that uses header views, typefaces, action, payaction or
        // mAsyncTaskManager.
        initView();

        vegaColor(R.color.vega_header_color);
        // Colors the status bar with the header color resource on Lollipop and newer.
        changeStatusBar((Activity) mContext, R.color.vega_header_color);

        //set icon fonts

        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        // The solid and regular faces are loaded only here, after initView, so they are still null
        // while initView runs.
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");


        pointIconFont = Typeface.createFromAsset(getAssets(), "icomoon.ttf");


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before resources are read, so strings resolve in the language
        // LocaleHelper returns for it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, LocaleHelper.getLanguage(newBase)));
    }


    /**
     * Takes a color resource id, not a color value. Below Lollipop the call does nothing.
     */
    public static void changeStatusBar(Activity activity, int color) {


        // Android 5.0 以上SDK更改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The resolved color goes through vegaColor's HSV round trip before it is applied.
            window.setStatusBarColor(vegaColor(ContextCompat.getColor(activity, color)));
        }
    }

    public static void changeStatusBarTxtColor(Activity activity) {


        // 更改状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This replaces any other system UI visibility flags with the light-status-bar flag,
            // which asks for dark status icons.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Each color resource is read as a string and parsed with Color.parseColor. After restyling,
     * both call buttons are gone and the right button is hidden.
     */
    public void changeBaseLayout(int layout_color, int txt_color, int img_id) {


        LinearLayout layout_head = (LinearLayout) findViewById(R.id.layout_head);
        layout_head.setBackgroundColor(Color.parseColor(this.getResources().getString(layout_color)));

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(Color.parseColor(this.getResources().getString(txt_color)));

        Button btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setTextColor(txt_color);
        btn_right.setTypeface(helvetica);

        TextView text_right = (TextView) findViewById(R.id.text_right);
        text_right.setTextColor(Color.parseColor(this.getResources().getString(txt_color)));
        text_right.setTypeface(helvetica);

        mBtnRightVideo = (Button) findViewById(R.id.btn_right_video_call);
        mBtnRightVideo.setVisibility(View.GONE);
        mBtnRightVoice = (Button) findViewById(R.id.btn_right_voice_call);
        mBtnRightVoice.setVisibility(View.GONE);
        // INVISIBLE keeps the button's space in the header, unlike GONE.
        btn_right.setVisibility(View.INVISIBLE);


        // Zero means the back icon from the layout stays.
        if (img_id != 0) {
            ImageView base_back_button = (ImageView) findViewById(R.id.base_back_button);
            base_back_button.setImageDrawable(this.getResources().getDrawable(img_id));
        }

    }

    /**
     * Converts to hue, saturation and value and back. HSVToColor without an alpha argument returns
     * a fully opaque color, so any transparency in the input is dropped.
     */
    private static int vegaColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return Color.HSVToColor(hsv);
    }


    /**
     * 初始化控件
     */
    private void initView() {
        // comfortaa, helvetica and helveticaneue are all loaded from the same asset file.
        // helvetica is the face changeBaseLayout applies to the header texts.
        comfortaa = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        helvetica = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        helveticaneue = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        helveticaneuelight = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Light.ttf");
        // Loaded here as well as in onCreate, because the header buttons below receive this face
        // before onCreate's own loading runs.
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        mContentView = (ViewFlipper) super.findViewById(R.id.layout_container);
        mHeadLayout = (LinearLayout) super.findViewById(R.id.layout_head);
        mHeadRightText = (TextView) findViewById(R.id.text_right);

        mBtnLeft = (RelativeLayout) super.findViewById(R.id.btn_left);
        // By default only the black back button shows; this other left button starts hidden.
        mBtnLeft.setVisibility(View.GONE);
        mBtnLeftBlack = (RelativeLayout) super.findViewById(R.id.btn_left_black);
        mBtnRight = (Button) super.findViewById(R.id.btn_right);
        mBtnRight.setTypeface(fontAwesomeFont);
        mBtnRightVoice = (Button) super.findViewById(R.id.btn_right_voice_call);
        mBtnRightVoice.setTypeface(fontAwesomeFont);
        mBtnRightVideo = (Button) super.findViewById(R.id.btn_right_video_call);
        mBtnRightVideo.setTypeface(fontAwesomeFont);
        mBtnRightVideo.setVisibility(View.GONE);
        mBtnRightVoice.setVisibility(View.GONE);
        voiceSpace = (Button) super.findViewById(R.id.space_voice);
        videoSpace = (Button) super.findViewById(R.id.space_video);
        voiceSpace.setVisibility(View.GONE);
        videoSpace.setVisibility(View.GONE);
        mTitle = (TextView) super.findViewById(R.id.tv_title);
        mTitle.setTextColor(Color.BLACK);
        mBottomLine = (LinearLayout) super.findViewById(R.id.bottom_line);
        mBottomLine.setVisibility(View.GONE);
        mBtnLeftBlack.setVisibility(View.VISIBLE);
        mHeadLayout.setBackgroundColor(Color.WHITE);


        // 添加网络请求
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        // Both helpers take this activity as their context, so each screen gets its own instances.
        action = new SealAction(mContext);
        // 添加支付请求
        payaction = new PayAction(mContext);

    }

    @Override
    public void setContentView(View view) {
        // Every child gets full width and height with weight 1, whatever its own root declared.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
        mContentView.addView(view, lp);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the root's layout attributes are dropped. The view goes
        // into the container and does not replace the header frame.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
    }

    /**
     * 设置头部控制栏是否显示
     * @param visibility 显示／隐藏（View.VISIBLE / View.GONE / View.INVISIBLE）
     */
    public void setHeadVisibility(int visibility) {
        this.mHeadLayout.setVisibility(visibility);
    }

    /**
     * 设置头部左按钮是否显示
     * @param visibility 显示／隐藏（View.VISIBLE / View.GONE / View.INVISIBLE）
     */
    public void setHeadLeftButtonVisibility(int visibility) {
        mBtnLeft.setVisibility(visibility);
    }

    /**
     * 设置头部右按钮是否显示
     * @param visibility 显示／隐藏（View.VISIBLE / View.GONE / View.INVISIBLE）
     */
    public void setHeadRightButtonVisibility(int visibility) {
        mBtnRight.setVisibility(visibility);
    }

    @Override
    public void setTitle(int titleId) {
        // Every title setter ends in the two-argument String form, which writes to the header
        // title view and not the window title.
        setTitle(getString(titleId), false);
    }

    public void setTitle(int titleId, boolean visible) {
        setTitle(getString(titleId), visible);
    }

    public void setTitle(String titleText) {
        setTitle(titleText, false);
    }

    public void setTitle(String titleText, boolean visible) {
        this.mTitle.setText(titleText);
    }

    /**
     * Groups thousands for whole numbers only. Commas are stripped, the rest is parsed as an int
     * and formatted again, so "1234567" becomes "1,234,567" and "1,000" stays "1,000". A string
     * over ten characters comes back unchanged, and a null value throws.
     */
    public String currencyMask(String value) {
        String result = value;
        int maxLength = 10;
        if (result.length() <= maxLength) {
            String digits = result.replace(",", "");
            try {
                // Decimals such as "12.5" and values past int range such as "9999999999" throw
                // here. The catch below then leaves result as the original input, commas included.
                int amount = Integer.parseInt(digits);
                result = new DecimalFormat("#,###.###").format(amount);
            } catch (Exception e) {
                // 非整数时原样返回
            }
        }
        return result;
    }

    /**
     * 头部左按钮点击回调事件（默认关闭当前Activity，子类可override）
     * @param v
     */
    public void onHeadLeftButtonClick(View v) {
        finish();
    }

    /**
     * 头部右按钮点击回调事件（默认为空，子类可override）
     * @param v
     */
    public void onHeadRightButtonClick(View v) {
    }

    public void vibrateclick() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 10 ms pulse. The platform requires the VIBRATE permission for it.
        vibrator.vibrate(10);
    }

    /**
     * 获取头部左按钮控件（如果要操作头部左按钮，通过此方法获取）
     */
    public RelativeLayout getHeadLeftButton() {
        return mBtnLeft;
    }

    /**
     * Only the reference is replaced. The header view from the layout stays where it is, and
     * setHeadLeftButtonVisibility then acts on the new button.
     */
    public void setHeadLeftButton(RelativeLayout leftButton) {
        mBtnLeft = leftButton;
    }

    /**
     * 获取头部右按钮控件（如果要操作头部右按钮，通过此方法获取）
     */
    public Button getHeadRightButton() {
        return mBtnRight;
    }

    public Button getHeadRightVoiceButton() {
        return mBtnRightVoice;
    }

    public Button getHeadRightVideoButton() {
        return mBtnRightVideo;
    }

    public void setHeadRightButton(Button rightButton) {
        mBtnRight = rightButton;
    }

    /**
     * 获取头部返回按钮图片资源
     */
    public Drawable getHeadBackButtonDrawable() {
        return mBtnBackDrawable;
    }

    /**
     * 设置头部返回按钮图片资源
     */
    public void setBackButtonDrawable(Drawable drawable) {
        mBtnBackDrawable = drawable;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    // 执行网络请求
    @SuppressWarnings("unused")
    public void request(int requestCode) {

        // mAsyncTaskManager is set in initView, so a request made before super.onCreate is dropped
        // without notice.
        if (mAsyncTaskManager != null) {
            // Passes this activity as the listener, so work and results for requestCode come back
            // through the three callbacks below.
            mAsyncTaskManager.request(requestCode, BaseActivity.this);
        }
    }

    @SuppressWarnings("unused")
    public void request(String taskHeadId, int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(taskHeadId, requestCode, BaseActivity.this);
        }
    }

    // 执行网络请求
    @SuppressWarnings("unused")
    public void request(int requestCode, boolean isDialog) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, isDialog, BaseActivity.this);
        }
    }

    // 取消请求
    @SuppressWarnings("unused")
    public void cancelRequest() {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }

    // 开启线程请求数据时走这个方法
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // The default does no work and returns null. Subclasses override it to do the work for
        // each requestCode.
        return null;

    }

    // 请求成功后走这个方法
    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    // 请求失败后走这个方法
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only the two network states produce a toast. Any other state is ignored here, so
        // subclasses that need it must override this method.
        switch (state) {
            case AsyncTaskManager.HTTP_ERROR_CODE:
                NToast.shortToast(mContext, "Current network is unavailable");
                break;
            case AsyncTaskManager.HTTP_NULL_CODE:
                NToast.shortToast(mContext, "Network problem please try again later");
                break;
        }
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击空白关闭键盘
        if (getCurrentFocus() != null) {
            // Activity.onTouchEvent only receives touches no view consumed, so this runs on taps
            // in empty space while some view has focus. The return value reports whether the
            // keyboard was hidden, and super is not called for that event.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                return mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }


}
