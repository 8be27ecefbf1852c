/*
 * Text changes in etSearch drive search. Blank input clears the list; otherwise
 * IMViewModel.filterInfo returns the matches, which fill the adapter, and an empty answer shows
 * the no-result label. Each row shows the friend's display name, falling back to the name, and a
 * tap goes through open. The payment extra, read once in initChildView, decides where a tap leads.
 */
package com.evmelix.im.ui.friend;

import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.im.R;
import com.evmelix.im.db.Friend;
import com.evmelix.im.ui.activity.vega.payment.CoinDigitsBoardActivity;
import com.evmelix.im.ui.home.IMViewModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Searches my friends by name in the local database. Opened from the friends tab with its extras:
 * with "payment" 1 or 2 a found friend opens the amount board, else the profile.
 */
@Route(path = "/App/friend/Search/SearchNameFriendActivity")
public class SearchNameFriendActivity extends BaseVMActivity {
    AppCompatEditText etSearch;
    AppCompatTextView tvCancel;
    RecyclerView recyclerView;
    AppCompatTextView tvNoResult;
    private BaseQuickAdapter<Friend, BaseViewHolder> adapter;
    /**
     * Defaults to 0 when the extra is missing; only 1 and 2 change where a tap goes.
     */
    private int payment;

    @Override
    public int initLayout() {
        return R.layout.activity_search_name_friend;
    }

    @Override
    public void initChildView() {
        etSearch = findViewById(R.id.et_search);
        tvCancel = findViewById(R.id.tv_cancel);
        recyclerView = findViewById(R.id.recyclerView);
        tvNoResult = findViewById(R.id.tv_no_result);
        payment = getIntent().getIntExtra("payment", 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<Friend, BaseViewHolder>(R.layout.include_contact_item, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, Friend friend) {
                ((SimpleDraweeView) helper.getView(R.id.iv_header)).setImageURI(friend.getPortraitUri());
                helper.setText(R.id.tv_contact_name, TextUtils.isEmpty(friend.getDisplayName()) ? friend.getName() : friend.getDisplayName());
                // A new listener is set on each bind, so a recycled row opens the friend it
                // currently shows.
                helper.setOnClickListener(R.id.itemView, v -> open(friend));
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initViewListener() {
        bindUi(RxUtil.click(tvCancel), o -> finish());
        bindUi(RxUtil.textChanges(etSearch), this::search);
    }

    @Override
    public void logic() {
        etSearch.requestFocus();
    }

    private void search(String text) {
        // Trimming first makes spaces alone count as empty: for example "  " clears the list and
        // hides the label instead of searching.
        String name = text.trim();
        if (TextUtils.isEmpty(name)) {
            adapter.setNewData(new ArrayList<>());
            tvNoResult.setVisibility(View.GONE);
            return;
        }
        IMViewModel.filterInfo(friends -> {
            adapter.setNewData(friends);
            tvNoResult.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
        }, name);
    }

    private void open(Friend friend) {
        if (payment == 1 || payment == 2) {
            CoinDigitsBoardActivity board = new CoinDigitsBoardActivity();
            // The phone and use status reach the board through static setters before it starts:
            // payment 1 gives use status 1, and payment 2 gives 11.
            CoinDigitsBoardActivity.setPhone(friend.getPhoneNumber());
            CoinDigitsBoardActivity.setUse_status(payment == 1 ? 1 : 11);
            startActivity(new Intent(this, board.getClass()));
            return;
        }
        // Sends a new Friend carrying only id, name and portrait, which the profile reads from its
        // "friend" extra.
        ARouter.getInstance().build("/App/user/UserProfileActivity")
                .withParcelable("friend", new Friend(friend.getUserId(), friend.getName(), friend.getPortraitUri()))
                .navigation();
    }
}
