/*
 * Adds a send-money entry to the chat extension panel. In a group conversation a click opens a
 * friend-picker route, passing the group's target id. Other conversations resolve the recipient's
 * phone number and open the coin digits screen. The phone comes from the cached friend record when
 * it exists and is non-empty, otherwise from an asynchronous lookup by user id. Activity results
 * are ignored.
 */
package com.evmelix.im.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.activity.vega.payment.CoinDigitsBoardActivity;
import com.evmelix.imkit.RongExtension;
import com.evmelix.imkit.plugin.IPluginModule;

import io.rong.imlib.model.Conversation;

public class MoneyPlugin implements IPluginModule {
    private String mTargetId;
    private Conversation.ConversationType mConversationType;
    private Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ext_plugin_send_money);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.ext_plugin_send_money);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.context = currentFragment.getActivity().getApplicationContext();
        mConversationType = extension.getConversationType();
        // Groups have no single recipient, so a friend must be chosen before any amount is
        // entered.
        if (mConversationType == Conversation.ConversationType.GROUP) {
            ARouter.getInstance().build("/App/group/PickFriendActivity")
                    .withString("TargetId", extension.getTargetId())
                    .navigation();
        } else {
            Friend friendByID = SealUserInfoManager.getInstance().getFriendByID(extension.getTargetId());
            String friendPhone = null;
            if (friendByID != null) {
                friendPhone = friendByID.getPhoneNumber();
            }
            // TextUtils.isEmpty covers both a missing friend and a friend stored with no phone, so
            // either case falls back to the remote lookup.
            if (TextUtils.isEmpty(friendPhone)) {
                AccountViewModel accountViewModel = new AccountViewModel(extension.getContext());
                // The callback runs later, so the fragment may have detached by then; the launch
                // is skipped in that case.
                accountViewModel.getUserInfoById(extension.getTargetId(), data -> {
                    if (currentFragment.getContext() != null) {
                        startToCoinDigit(currentFragment, data.getPhone());
                    }
                });
            } else {
                startToCoinDigit(currentFragment, friendPhone);
            }
        }
    }

    /**
     * Hands the phone and a use status of 1 to the digits screen through static setters, so both
     * calls must run before startActivity for the screen to see them.
     */
    private void startToCoinDigit(Fragment currentFragment, String phone) {
        // The instance is created only to get its class for the Intent.
        CoinDigitsBoardActivity digitsBoardActivity = new CoinDigitsBoardActivity();
        CoinDigitsBoardActivity.setPhone(phone);
        CoinDigitsBoardActivity.setUse_status(1);
        Intent intent = new Intent(new Intent(currentFragment.getContext(),
                digitsBoardActivity.getClass()));
        currentFragment.getContext().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
