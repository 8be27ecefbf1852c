/*
 * Shows three notification switches (sounds, new messages, friend requests), loads their states
 * from the private "config" preferences and writes each toggle straight back to them.
 * initChildView has to run before logic and before any switch fires, because it opens the
 * preferences and the editor that those methods use. The new-message switch is the only one that
 * does more than store a flag: it also turns RongIM quiet hours on or off.
 */
package com.evmelix.im.ui.setting;

import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.im.R;
import com.evmelix.imkit.RongIM;

@Route(path = "/App/Setting/MessageRemindActivity")
public class MessageRemindActivity extends BaseVMActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.switch_sounds)
    SwitchCompat soundsSwitch;
    @BindView(R.id.switch_message)
    SwitchCompat messageSwitch;
    @BindView(R.id.switch_friend)
    SwitchCompat friendSwitch;

    /**
     * Set in initChildView and null before then, so logic would throw if it ran earlier.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    public void logic() {
        // Each key defaults to true when absent, so on a fresh install all three switches show as
        // on.
        boolean messageOpen = sp.getBoolean("isOpenMessageDisturb", true);
        boolean soundsOpen = sp.getBoolean("isOpenSoundsDisturb", true);
        boolean friendOpen = sp.getBoolean("isOpenFriendDisturb", true);
        // If the listeners are already attached when this runs, setChecked triggers them and
        // writes the same values back; for the message switch that also repeats the RongIM call.
        soundsSwitch.setChecked(soundsOpen);
        messageSwitch.setChecked(messageOpen);
        friendSwitch.setChecked(friendOpen);
    }

    @Override
    public void initViewListener() {
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Each switch writes its own key on every change, with no batching between switches.
        soundsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> changeSoundsDisturb(isChecked));
        messageSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> changeNewMessageDisturb(isChecked));
        friendSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> changeFriendRequestDisturb(isChecked));
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        setStatusBarsColor(false, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_new_message_remind;
    }

    //Manage sounds
    private void changeSoundsDisturb(boolean isOpen) {
        // commit() writes synchronously on the calling thread and returns a success flag, which is
        // not checked here.
        editor.putBoolean("isOpenSoundsDisturb", isOpen);
        editor.commit();
    }

    /**
     * The preference is stored before the SDK call, whatever its outcome. On, any RongIM quiet
     * hours are removed; off, quiet hours are set with a start of 00:00:00 and a span of 1439. The
     * callback is null in both branches, so success or failure is not observed.
     */
    private void changeNewMessageDisturb(boolean isOpen) {
        editor.putBoolean("isOpenMessageDisturb", isOpen);
        editor.commit();
        if (isOpen) {
            RongIM.getInstance().removeNotificationQuietHours(null);
        } else {
            RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, null);
        }
    }

    /**
     * Only stores the flag; any effect depends on code that reads "isOpenFriendDisturb".
     */
    private void changeFriendRequestDisturb(boolean isOpen) {
        editor.putBoolean("isOpenFriendDisturb", isOpen);
        editor.commit();
    }
}
