/*
 * Shows a row of code boxes that mirror one hidden EditText. The EditText takes the real numeric
 * input, and a TextWatcher copies each character into its matching TextView box, filling the
 * remaining boxes with a hint. The constructor resolves colours, sizes, drawables, box count and
 * hint from XML attributes or built-in defaults before init() builds the children, so those fields
 * must be set first. Layout relies on child order: the EditText is child 0 and the boxes are
 * children 1 to mNumber. Callers fill or clear the code through setInputText or clear, which go
 * through the same watcher and notify the optional listener.
 */
package com.evmelix.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.BoringLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息验证码
 *
 */
public class InputCodeView extends ViewGroup {

    // 颜色
    private static final int  TEXT_COLOR = 0xff000000;

    // 提示颜色
    private static final int  TEXT_COLOR_HINT  = Color.parseColor("#dadada");
    // 错误提示颜色
    private static final int  TEXT_COLOR_ERROR = Color.parseColor("#9a9a9a");

    // 字体大小
    private static final float TEXT_SIZE = 28f;

    // 框个数
    private static final int  NUMBER     = 4;

    // 间隔距离
    private static final int  SPACE      = 4;

    // 提示
    private static final String  HINT   = "0";

    // 默认框
    private static final int BACKGROUND = R.drawable.input_code_background;

    // 输入中框
    private static final int BACKGROUND_A = R.drawable.input_code_background_active;

    // 错误框
    private static final int BACKGROUND_E = R.drawable.input_code_background_error;

    // 颜色、间隔、个数、宽高、背景
    private int mTextColor, mTextColorHint, mTextColorError, mSpace, mNumber, mWidth, mHeight, mBackground, mBackgroundA, mBackgroundE;

    // 字体大小
    private float mTextSize;

    // 提示
    private String mHint;

    // 输入框
    private EditText           editText;

    // 每个框中文字
    private List<TextView>     textViews = new ArrayList<>();

    // 输入监听
    private onInputChangeListener mOnInputChangeListener;

    public InputCodeView(Context context) {
        this(context, null);
    }

    public InputCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes come from the InputCodeView styleable. codeTextSize is read as a plain float
        // and later treated as sp, both by TextView.setTextSize and by getTextHeight.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputCodeView, defStyleAttr, 0);
        if (a != null) {
            mTextColor = a.getColor(R.styleable.InputCodeView_codeTextColor, TEXT_COLOR);
            mTextColorHint = a.getColor(R.styleable.InputCodeView_codeTextColorHint, TEXT_COLOR_HINT);
            mTextColorError = a.getColor(R.styleable.InputCodeView_codeTextColorWrong, TEXT_COLOR_ERROR);
            mTextSize = a.getFloat(R.styleable.InputCodeView_codeTextSize, TEXT_SIZE);
            mSpace = a.getDimensionPixelSize(R.styleable.InputCodeView_codeSpace, (int) dp2px(context, SPACE));
            mBackground = a.getResourceId(R.styleable.InputCodeView_codeBackground, -1);
            mBackgroundA = a.getResourceId(R.styleable.InputCodeView_codeBackgroundA, -1);
            mBackgroundE = a.getResourceId(R.styleable.InputCodeView_codeBackgroundE, -1);
            mHint = a.getString(R.styleable.InputCodeView_codeHint);

            // Without codeBackground, all three drawables take the built-in defaults, even if
            // codeBackgroundA or codeBackgroundE were given. With codeBackground set, a missing
            // active drawable reuses codeBackground.
            if (mBackground == -1) {
                mBackground = BACKGROUND;
                mBackgroundA = BACKGROUND_A;
                mBackgroundE = BACKGROUND_E;
            } else if(mBackground != -1 && mBackgroundA == -1) {
                // 背景不为空, A背景没设置
                mBackgroundA = mBackground;
            }
            // A missing error drawable falls back to the built-in plain box drawable.
            if(mBackground != -1 && mBackgroundE == -1) {
                // 背景不为空, E背景没设置
                mBackgroundE = BACKGROUND;
            }

            // A blank or whitespace-only hint is replaced by the default, so empty boxes never
            // show blank text.
            if (mHint == null || mHint.trim().length() == 0) {
                mHint = HINT;
            }

            mNumber = a.getInteger(R.styleable.InputCodeView_codeNumber, NUMBER);
            // getTextHeight reads mTextSize, which is already set above. The resulting pixel
            // height of one text line becomes the default box width and height.
            int defaultSize = getTextHeight();
            // Only the height is raised to the text height below; a codeWidth smaller than the
            // text is kept as given.
            mWidth = a.getDimensionPixelSize(R.styleable.InputCodeView_codeWidth, defaultSize);
            mHeight = a.getDimensionPixelSize(R.styleable.InputCodeView_codeHeight, defaultSize);

            // 高度不能小于字体大小
            if (mHeight < defaultSize) {
                mHeight = defaultSize;
            }

            a.recycle();
        } else {
            mTextColor = TEXT_COLOR;
            mTextColorHint = TEXT_COLOR_HINT;
            mTextColorError = TEXT_COLOR_ERROR;
            mTextSize = TEXT_SIZE;
            mSpace = (int) dp2px(context, SPACE);
            mBackground = BACKGROUND;
            mBackgroundA = BACKGROUND_A;
            mBackgroundE = BACKGROUND_E;
            mNumber = NUMBER;
            mHint = HINT;
            mWidth = mHeight = getTextHeight();
        }

        // init runs after every field above is resolved, because it takes the length limit and the
        // number of boxes from mNumber and styles the boxes from the colours and drawables.
        init(context);
    }

    private void init(Context context) {
        editText = new EditText(context);
        editText.setCursorVisible(false);
        editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // The length filter caps the EditText content at mNumber characters, one per box.
        InputFilter[] filters = { new InputFilter.LengthFilter(mNumber) };
        editText.setFilters(filters);
        // Together with the hidden cursor and transparent background, the tiny text size keeps the
        // EditText's own text practically invisible behind the boxes while it still takes focus
        // and keyboard input.
        editText.setTextSize(0.1f); // 设置很小

        for (int i = 0; i < mNumber; i++) {
            TextView code = new TextView(context);
            code.setTextSize(mTextSize);
            code.setTextColor(mTextColor);
            code.setGravity(Gravity.CENTER);
            code.setBackgroundResource(mBackground);
            textViews.add(code);
        }

        // The EditText must be added first, because onLayout fetches it as child 0 and the boxes
        // as children 1 to mNumber.
        addView(editText);

        inputListener();

        for (TextView codeView : textViews) {
            addView(codeView);
        }

        // Renders the initial empty state, so every box starts with the hint, the hint colour and
        // the default drawable.
        setText("");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        // 自定义的宽高
        int textViewWidth = mNumber * mWidth + (mNumber - 1) * mSpace + getPaddingLeft();

        width = textViewWidth + getPaddingRight();

        height = mHeight + getPaddingTop() + getPaddingBottom();

        // AT_MOST and UNSPECIFIED both keep the content size, even if it exceeds what the parent
        // offers. EXACTLY takes the larger of the offered size and the content size, so the view
        // is never measured smaller than its boxes.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            width = width;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize >= width ? widthSize : width;
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = height;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize >= height ? heightSize : height;
        }

        setMeasuredDimension(width, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed only when this view's bounds changed. The EditText spans the whole
        // padded area underneath the boxes.
        if (changed) {
            int layoutWidth = getMeasuredWidth();
            int layoutHeight = getMeasuredHeight();

            View editTextView = getChildAt(0);
            editTextView.layout(getPaddingLeft(), getPaddingTop(), layoutWidth - getPaddingRight(),
                    layoutHeight - getPaddingBottom());

            int gridWidth = mNumber * mWidth +(mNumber - 1) * mSpace;
            // Centres the row horizontally inside the padding. With a measured width of 400, no
            // padding and a 276 px row, left is (400 - 276) / 2 = 62.
            int left = getPaddingLeft() + (layoutWidth - getPaddingLeft() - getPaddingRight() - gridWidth) / 2;

            for (int i = 1; i <= mNumber; i++) {
                View textView = getChildAt(i);
                // Box i starts after i - 1 boxes and i - 1 gaps, so with the numbers above box 2
                // spans 134 to 194. Vertically each box is centred in the full measured height,
                // without regard to padding.
                textView.layout(left + mSpace * (i - 1) + mWidth * (i - 1),
                        (layoutHeight - mHeight) / 2, left + mSpace * (i - 1) + mWidth * i,
                        (layoutHeight - mHeight) / 2 + mHeight);
            }
        }
    }

    /**
     * 开始输入
     *
     */
    public void requestInputFocus() {
        // Focus goes to the hidden EditText, since that is the view receiving key input.
        editText.requestFocus();
    }

    /**
     * 获取输入内容字符串
     *
     */
    public String getInputText() {
        // Reads the EditText rather than the boxes, with surrounding whitespace trimmed.
        return editText.getText().toString().trim();
    }

    /**
     * 清空输入内容
     *
     */
    public void clear() {
        // Clearing goes through setInputText, so the watcher resets the boxes to hints and the
        // listener is told about the empty text.
        setInputText("");
    }

    /**
     * Marks every box with the error colour and drawable without touching the text. The next text
     * change restyles each box through setText, which ends the error look.
     */
    public void setError() {
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            textView.setTextColor(mTextColorError);
            textView.setBackgroundResource(mBackgroundE);
        }
    }

    public void setInputText(String text) {
        // The text must not be null. It is trimmed and cut to mNumber characters, so "123456" with
        // four boxes becomes "1234" before it reaches the EditText and its watcher.
        text = text.trim();
        int len = text.length();
        len = len > mNumber ? mNumber : len;
        text = text.substring(0, len);
        editText.setText(text);
    }

    /**
     * 设置输入内容
     *
     */
    private void setText(String content) {
        content = content.trim();
        int lenH = content.length();
        // Characters past mNumber are ignored, which also keeps charAt inside the string.
        lenH = lenH > mNumber ? mNumber : lenH;

        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            // The first lenH boxes each show one character in the active style, and the rest show
            // the hint. For "27" with four boxes, boxes 0 and 1 show 2 and 7, and boxes 2 and 3
            // show the hint.
            if (i <= (lenH - 1)) {
                textView.setText(String.valueOf(content.charAt(i)));
                textView.setBackgroundResource(mBackgroundA);
                textView.setTextColor(mTextColor);
            } else {
                textView.setText(mHint);
                textView.setTextColor(mTextColorHint);
                textView.setBackgroundResource(mBackground);
            }
        }
    }

    private void inputListener() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, whether typed, deleted or set through setInputText, lands here. It
                // first redraws the boxes, then passes the untrimmed text to the listener.
                String text = s.toString();

                if (text != null) {
                    setText(text.trim());
                }

                if (mOnInputChangeListener != null) {
                    mOnInputChangeListener.afterTextChanged(s.toString());
                }
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A delete key press removes the last character and is consumed even when the text
                // is already empty, so the EditText's own delete handling never runs for it. The
                // key release and all other keys fall through.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String text = editText.getText().toString();
                    if (text.length() > 0) {
                        editText.getEditableText().delete(text.length() - 1, text.length());
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 计算字体高度
     *
     */
    private int getTextHeight() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(sp2px(getContext(), mTextSize));
        // isBoring on an empty string only fills in the paint's font metrics. Bottom minus top
        // gives the full line height in pixels at the current text size.
        BoringLayout.Metrics boring = BoringLayout.isBoring("", paint);

        return boring.bottom - boring.top;
    }

    private float sp2px(Context context, float spValue) {
        // Scaled density includes the user's font scale, so the default box size follows both
        // screen density and font size settings.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (spValue * fontScale);
    }

    private  float dp2px(Context context, float dpValue) {
        // With a density of 2, the default 4 dp space becomes 8 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (dpValue * scale);
    }

    /**
     * 设置输入改变监听
     *
     */
    public void setOnInputChangeListener(onInputChangeListener listener) {
        this.mOnInputChangeListener = listener;
    }

    /**
     * Receives the full EditText text after each change. setOnInputChangeListener holds at most
     * one listener, and passing null stops the callbacks.
     */
    public interface onInputChangeListener {
        void afterTextChanged(String s);
    }
}
