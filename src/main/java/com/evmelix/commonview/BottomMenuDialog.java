package com.evmelix.commonview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * BottomMenuDialog
 * 底部菜单: 拍照 (confirm), 从相册选择 (middle), 取消
 *
 * An option shows only once its listener is set; cancel always shows and closes the menu. The
 * option listeners close the menu themselves.
 */
public class BottomMenuDialog extends Dialog {

    private TextView tvConfirm;
    private TextView tvMiddle;

    public BottomMenuDialog(Context context) {
        super(context);
        // Must run before setContentView, because a window refuses feature requests once its
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commonview_bottom_menu_dialog);
        Window window = getWindow();
        // With a transparent window, only the layout's own background is drawn, stretched full
        // width at the bottom.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        tvConfirm = findViewById(R.id.commonview_menu_confirm);
        tvMiddle = findViewById(R.id.commonview_menu_middle);
        findViewById(R.id.commonview_menu_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * 拍照
     */
    public void setConfirmListener(View.OnClickListener listener) {
        // A null listener still makes the option visible, and tapping it then does nothing.
        tvConfirm.setOnClickListener(listener);
        tvConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * 从相册选择
     */
    public void setMiddleListener(View.OnClickListener listener) {
        tvMiddle.setOnClickListener(listener);
        tvMiddle.setVisibility(View.VISIBLE);
    }
}
