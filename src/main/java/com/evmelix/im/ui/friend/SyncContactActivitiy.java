/*
 * Builds the add-from-contacts screen. Once the contacts and phone-state permissions are granted,
 * it reads the phone's contacts off the main thread, turns each number into a country code, a dash
 * and the national number, and uploads the comma-joined list. The server's reply splits the
 * contacts into two sections: registered users, shown as added or addable, and everyone else,
 * shown with an SMS invite. Adding one friend and adding all both upload the same list again, so
 * the sections are rebuilt each time. The read, the upload and the add-all step share contactsMap,
 * sbPhoneNum and sbAvilablePhone, so an upload must follow the read, and add-all has numbers only
 * after an upload reply has filled sbAvilablePhone.
 */
package com.evmelix.im.ui.friend;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.TimeUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.server.response.GetFriendInfoByIDResponse;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.friend.adapter.SyncFriendAdapter;
import com.evmelix.im.ui.friend.bean.SyncExpandTitle;
import com.evmelix.im.ui.friend.bean.SyncFriendInfo;
import com.evmelix.im.ui.home.IMViewModel;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.utils.CommonUtils;
import com.evmelix.im.utils.DialogUtil;
import com.evmelix.imkit.utilities.PermissionCheckUtil;
import com.evmelix.util.utils.ContactUtils;
import com.evmelix.util.utils.Lists;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Route(path = "/App/sync/contact/SyncContactActivitiy")
public class SyncContactActivitiy extends BaseVMActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;

    View syncView;

    SyncFriendAdapter adapter;

    private AppCompatImageButton syncImageBtn;
    AppCompatTextView tvLastUpdate;
    private Switch btnSwitch;

    /**
     * Maps each contact's phone number, as read from the phone, to its display name; each upload
     * reply removes the numbers the server returns, so the entries left are contacts who are not
     * registered.
     */
    private Map<String, String> contactsMap;

    /**
     * Comma-joined list of every contact number that parsed, each as country code, dash and
     * national number; it is built once on the io thread and re-sent unchanged by every upload.
     * For example, +86 138 0013 8000 becomes 86-13800138000.
     */
    private StringBuilder sbPhoneNum = new StringBuilder();
    /**
     * Normalised numbers of registered contacts who are not yet friends, each followed by a comma;
     * it is cleared and refilled on every upload reply, and addAllmemeFriend reads it.
     */
    private StringBuilder sbAvilablePhone = new StringBuilder();

    /**
     * Invite rows for unregistered contacts, cleared on each upload reply and then refilled from
     * contactsMap.
     */
    private List<SyncFriendInfo> syncFriendInfoList = Lists.newArrayList();

    private Animation rotate;

    IMViewModel viewModel;

    /**
     * Created once from the application context; it parses numbers both while contacts are read
     * and when the server's numbers are normalised.
     */
    private PhoneNumberUtil phoneNumberUtil;

    @Override
    public void initChildView() {
        ButterKnife.bind(this);

        viewModel = new IMViewModel(getActivity());
        initViewModel(viewModel);

        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);

        phoneNumberUtil = PhoneNumberUtil.createInstance(getApplicationContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Starts empty; it is attached to recyclerView in initViewListener and filled by each
        // upload reply.
        adapter = new SyncFriendAdapter(Lists.newArrayList());
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        // The header holds the sync button, the last-update label and the switch; logic adds it to
        // the adapter, so it must be inflated before logic runs.
        syncView = View.inflate(getActivity(), R.layout.include_sync_head, null);
        syncImageBtn = syncView.findViewById(R.id.iv_sync);
        tvLastUpdate = syncView.findViewById(R.id.tv_last_update);
        btnSwitch = syncView.findViewById(R.id.btn_switch);
        // The switch state is kept under sync_switch and defaults to off; the checked-change
        // subscription below writes back every change.
        btnSwitch.setChecked(MMKVUtils.getInstance().getBoolean("sync_switch", false));

        // The sync runs only after the tips dialog is confirmed; the posted clear stops the
        // spinner after two seconds, or the add-all reply stops it sooner.
        RxUtil.click(syncImageBtn).subscribe(v -> {
            DialogUtil.showSyncContactTips(getActivity(), view -> {
                syncImageBtn.startAnimation(rotate);
                updateLastUpdateTime();
                addAllmemeFriend();
                syncImageBtn.postDelayed(() -> syncImageBtn.clearAnimation(), 2000);
            });
        });


        // throttleFirst drops further taps within one second of the first, so a burst of taps
        // opens one search screen.
        RxView.clicks(titleBar.getRightImageButton())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> ARouter.getInstance().build("/App/friend/Search/SearchContactFriendActivity").navigation());

        RxCompoundButton.checkedChanges(btnSwitch).subscribe((checked) -> {
            MMKVUtils.getInstance().putBoolean("sync_switch", checked);
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnBtnClickListener(new SyncFriendAdapter.OnBtnClickListener() {
            @Override
            public void add(String userId) {
                LoadDialog.show(getActivity());
                // After the invitation succeeds, the friend's details are fetched and stored
                // locally with the current time; the contacts are uploaded again so the row's
                // status is refreshed, and that reply also dismisses the loading dialog shown
                // above.
                viewModel.sendFriendInvitation(userId, (v) -> {
                    new AccountViewModel(getActivity()).getFriendInfoById(userId, (info) -> {
                        GetFriendInfoByIDResponse.ResultEntity.UserEntity user = info.getUser();
                        Friend friend = new Friend(user.getId(), user.getNickname(), user.getPortraitUri(),
                                user.getNickname(), user.getRegion(), user.getPhone(), info.getStatus(), new Date().getTime());
                        SealUserInfoManager.getInstance().addFriend(friend);
                    });
                    uploadContact(sbPhoneNum.toString());
                });
            }

            @Override
            public void invite(String phone) {
                com.evmelix.im.server.utils.CommonUtils.sendSmsTo(getActivity(), phone,
                        getString(R.string.share_message_contents));

                // Records the invite as a true flag stored under the phone number itself, then
                // redraws the list.
                MMKVUtils.getInstance().putBoolean(phone, true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends every addable number in one request, and returns at once if none are collected yet,
     * either because no upload reply has arrived or because every registered contact is already a
     * friend. For example, 86-1,86-2, is sent as 86-1,86-2 once it is cut at the last comma.
     */
    private void addAllmemeFriend() {
        if (TextUtils.isEmpty(sbAvilablePhone.toString())) {
            return;
        }
        String phoneNums = sbAvilablePhone.substring(0, sbAvilablePhone.lastIndexOf(","));
        // The reply stops the spinner and uploads the contacts again, so newly added friends move
        // to the added state.
        viewModel.addPhoneContactFriendShip(phoneNums, (rsp) -> {
            syncImageBtn.clearAnimation();
            uploadContact(sbPhoneNum.toString());
        });
    }

    private void updateLastUpdateTime() {
        // Stores the current time as a string under CONTACT_LAST_UPDATE, then shows it.
        String lastUpdate = TimeUtils.date2String(new Date());
        MMKVUtils.getInstance().putString("CONTACT_LAST_UPDATE", lastUpdate);
        setLastUpdateTime();
    }

    private void setLastUpdateTime() {
        // Until a sync time has been stored, the label shows the current time.
        String lastUpdate = getString(R.string.txt_last_updated, MMKVUtils.getInstance().getString("CONTACT_LAST_UPDATE", TimeUtils.date2String(new Date())));
        tvLastUpdate.setText(lastUpdate);
    }

    @Override
    public void logic() {
        titleBar.getCenterTextView().setText(R.string.txt_add_from_contact_lower);
        titleBar.setListener((v, action, extra) -> onBackPressed());
        // The header is added before any data arrives, so it sits above both sections.
        adapter.addHeaderView(syncView);

        // The dialog stays up until an upload reply, a read error or a denied permission dismisses
        // it.
        LoadDialog.show(getActivity());
        getContactFromPhone();

        setLastUpdateTime();
    }


    @Override
    public int initLayout() {
        return R.layout.activity_common_list;
    }


    private void getContactFromPhone() {

        DisposableObserver<String> disposablePhones = new DisposableObserver<String>() {
            @Override
            public void onNext(String value) {
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onComplete() {
                // The emitted string is not used; on completion the upload sends sbPhoneNum, which
                // the subscribe body filled.
                uploadContact(sbPhoneNum.toString());
            }
        };

        Observable<String> contactsObservable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Runs on the io thread and assigns contactsMap here, so uploadContact can use the
                // map only after this read has completed.
                contactsMap = ContactUtils.getAllContacts(getActivity());
                // Numbers without a leading plus are parsed as local to the device's default
                // region.
                String code = CommonUtils.getDefalutRegion(getActivity()).getCode();
                // Counts only non-empty numbers; the count is compared with the map size to decide
                // whether a comma follows.
                int i = 0;
                for (Map.Entry<String, String> entry : contactsMap.entrySet()) {
                    String phone = entry.getKey();
                    if (TextUtils.isEmpty(phone)) {
                        continue;
                    }
                    i++;
                    try {
                        Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(phone, code);

                        int countryCode = phoneNumber.getCountryCode();
                        long nationalNumber = phoneNumber.getNationalNumber();

                        String format = countryCode + "-" + nationalNumber;
                        sbPhoneNum.append(format + (i == contactsMap.size() ? "" : ","));
                    } catch (NumberParseException e) {
                        // A number that cannot be parsed is left out of the upload but stays in
                        // contactsMap, so it appears among the invite rows.
                        e.printStackTrace();
                    }
                }
                // Plus signs and spaces are stripped from the joined string before it is emitted.
                String phoneNums = sbPhoneNum.toString().replaceAll("\\+", "").replaceAll(" ", "");
                emitter.onNext(phoneNums);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        String[] requestPermissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
        PermissionCheckUtil.requestPermissions(getActivity(), requestPermissions, granted -> {
            if (granted) {
                // The observer is added to subscription before the read starts; subscribing is
                // what runs the read.
                subscription.add(disposablePhones);
                contactsObservable.subscribe(disposablePhones);
            } else {
                // A denied permission leaves the list with only its header and dismisses the
                // loading dialog.
                LoadDialog.dismiss(getActivity());
            }
        });
    }

    /**
     * Uploads the numbers, then rebuilds both sections from the server's list of registered
     * contacts.
     */
    private void uploadContact(String phoneNums) {

        // Holds the two section headers in order: registered first, then invite.
        List res = Lists.newArrayList();
        viewModel.uploadContact(phoneNums, (list) -> {
            LoadDialog.dismiss(getActivity());
            SyncExpandTitle isMemeFriendSection = new SyncExpandTitle();
            SyncExpandTitle otherSection = new SyncExpandTitle();
            isMemeFriendSection.setTitle(getString(R.string.txt_contacts_use_memechat));
            otherSection.setTitle(getString(R.string.txt_friend_not_use));
            String code = CommonUtils.getDefalutRegion(getActivity()).getCode();
            // Cleared first so repeated replies do not pile up numbers from earlier replies.
            sbAvilablePhone.setLength(0);
            for (SyncFriendInfo friendInfo : list) {
                // The number is removed before the own-phone check below, so the user's own number
                // is left out of both sections.
                if (contactsMap.containsKey(friendInfo.phone)) {
                    contactsMap.remove(friendInfo.phone);
                }

                if (!TextUtils.isEmpty(friendInfo.phone) && friendInfo.phone.equals(UserInfoManager.getInstance().getPhone())) {
                    continue;
                }

                // A friendStatus of 10 or 20 gets type ADDED. Any other status, or none, gets type
                // ADD_FRIEND and is queued for the add-all request.
                if (friendInfo.friendStatus == null || !(friendInfo.friendStatus.equals(10) || friendInfo.friendStatus.equals(20))) {
                    friendInfo.type = SyncFriendAdapter.ADD_FRIEND;
                    isMemeFriendSection.addSubItem(friendInfo);
                    // Registered numbers are parsed again with the same region into the format the
                    // add-all request uses.
                    Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(friendInfo.phone, code);
                    int countryCode = phoneNumber.getCountryCode();
                    long nationalNumber = phoneNumber.getNationalNumber();
                    String format = countryCode + "-" + nationalNumber + ",";
                    sbAvilablePhone.append(format);
                } else if (friendInfo.friendStatus.equals(10) || friendInfo.friendStatus.equals(20)) {
                    friendInfo.type = SyncFriendAdapter.ADDED;
                    isMemeFriendSection.addSubItem(friendInfo);
                }
            }

            // contacts left in the map are not registered users
            syncFriendInfoList.clear();
            // Every contact left in the map gets type INVITE_FRIEND and is offered an invitation.
            for (Map.Entry<String, String> entry : contactsMap.entrySet()) {
                SyncFriendInfo friendInfo = new SyncFriendInfo();
                friendInfo.nickname = entry.getValue();
                friendInfo.phone = entry.getKey();
                friendInfo.type = SyncFriendAdapter.INVITE_FRIEND;
                syncFriendInfoList.add(friendInfo);
            }

            for (SyncFriendInfo item : syncFriendInfoList) {
                otherSection.addSubItem(item);
            }

            res.add(isMemeFriendSection);
            res.add(otherSection);
            adapter.setNewData(res);
            // Expanding at once shows every row without the section titles having to be tapped.
            adapter.expandAll();

        });


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // If the spin had started, it is restarted after a configuration change; the null checks
        // cover a change that comes before the header views exist.
        if (rotate != null && syncImageBtn != null) {
            if (rotate.hasStarted()) {
                syncImageBtn.clearAnimation();
                syncImageBtn.startAnimation(rotate);
            }
        }
    }

}
