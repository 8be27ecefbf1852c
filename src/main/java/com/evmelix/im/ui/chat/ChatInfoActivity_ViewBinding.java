/*
 * Binds ChatInfoActivity's view fields and click handlers from a root view and later clears them.
 * The constructor looks each view up by id and raises an exception if a required view is absent or
 * has the wrong type. Clicks on settings, leave and the edit row go through debouncing listeners
 * to the activity's onViewClicked. The target and the three clickable views are kept so that
 * unbind can null the fields and detach those listeners, and unbind may succeed only once.
 */
package com.evmelix.im.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

public class ChatInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private ChatInfoActivity target;

    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View tvChatSettingView;
    private View tvChatLeaveView;
    private View rlEditView;

    @UiThread
    public ChatInfoActivity_ViewBinding(ChatInfoActivity target) {
        // Uses the window's decor view as the search root, so every id is looked up in the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatInfoActivity_ViewBinding(ChatInfoActivity target, View source) {
        this.target = target;

        // Each description string names the field in the error raised when the view is missing or
        // of another type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
        target.ivRoomImg = Utils.findRequiredViewAsType(source, R.id.iv_room_img, "field 'ivRoomImg'", SimpleDraweeView.class);
        target.tvChatName = Utils.findRequiredViewAsType(source, R.id.tv_chat_name, "field 'tvChatName'", TextView.class);
        target.tvParticipant = Utils.findRequiredViewAsType(source, R.id.tv_participant, "field 'tvParticipant'", TextView.class);
        target.recyclerViewPerson = Utils.findRequiredViewAsType(source, R.id.recyclerView_person, "field 'recyclerViewPerson'", RecyclerView.class);
        target.swFriendNotfaction = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'swFriendNotfaction'", Switch.class);
        // The settings view is both a field and a click source, so it is found once, cast for the
        // field, and kept for unbind.
        View view = Utils.findRequiredView(source, R.id.tv_chat_setting, "field 'tvChatSetting' and method 'onViewClicked'");
        target.tvChatSetting = Utils.castView(view, R.id.tv_chat_setting, "field 'tvChatSetting'", TextView.class);
        tvChatSettingView = view;
        // The debouncing listener drops a click that follows another too closely, so a double tap
        // cannot open the settings screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_chat_leave, "field 'tvChatLeave' and method 'onViewClicked'");
        target.tvChatLeave = Utils.castView(view, R.id.tv_chat_leave, "field 'tvChatLeave'", TextView.class);
        tvChatLeaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", AppCompatTextView.class);
        target.tvArrowMore = Utils.findRequiredViewAsType(source, R.id.tv_arrow_more, "field 'tvArrowMore'", AppCompatImageView.class);
        // The edit row has no field; it is bound only as a click source.
        view = Utils.findRequiredView(source, R.id.rl_edit, "method 'onViewClicked'");
        rlEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ChatInfoActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
        target.ivRoomImg = null;
        target.tvChatName = null;
        target.tvParticipant = null;
        target.recyclerViewPerson = null;
        target.swFriendNotfaction = null;
        target.tvChatSetting = null;
        target.tvEdit = null;
        target.tvChatLeave = null;
        target.tvAmount = null;
        target.tvArrowMore = null;

        // Detaching the listeners stops further clicks from reaching the activity after unbind.
        tvChatSettingView.setOnClickListener(null);
        tvChatSettingView = null;
        tvChatLeaveView.setOnClickListener(null);
        tvChatLeaveView = null;
        rlEditView.setOnClickListener(null);
        rlEditView = null;
    }
}
