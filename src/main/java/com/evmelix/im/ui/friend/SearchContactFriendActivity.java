/*
 * Gathers the device's contacts after a permission request and uploads their phone numbers through
 * IMViewModel. It then merges the server's reply with the contacts the server did not return into
 * mData, and the search box filters that list into the RecyclerView. A loading dialog opens in
 * logic and stays up until an upload reply, a scan error or a permission denial. The fields
 * sbPhoneNum, contactsMap and mData link the io-thread scan, the upload callback and the search.
 * initChildView must run before initViewListener, because it creates the adapter that the
 * listeners use.
 */
package com.evmelix.im.ui.friend;

import android.Manifest;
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
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.server.response.GetFriendInfoByIDResponse;
import com.evmelix.im.server.utils.CommonUtils;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.friend.adapter.SyncFriendAdapter;
import com.evmelix.im.ui.friend.bean.SyncFriendInfo;
import com.evmelix.im.ui.home.IMViewModel;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.utilities.PermissionCheckUtil;
import com.evmelix.util.utils.ContactUtils;
import com.evmelix.util.utils.DrawableUtil;
import com.evmelix.util.utils.Lists;
import com.evmelix.util.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Route(path = "/App/friend/Search/SearchContactFriendActivity")
public class SearchContactFriendActivity extends BaseVMActivity {


    @BindView(R.id.et_keyword)
    AppCompatEditText etKeyword;

    @BindView(R.id.btn_search)
    TextView btnSearch;

    @BindView(R.id.ll_header)
    LinearLayout llHeader;

    @BindView(R.id.ac_tv_search_no_results)
    TextView acTvSearchNoResults;

    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;

    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    SyncFriendAdapter adapter;
    IMViewModel viewModel;
    /**
     * The full merged list, rebuilt on each upload reply. A search copies it into the adapter
     * before filtering, so earlier filtering never shrinks this list.
     */
    private List<SyncFriendInfo> mData = Lists.newArrayList();
    /**
     * Filled once by the contact scan and never reset, so each upload (the first one and the one
     * after an add) sends the same numbers.
     */
    private StringBuilder sbPhoneNum = new StringBuilder();
    /**
     * Reset on each upload reply and filled with ADD_FRIEND phones joined with no separator.
     */
    private StringBuilder sbAvilablePhone = new StringBuilder();
    /**
     * Maps a phone number to the contact's name (keys become phone, values become nickname). It is
     * filled on the io thread, and uploadContact removes each number the server returned.
     */
    private Map<String, String> contactsMap;

    @Override
    public int initLayout() {
        return R.layout.activity_search_global;

    }

    @SuppressLint("CheckResult")
    @Override
    public void logic() {
        acTvSearchNoResults.setText(R.string.search_contcat_list);
        etKeyword.setHint(R.string.Search);
        etKeyword.setInputType(InputType.TYPE_CLASS_TEXT);
        etKeyword.setText("");
        // Tapping the right-hand drawable clears the text, which fires the textChanges handler and
        // brings the cancel state back.
        new DrawableUtil(etKeyword, new DrawableUtil.OnDrawableListener() {
            @Override
            public void onLeft(View v, Drawable left) {

            }

            @Override
            public void onRight(View v, Drawable right) {
                etKeyword.setText("");
            }
        });
        // Closed by the upload callback, by a scan error or by a permission denial.
        LoadDialog.show(getActivity());
        getContactFromPhone();
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        // textChanges also emits the current text when subscribing. Empty text therefore starts
        // the screen in the cancel state, with the clear icon hidden and the results list hidden.
        RxTextView.textChanges(etKeyword).subscribe(charSequence -> {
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
        // Gaining focus hides the result list until the next search.
        RxView.focusChanges(etKeyword).subscribe(aBoolean -> {
            if (aBoolean) {
                rvSearch.setVisibility(View.GONE);
                llHeader.setVisibility(View.VISIBLE);
            }
        });
        RxTextView.editorActions(etKeyword).subscribe(integer -> {
            if (integer == EditorInfo.IME_ACTION_SEARCH) {

                searchFriendKeyword();
            }
        });
        // throttleFirst drops any further taps within one second of the first. The button's label
        // decides its role: the cancel label closes the screen, and any other label searches.
        RxView.clicks(btnSearch).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            ScreenUtils.hideSoftInputKeyBoard(getActivity(), etKeyword);
            if (btnSearch.getText().toString().equals(getString(R.string.cancel))) {
                onBackPressed();
            } else {
                searchFriendKeyword();
            }
        });
        // Adding sends an invitation and, on success, fetches the user's profile and stores it as
        // a local Friend. It also re-uploads the contacts without waiting for the profile request,
        // so the new friend status reaches mData. That re-upload also closes the dialog shown
        // here.
        adapter.setOnBtnClickListener(new SyncFriendAdapter.OnBtnClickListener() {
            @Override
            public void add(String uid) {
                //点击添加好友
                LoadDialog.show(getActivity());
                viewModel.sendFriendInvitation(uid, s -> {
                    AccountViewModel accountViewModel = new AccountViewModel(getActivity());
                    accountViewModel.getFriendInfoById(uid, resultEntity -> {
                        GetFriendInfoByIDResponse.ResultEntity.UserEntity user = resultEntity.getUser();
                        Friend friend = new Friend(user.getId(), user.getNickname(), user
                                .getPortraitUri(), user.getNickname(), user.getRegion(), user
                                                           .getPhone(), resultEntity.getStatus(), new Date().getTime());
                        SealUserInfoManager.getInstance().addFriend(friend);
                    });

                    uploadContact(sbPhoneNum.toString().replaceAll("\\+", "").replaceAll(" ", ""));


                });
            }

            @Override
            public void invite(String phone) {
                //点击邀请好友
                CommonUtils.sendSmsTo(getActivity(), phone, getString(R.string.share_message_contents));
                // Stores a flag under the phone number as its key, then redraws the whole list.
                MMKVUtils.getInstance().putBoolean(phone, true);
                adapter.notifyDataSetChanged();

            }

        });
    }


    /**
     * Resets the adapter to the full mData first, so each keyword filters the whole list and not
     * the previous result.
     */
    private void searchFriendKeyword() {
        adapter.getData().clear();
        adapter.addData(mData);
        hideSoftwareKeyboard(getActivity(), etKeyword);
        llSearchResult.setVisibility(View.GONE);
        rvSearch.setVisibility(View.VISIBLE);
        String filterString = etKeyword.getText().toString();
        adapter.getFilter().filter(filterString);
    }


    /**
     * Both drawables are created again on each call. setCompoundDrawables uses the drawables' own
     * bounds, so without setBounds they would draw at zero size. The search icon on the left is
     * always set, and the clear icon on the right only when render is true.
     */
    private void setDrawableRightVisiable(boolean render) {
        Drawable drawableRgiht = DrawableHelper.getVectorDrawable(getActivity(), R.drawable.ic_cancel_grey);
        Drawable drawableLeft = DrawableHelper.getVectorDrawable(getActivity(), R.drawable.ic_search);
        drawableRgiht.setBounds(0, 0, drawableRgiht.getMinimumWidth(), drawableRgiht.getMinimumHeight());
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        etKeyword.setCompoundDrawables(drawableLeft, null, render ? drawableRgiht : null, null);
    }

    @Override
    public void initChildView() {
        // The views must be bound here, before any later method touches them.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        StatusBarUtil.setColor(this, ActivityCompat.getColor(this, R.color.color_29ACFB), 0);
        viewModel = new IMViewModel(getActivity());
        initViewModel(viewModel);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; rows appear only after a search copies mData in.
        adapter = new SyncFriendAdapter(Lists.newArrayList());
        rvSearch.setAdapter(adapter);
    }

    private void getContactFromPhone() {
        // onNext ignores the emitted string. onComplete uploads the text of sbPhoneNum, after
        // stripping "+" and spaces, instead.
        DisposableObserver disposableObserver = new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onComplete() {
                uploadContact(sbPhoneNum.toString().replaceAll("\\+", "").replaceAll(" ", ""));


            }
        };
        // The scan runs on the io scheduler and its callbacks run on the main thread, where views
        // and the dialog can be used.
        Observable<String> observable = Observable.create(
                (ObservableOnSubscribe<String>) emitter -> {
                    contactsMap = ContactUtils.getAllContacts(getActivity());
                    int i = 0;
                    Iterator<Map.Entry<String, String>> iterator = contactsMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        String phoneNum = next.getKey();
                        if (TextUtils.isEmpty(phoneNum)) {
                            continue;
                        }
                        i++;

                        // i counts only non-empty numbers, and the comma is left out once i equals
                        // the map size. For example, keys "+1 555" and "777" build "-+1 555,-777",
                        // which uploads as "-1555,-777".
                        sbPhoneNum.append("-" + phoneNum + (i == contactsMap.size() ? "" : ","));
                    }

                    // The emitted value has "+" and spaces removed; the complete callback strips
                    // the builder text the same way before uploading it.
                    emitter.onNext(sbPhoneNum.toString().replaceAll("\\+", "").replaceAll(" ", ""));
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread());
        // If the user denies either permission, the dialog closes and nothing is scanned or
        // uploaded.
        String[] permissions =
                {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
        PermissionCheckUtil.requestPermissions(getActivity(), permissions, granted -> {
            if (granted) {
                // The contact scan is subscribed and its disposable tracked here, only when
                // permission is granted.
                observable.subscribe(disposableObserver);
                subscription.add(disposableObserver);
            } else {
                LoadDialog.dismiss(getActivity());
            }
        });
    }

    private void uploadContact(String phoneNumbers) {
        viewModel.uploadContact(phoneNumbers, list -> {
            LoadDialog.dismiss(getActivity());
            // Clearing the list here keeps a second upload reply, such as the one after adding a
            // friend, from duplicating rows.
            sbAvilablePhone.setLength(0);
            mData.clear();
            for (SyncFriendInfo info : list) {
                // Contacts the server returned are removed from the map, so the loop below adds
                // only numbers the server did not return, as type INVITE_FRIEND.
                if (contactsMap.containsKey(info.phone)) {
                    contactsMap.remove(info.phone);
                }

                // The signed-in user's own number is skipped. It was already removed from
                // contactsMap above, so it also gets no invite row. A server entry with an empty
                // phone is still kept.
                if (TextUtils.isEmpty(info.phone) || !info.phone.equals(UserInfoManager.getInstance().getPhone())) {
                    // Status 10 or 20 becomes type ADDED. Any other status, or none, becomes type
                    // ADD_FRIEND, and only ADD_FRIEND adds its phone to the available-phone builder.
                    if (info.friendStatus != null && (info.friendStatus.equals(10) || info.friendStatus.equals(20))) {
                        if (info.friendStatus.equals(10) || info.friendStatus.equals(20)) {
                            info.type = SyncFriendAdapter.ADDED;
                            mData.add(info);
                        }

                    } else {
                        info.type = SyncFriendAdapter.ADD_FRIEND;
                        mData.add(info);
                        sbAvilablePhone.append(info.phone);
                    }
                }
            }
            // Appended after the server entries, so server rows come first, in reply order,
            // followed by invite rows in map order.
            Iterator<Map.Entry<String, String>> iterator = contactsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                SyncFriendInfo info = new SyncFriendInfo();
                info.nickname = next.getValue();
                info.phone = next.getKey();
                info.type = SyncFriendAdapter.INVITE_FRIEND;
                mData.add(info);
            }
            // A list already on screen is refreshed with the new data right away. A hidden list
            // picks up the new data at the next search.
            if (rvSearch.getVisibility() == View.VISIBLE) {
                searchFriendKeyword();
            }


        });

    }


}
