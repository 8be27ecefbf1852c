/*
 * Builds a card dialog from one layout and keeps references to its title, message, custom-view
 * area and buttons, so each setter fills in and shows its own part. setContentView(View) replaces
 * everything inside the card, so afterwards the other setters change views that are no longer
 * attached. show() sets the window width only after the dialog is shown.
 */
package com.evmelix.commonview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * MaterialDialog
 * 卡片样式的对话框: 标题, 内容, 自定义视图, 取消 / 确定按钮
 *
 * Parts that are never set stay hidden. The buttons do not close the dialog by themselves; their
 * listeners call dismiss.
 */
public class MaterialDialog extends Dialog {

    private LinearLayout card;
    private TextView tvTitle;
    private TextView tvMessage;
    private FrameLayout customContainer;
    private View buttonBar;
    private Button btnPositive;
    private Button btnNegative;

    public MaterialDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.commonview_material_dialog);
        // The window itself is transparent; the card draws the dialog's background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These lookups must follow the layout inflation above, or they return null.
        card = findViewById(R.id.commonview_dialog_card);
        tvTitle = findViewById(R.id.commonview_dialog_title);
        tvMessage = findViewById(R.id.commonview_dialog_message);
        customContainer = findViewById(R.id.commonview_dialog_view);
        buttonBar = findViewById(R.id.commonview_dialog_buttons);
        btnPositive = findViewById(R.id.commonview_dialog_positive);
        btnNegative = findViewById(R.id.commonview_dialog_negative);
    }

    /**
     * Dialog.setTitle(int) also lands here.
     */
    @Override
    public void setTitle(CharSequence title) {
        // With FEATURE_NO_TITLE the window has no title bar, so the title goes into the card's own
        // TextView.
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setMessage(int resId) {
        tvMessage.setText(resId);
        tvMessage.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setButton(btnPositive, resId, listener);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setButton(btnNegative, resId, listener);
    }

    /**
     * The shared button bar becomes visible as soon as either button is set, and a button that is
     * never set is left untouched.
     */
    private void setButton(Button button, int resId, View.OnClickListener listener) {
        button.setText(resId);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        buttonBar.setVisibility(View.VISIBLE);
    }

    /**
     * 设置自定义视图, 显示在内容下面, 标题和按钮保留
     */
    public void setView(View view) {
        // Removing the old children first makes a second call replace the custom view instead of
        // adding another.
        customContainer.removeAllViews();
        customContainer.addView(view);
        customContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 用自定义视图替换整个卡片内容 (标题, 内容和按钮都不再显示)
     */
    @Override
    public void setContentView(View view) {
        // This removes the title, message, custom area and button views from the card; their
        // fields still point at them, so later setters run without error but change nothing on
        // screen.
        card.removeAllViews();
        card.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置卡片背景, 透明背景时只显示自定义视图
     */
    public void setBackground(Drawable drawable) {
        card.setBackground(drawable);
    }

    /**
     * The card takes 85% of the screen width.
     */
    @Override
    public void show() {
        super.show();
        // Example: a 1080 px wide screen gives a 918 px window. The width is set after
        // super.show() so it applies to the shown window.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
