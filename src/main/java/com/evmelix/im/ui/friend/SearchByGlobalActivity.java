/*
 * Searches the user's saved groups and friends on the device. logic reads every group and friend
 * through DBHelper on an io thread and flattens them into one ContactFriend list with a header row
 * before each section. The list is then handed to SearchFriendAndGroupAdapter on the main thread.
 * A search passes the typed text to that adapter's filter and swaps the llSearchResult panel for
 * the result list. Clearing the field swaps them back.
 */
package com.evmelix.im.ui.friend;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.DrawableHelper;
import com.evmelix.im.R;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.Friend;
import com.evmelix.im.db.Groups;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.im.ui.friend.adapter.SearchFriendAndGroupAdapter;
import com.evmelix.util.utils.DrawableUtil;
import com.evmelix.util.utils.Lists;
import com.evmelix.util.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/App/friend/Search/SearchByGlobalActivity")
public class SearchByGlobalActivity extends BaseVMActivity {

    @BindView(R.id.et_keyword)
    AppCompatEditText etKeyword;
    @BindView(R.id.editLayout)
    FrameLayout editLayout;
    @BindView(R.id.btn_search)
    TextView btnSearch;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    @BindView(R.id.ac_tv_search_key)
    TextView acTvSearchKey;
    @BindView(R.id.ac_tv_search_no_results)
    TextView acTvSearchNoResults;
    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;

    /**
     * Holds every loaded entry: both headers, all groups, then all friends.
     */
    List<ContactFriend> mData=Lists.newArrayList();

    @Override
    public int initLayout() {
        return R.layout.activity_search_global;
    }

    @Override
    @SuppressLint("CheckResult")
    public void logic() {
        etKeyword.setHint(R.string.Search);
        etKeyword.setInputType(InputType.TYPE_CLASS_TEXT);
        etKeyword.setText("");

        //右侧清空输入框的叉叉
        DrawableUtil drawableUtil = new DrawableUtil(etKeyword, new DrawableUtil.OnDrawableListener() {
            @Override
            public void onLeft(View v, Drawable left) {

            }

            @Override
            public void onRight(View v, Drawable right) {
                etKeyword.setText("");
            }
        });
        //查询好友和群组
        Observable.create((ObservableOnSubscribe<List<ContactFriend>>) emitter -> {
            try {
                List<ContactFriend> list = Lists.newArrayList();
                List<Groups> allContactGroups = com.evmelix.im.db.DBHelper.getAllContactGroups();
                List<Friend> allContactFriends = DBHelper.getAllContactFriends();

                ContactFriend groupHeader = new ContactFriend();
                // Header rows use type 1 and carry only header text.
                groupHeader.type = 1;
                groupHeader.header = getString(R.string.txt_chatrooms);
                list.add(groupHeader);

                for (Groups groups : allContactGroups) {
                    ContactFriend contactFriend = new ContactFriend();
                    ContactFriend.GroupInfo groupInfo = new ContactFriend.GroupInfo();

                    // Group rows use type 5, with displayName taken from the group name.
                    contactFriend.type = 5;
                    contactFriend.displayName = groups.getName();
                    groupInfo.setCreatorId(groups.getCreatorId());
                    groupInfo.setId(groups.getGroupsId());
                    groupInfo.setName(groups.getName());
                    groupInfo.setPortraitUri(groups.getPortraitUri());
                    groupInfo.setMemberCount(groups.getMemberCount());
                    contactFriend.group = groupInfo;
                    list.add(contactFriend);
                }

                ContactFriend friendHeader = new ContactFriend();
                friendHeader.type = 1;
                friendHeader.header = getString(R.string.contacts);
                list.add(friendHeader);

                for (Friend friend : allContactFriends) {
                    ContactFriend contactFriend = new ContactFriend();
                    ContactFriend.FriendInfo friendInfo = new ContactFriend.FriendInfo();

                    // Friend rows use type 2. The friend's name fills both displayName and
                    // nickname.
                    contactFriend.type = 2;
                    contactFriend.displayName = friend.getName();

                    friendInfo.setId(friend.getUserId());
                    friendInfo.setNickname(friend.getName());
                    friendInfo.setPhone(friend.getPhoneNumber());
                    friendInfo.setPortraitUri(friend.getPortraitUri());
                    friendInfo.setRegion(friend.getRegion());
                    contactFriend.user = friendInfo;

                    list.add(contactFriend);
                }
                // The whole list is emitted once, in a single onNext.
                emitter.onNext(list);
            } catch (Exception e) {
                // Any exception while reading or converting is reported as an error instead of a
                // list.
                emitter.onError(new NullPointerException());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret->{
                    // Runs on the main thread. The adapter it feeds was created in initChildView,
                    // which must have run by the time the data arrives.
                    mData.addAll(ret);
                    adapter.addData(mData);
                });
    }

    @Override
    @SuppressLint("CheckResult")
    public void initViewListener() {
        // Because RxBinding emits the current text on subscribe, the empty field sets the cancel
        // label immediately. An empty field shows the result panel again and hides the list.
        RxTextView.textChanges(etKeyword)
                .subscribe(s->{
                    if (TextUtils.isEmpty(etKeyword.getText().toString())) {
                        setDrawableRightVisiable(false);
                        btnSearch.setText(R.string.cancel);
                        llSearchResult.setVisibility(View.VISIBLE);
                        rvSearch.setVisibility(View.GONE);
                    } else {
                        btnSearch.setText(R.string.cast_search_hint);
                        setDrawableRightVisiable(true);
                    }
                });

        // Gaining focus hides the list and shows the header row.
        RxView.focusChanges(etKeyword)
                .subscribe(hasFocus -> {
                    if (hasFocus) {
                        rvSearch.setVisibility(View.GONE);
                        llHeader.setVisibility(View.VISIBLE);
                    }
                });

        RxTextView.editorActions(etKeyword)
                .subscribe(action -> {
                    if (action == EditorInfo.IME_ACTION_SEARCH) {
                        searchFriendGroupByKeyword();
                    }
                });

        // Taps within one second after a handled tap are ignored.
        RxView.clicks(btnSearch)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    ScreenUtils.hideSoftInputKeyBoard(getActivity(), etKeyword);

                    // The label set by the textChanges listener decides the action: cancel leaves
                    // the screen, anything else runs the filter.
                    if (btnSearch.getText().toString().equals(getString(R.string.cancel))) {
                        onBackPressed();
                    } else {
                        searchFriendGroupByKeyword();
                    }
                });
    }

    private void searchFriendGroupByKeyword(){
        hideSoftwareKeyboard(getActivity(),etKeyword);
        llSearchResult.setVisibility(View.GONE);
        rvSearch.setVisibility(View.VISIBLE);
        // The text goes to the filter untrimmed. A search started from the keyboard action can
        // pass an empty string.
        String key= etKeyword.getText().toString();
        adapter.getFilter().filter(key);
    }


    private void setDrawableRightVisiable(boolean visible) {
        Drawable drawableRight = DrawableHelper.getVectorDrawable(getActivity(), R.drawable.ic_cancel_grey);
        Drawable drawableLeft = DrawableHelper.getVectorDrawable(getActivity(), R.drawable.ic_search);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());

        etKeyword.setCompoundDrawables(
                drawableLeft,
                null,
                visible ? drawableRight : null,
                null);
    }


    /**
     * Built in initChildView with no rows; logic fills it once the database read completes.
     */
    SearchFriendAndGroupAdapter adapter;
    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        StatusBarUtil.setColor(this, ActivityCompat.getColor(this, R.color.color_29ACFB), 0);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        adapter=new SearchFriendAndGroupAdapter(R.layout.include_result_header,Lists.newArrayList());
        rvSearch.setAdapter(adapter);
    }
}
