/*
 * Builds the chats home screen: a title bar with search, an invite banner showing the invite
 * bonus, and the chat kit's conversation list placed in a child container. lazyLoadData starts a
 * background request for bank info using the access token saved in the config preferences. It then
 * sets up the header and the list, and styles the icon and amount views with fonts from assets. On
 * success the bonus is written back to the same preferences and shown masked as currency; a
 * failure is ignored.
 */
package com.evmelix.im.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.FacebookSdk;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.BankInfoResponse;
import com.evmelix.im.ui.activity.vega.payment.InviteWalkthroughActivity;
import com.evmelix.im.ui.adapter.ConversationListAdapterEx;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.utils.payment.PayCommonOperations;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.fragment.ConversationListFragment;

import info.androidhive.fontawesome.FontTextView;

import io.rong.imlib.model.Conversation;

public class ConversationListFragmentEx extends BaseVMFragment {

    /**
     * Set in onCreateView and used in onDestroyView, where ButterKnife clears the bound view
     * fields; callbacks that arrive later check those fields for null.
     */
    Unbinder unbinder;

    @BindView(R.id.iv_search)
    AppCompatImageView ivSearch;

    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;

    @BindView(R.id.account_icon)
    FontTextView account_icon;

    @BindView(R.id.invite_friend)
    RelativeLayout invite_friend;

    @BindView(R.id.btn_more)
    FontTextView btn_more;

    @BindView(R.id.amount_icon)
    TextView amount_icon;

    @BindView(R.id.amount)
    TextView amount;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void lazyLoadData() {

        final PayAction action = new PayAction(FacebookSdk.getApplicationContext());
        // The config preferences supply the access token, which falls back to an empty string when
        // none was stored, and also keep the fetched bonus.
        SharedPreferences sp = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        // Request code 1 loads the bank info holding the invite bonus
        action.request(1, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String s) throws HttpException {
                // Only request code 1 is handled; any other code returns null.
                switch (requestCode) {
                    case 1:
                        return new PayAction(FacebookSdk.getApplicationContext()).bankInfo(sp.getString("ACCESS_TOKEN", ""));
                }
                return null;
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (requestCode == 1) {
                    BankInfoResponse res = (BankInfoResponse) result;
                    if (res != null) {

                        // The bonus is stored as text and then read back from preferences to fill
                        // the view, so the amount shown is the value that was saved.
                        sp.edit().putString("invite_bonus", res.getInvite_bonus().toString()).apply();
                        SharedPreferences sp = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                        // The response can arrive after the view was destroyed and unbound, so the
                        // amount view is checked first.
                        if (amount != null) {
                            amount.setText(PayCommonOperations.currencyMask(sp.getString("invite_bonus", "")));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // A failed request leaves the amount view untouched.
                return;
            }
        });

        setupHeader();
        setupConversationList();

        // Only account_icon is checked, and the other four views used inside are assumed to be
        // bound whenever it is.
        if (account_icon != null) {

            // Each call builds a new Typeface from the asset file.
            account_icon.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fa-solid-900.ttf"));
            btn_more.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fa-solid-900.ttf"));

            amount_icon.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "icomoon.ttf"));
            amount.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/Rubik-Regular.ttf"));

            invite_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), InviteWalkthroughActivity.class));
                }
            });

        }
    }

    @SuppressLint("CheckResult")
    private void setupHeader() {
        if (tvTitle != null) {
            tvTitle.setText(R.string.vega_chat_title);
        }
        if (ivSearch != null) {
            RxView.clicks(ivSearch).subscribe(o -> {
                ARouter.getInstance().build("/App/friend/Search/SearchByGlobalActivity").navigation();

            });
        }
    }

    private void setupConversationList() {
        ConversationListFragment fragment = new ConversationListFragment();
        ConversationListAdapterEx conversationListAdapterEx = new ConversationListAdapterEx(RongContext.getInstance());
        fragment.setAdapter(conversationListAdapterEx);
        String uString = "rong://" + getActivity().getApplicationInfo().packageName;
        Uri uri = Uri.parse(uString).buildUpon().appendPath("conversationlist").appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false").build();
        fragment.setCurrentUid(UserInfoManager.getInstance().getId());

        fragment.setUri(uri);

        // A child fragment manager ties the list to this fragment's lifecycle; each lazyLoadData
        // call adds another list fragment into the same container.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.add(R.id.chats_content, fragment);
        // commitAllowingStateLoss lets the add go through even after the activity state was saved,
        // where commit would throw; an add made then can be lost on restore.
        trans.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never bound the view.
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    protected int initFragmentLayout() {
        return R.layout.fragment_chats;
    }


}
