/*
 * Searches for users by phone number through AccountViewModel, lists the matches with the
 * signed-in user removed, and lets the user send a friend invitation from any row. initChildView
 * binds the views and creates the view model and the result adapter. logic and initViewListener
 * then drive everything through those objects, so initChildView has to run first. The search
 * button's label also records state: while the field is empty it reads "cancel" and tapping it
 * leaves the screen; otherwise tapping it runs a search. A successful invitation fetches the new
 * friend's details and stores them through SealUserInfoManager.
 */
package com.evmelix.im.ui.friend;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.DrawableHelper;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.model.UserFriend;
import com.evmelix.im.server.response.GetFriendInfoByIDResponse;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.util.utils.DrawableUtil;
import com.evmelix.util.utils.Lists;
import com.evmelix.util.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/App/friend/SearchAddFriendActivity")
public class SearchAddFriendActivity extends BaseVMActivity {

    @BindView(R.id.et_keyword)
    AppCompatEditText etKeyword;
    @BindView(R.id.btn_search)
    TextView btnSearch;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    AccountViewModel viewModel;
    /**
     * Renders UserFriend rows and switches between the prompt view, the no-result view and real
     * data. Every helper below uses it, so it must be created in initChildView before logic or any
     * listener runs.
     */
    private BaseQuickAdapter friendAdapter;
    /**
     * Read once in logic. refreshResultList compares each result's id with its Rong id to drop the
     * signed-in user.
     */
    private UserLocalInfo userInfo;

    @Override
    public int initLayout() {
        return R.layout.activity_search_add_friend;
    }

    @Override
    @SuppressLint("CheckResult")
    public void logic() {
        userInfo= UserInfoManager.getInstance().getUserLocalInfo();
        etKeyword.setHint(R.string.txt_search_by_phone);
        // Phone input type, because the search matches phone numbers.
        etKeyword.setInputType(InputType.TYPE_CLASS_PHONE);
        etKeyword.setText("");
        setEmptyContent();

        //右侧清空输入框的叉叉
        DrawableUtil drawableUtil = new DrawableUtil(etKeyword, new DrawableUtil.OnDrawableListener() {
            @Override
            public void onLeft(View v, Drawable left) {

            }

            @Override
            public void onRight(View v, Drawable right) {
                // Clearing the text fires the textChanges listener, which hides this clear icon,
                // restores the prompt and relabels the button as cancel.
                etKeyword.setText("");
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void initViewListener() {
        // RxBinding emits the current text as soon as it subscribes, so the initially empty field
        // sets the cancel label straight away. The click handler below depends on that label.
        RxTextView.textChanges(etKeyword)
                .subscribe(s -> {
                    if (TextUtils.isEmpty(etKeyword.getText().toString())) {
                        setDrawableRightVisiable(false);
                        setEmptyContent();
                        btnSearch.setText(R.string.cancel);

                    } else {
                        btnSearch.setText(R.string.Search);
                        setDrawableRightVisiable(true);
                    }
                });

        RxView.focusChanges(etKeyword)
                .subscribe(hasFocus -> {
                    if (hasFocus) {
                        // Clears the rows but leaves whichever empty view was set last, so the
                        // prompt or the no-result message shows again.
                        showSearchPage();
                    }
                });

        RxTextView.editorActions(etKeyword)
                .subscribe(action -> {
                    if (action == EditorInfo.IME_ACTION_SEARCH) {
                        searchFriendByKeyword();
                    }
                });

        RxView.clicks(btnSearch)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    ScreenUtils.hideSoftInputKeyBoard(getActivity(), etKeyword);

                    // The label is the only state checked here. The textChanges listener sets it
                    // to cancel exactly when the field is empty.
                    if (btnSearch.getText().toString().equals(getString(R.string.cancel))) {
                        onBackPressed();
                    } else {
                        searchFriendByKeyword();
                    }
                });
    }

    private void showSearchPage() {
        etKeyword.setHint(R.string.txt_search_by_phone);
        friendAdapter.isUseEmpty(true);
        friendAdapter.setNewData(Lists.newArrayList());
    }

    private void setDrawableRightVisiable(boolean visible) {
        Drawable drawableRight = DrawableHelper.getVectorDrawable(getActivity(), R.drawable.ic_cancel_grey);
        Drawable drawableLeft = DrawableHelper.getVectorDrawable(getActivity(), R.drawable.ic_search);
        // setCompoundDrawables draws with the drawables' own bounds, so each icon is sized to its
        // minimum size first. The search icon is always shown on the left.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());

        etKeyword.setCompoundDrawables(
                drawableLeft,
                null,
                visible ? drawableRight : null,
                null);
    }

    private void searchFriendByKeyword() {
        String key = etKeyword.getText().toString().trim();
        // The key is trimmed first, so a field holding only spaces starts no request.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        ScreenUtils.hideSoftInputKeyBoard(getActivity(), etKeyword);
        // The callback receives the result list and passes the key along, so the no-result view
        // can quote what was searched.
        viewModel.searchFriend(key, "", list -> refreshResultList(key, list));
    }

    private void setEmptyView(String key) {
        friendAdapter.isUseEmpty(true);
        // Inflated again on each call. The key is shown quoted, so "555" appears as '555'.
        View root = View.inflate(getActivity(), R.layout.include_empty_result, null);
        ((TextView) root.findViewById(R.id.tv_key)).setText(String.format("'%s'", key));
        friendAdapter.setNewData(Lists.newArrayList());
        friendAdapter.setEmptyView(root);
    }


    private void setEmptyContent() {
        View root = View.inflate(getActivity(), R.layout.include_empty_result, null);
        ((TextView) root.findViewById(R.id.tv_result)).setText(R.string.txt_search_friend_by_phone);
        friendAdapter.setNewData(Lists.newArrayList());
        friendAdapter.isUseEmpty(true);
        friendAdapter.setEmptyView(root);
    }

    /**
     * Keeps every result except the signed-in user. For example, if the server returns two users
     * and one has the current Rong id, one row is shown. A null list is treated as empty.
     */
    private void refreshResultList(String key, List<UserFriend> realItems) {
        List<UserFriend> items = new ArrayList<>();
        boolean add;
        if(realItems != null){
            for (UserFriend userFriend:realItems){
                add = true;
                // getId() is dereferenced, so every result needs a non-null id.
                if (userFriend.getId().equals(userInfo.getRongUid())){
                    add = false;
                }
                if(add){
                    items.add(userFriend);
                }
            }
        }

        // When nothing is left, the quoted-key message is shown. Otherwise the empty view is
        // switched off so the rows appear.
        if (items.isEmpty()) {
            setEmptyView(key);
        } else {
            friendAdapter.isUseEmpty(false);
            friendAdapter.setNewData(items);
        }
    }


    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        // Created before initViewModel registers it, and before any search can use it.
        viewModel = new AccountViewModel(SearchAddFriendActivity.this);
        initViewModel(viewModel);

        StatusBarUtil.setColor(this, ActivityCompat.getColor(this, R.color.color_29ACFB), 0);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        friendAdapter = new BaseQuickAdapter<UserFriend, BaseViewHolder>(R.layout.item_new_friend_view, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, UserFriend item) {
                ((SimpleDraweeView) helper.getView(R.id.iv_photo)).setImageURI(item.getPortraitUri());
                // The phone line is "+" followed by region, a space and the display number; region
                // "1" with "555 0100" gives "+1 555 0100".
                helper.setText(R.id.tv_name, item.getNickname())
                        .setText(R.id.tv_phone, String.format("+%s %s", item.getRegion(), item.getPhoneDisplay()));

                // A status of "20" or "10" shows the plain "added" label. A null, empty or other
                // status shows the highlighted add button.
                if(!TextUtils.isEmpty(item.getFriendStatus())&&(item.getFriendStatus().equals("20")||item.getFriendStatus().equals("10"))){
                    helper.getView(R.id.tv_status).setBackgroundColor(Color.parseColor("#00000000"));
                    helper.setText(R.id.tv_status, helper.itemView.getContext().getString(R.string.status_added));
                    ((AppCompatButton) helper.getView(R.id.tv_status)).setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.color_0E81C6));
                }else {
                    helper.getView(R.id.tv_status).setBackgroundResource(R.drawable.rounded_corner_text_bg);
                    helper.setText(R.id.tv_status, helper.itemView.getContext().getString(R.string.status_add));
                    ((AppCompatButton) helper.getView(R.id.tv_status)).setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.white));
                    // Only rows in the add state register tv_status for child clicks. Rows already
                    // marked added never reach the child click listener through this call.
                    helper.addOnClickListener(R.id.tv_status);
                }
            }
        };

        // Tapping anywhere else on a row opens the profile page for that user.
        friendAdapter.setOnItemClickListener((adapter, view, position) -> showUserDetail((UserFriend) adapter.getItem(position)));
        // Sets the row's status to "10" and redraws it before the request is sent, so convert
        // shows it as added at once. It then sends the invitation.
        friendAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ((UserFriend)adapter.getItem(position)).setFriendStatus("10");
            adapter.notifyItemChanged(position);

            addAsFriend((UserFriend) adapter.getItem(position));
        });

        rvSearch.setAdapter(friendAdapter);
    }

    private void showUserDetail(UserFriend item) {
        // The profile screen receives a Friend holding only the id, nickname and portrait, under
        // the key "friend".
        ARouter.getInstance().build("/App/user/UserProfileActivity")
                .withParcelable("friend", new Friend(item.getId(), item.getNickname(), item.getPortraitUri()))
                .navigation();
    }

    //验证
    private void addAsFriend(UserFriend userFriend) {
        // Returns without a request when there is no row item.
        if (userFriend == null) {
            return;
        }
        String message = getString(R.string.add_friend_message, UserInfoManager.getInstance().getUserName());
        viewModel.sendFriendInvitation(userFriend.getId(), message, data -> {
            // data is compared as a boxed number. Only 200 or 400 go on to store the friend
            // locally; any other value leaves local data unchanged.
            if (data.equals(200)||data.equals(400)) {
                //添加了好友
                viewModel.getFriendInfoById(userFriend.getId(), resultEntity -> {

                    GetFriendInfoByIDResponse.ResultEntity.UserEntity entity=resultEntity.getUser();
                    // The nickname fills both name slots. The current time in milliseconds is
                    // stored with the record.
                    Friend friend=new Friend(entity.getId(),entity.getNickname(),entity.getPortraitUri(),entity.getNickname(),entity.getRegion(), entity.getPhone(),resultEntity.getStatus(),new Date().getTime());
                    SealUserInfoManager.getInstance().addFriend(friend);
                });
            }
        });
    }
}
