/*
 * Builds a 3-column keypad in code from KEYS and sends taps of digit and delete keys to onClick,
 * which edits the buffered password in value. Each change is reported to the callback, and
 * reaching six digits hands over the whole password and then empties the buffer.
 */
package com.evmelix.commonview.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.commonview.R;

/**
 * CustomNumKeyView
 * 数字密码键盘: 1 - 9, 0 和删除键
 *
 * Every digit or delete reports the new length; the sixth digit also reports the whole password,
 * after which the pad starts over empty.
 */
public class CustomNumKeyView extends LinearLayout implements View.OnClickListener {

    // 密码长度
    private static final int PWD_LENGTH = 6;
    // 按键, 空字符串为空位, null 为删除键
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", null};

    private final StringBuilder value = new StringBuilder();
    private CallBack callBack;

    public CustomNumKeyView(Context context) {
        this(context, null);
    }

    public CustomNumKeyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNumKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.commonview_divider));
        // The gap is at least 1 px. The margins let this layout's background colour show between
        // the keys as divider lines.
        int gap = Math.max(1, (int) getResources().getDisplayMetrics().density);
        int keyHeight = getResources().getDimensionPixelSize(R.dimen.commonview_menu_item_height);

        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts every three keys, so the 12 keys form 4 rows.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight);
                rowParams.topMargin = gap;
                addView(row, rowParams);
            }
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setTextColor(ContextCompat.getColor(context, R.color.commonview_text));
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, KEYS[i] == null ? 16 : 24);
            key.setText(KEYS[i] == null ? context.getString(R.string.commonview_key_delete) : KEYS[i]);
            // The empty-string key gets no background, tag or listener, so it stays a blank,
            // untappable cell.
            if (KEYS[i] == null || KEYS[i].length() > 0) {
                key.setBackgroundResource(R.drawable.commonview_item_background);
                key.setTag(KEYS[i]);
                key.setOnClickListener(this);
            }
            LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // Only the second and third keys of a row get a left margin, so there is no gap at the
            // left edge.
            if (i % 3 != 0) {
                keyParams.leftMargin = gap;
            }
            row.addView(key, keyParams);
        }
    }

    public void setOnCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // A null tag means the delete key; the blank cell never reaches here because it has no
        // listener.
        String digit = (String) v.getTag();
        if (digit == null) {
            // Delete on an empty buffer returns early and reports nothing.
            if (value.length() == 0) {
                return;
            }
            value.deleteCharAt(value.length() - 1);
        } else {
            value.append(digit);
        }
        if (callBack != null) {
            callBack.onChangeLength(value.length());
        }
        // Example: the sixth digit reports onChangeLength(6), then onPwdResult with the six
        // digits, then onChangeLength(0).
        if (value.length() == PWD_LENGTH) {
            String pwd = value.toString();
            // The buffer is emptied before the callbacks run, so the pad is already empty when the
            // result is delivered.
            value.setLength(0);
            if (callBack != null) {
                callBack.onPwdResult(pwd);
                callBack.onChangeLength(0);
            }
        }
    }

    public interface CallBack {
        void onPwdResult(String value);

        void onChangeLength(int length);
    }
}
