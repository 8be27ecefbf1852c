/*
 * Runs as one chain. logic logs in by phone when needed; findContacts then asks for the contacts
 * permission, builds the number list through bindData and uploads it. showFound keeps the returned
 * numbers that pass its filter, and the add button sends them back as one comma-separated string.
 * The add and skip paths both end in showHomePage, which connects to IM and replaces the task with
 * the home screen. Numbers use the same countryCode-nationalNumber form in both directions.
 */
package com.evmelix.im.ui.register;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.ui.friend.bean.SyncFriendInfo;
import com.evmelix.im.ui.home.IMViewModel;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.utils.CommonUtils;
import com.evmelix.imkit.RongIM;
import com.evmelix.util.AppManager;
import com.evmelix.util.utils.ContactUtils;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * After signing up: logs in (a Facebook sign-up is in already), finds which phone contacts use
 * the app, and adds them all as friends, or skips; then the main screen.
 */
@Route(path = "/App/register/AddFriendFromContactsActivity")
public class AddFriendFromContactsActivity extends BaseVMActivity {

    /**
     * Filled by ARouter.inject in initChildView from the route's extras; password, phone and
     * region are used only on the non-Facebook path.
     */
    @Autowired(name = "password")
    String password;
    @Autowired(name = "facebook")
    boolean facebook;
    @Autowired(name = "phone_num")
    String phone;
    @Autowired(name = "phone_region")
    String region;

    AppCompatTextView tvFound;
    Button btnAdd;
    AppCompatTextView tvSkip;
    SignUpViewModel viewModel;
    IMViewModel imViewModel;
    /**
     * Numbers to add, rebuilt by every showFound call; its size decides whether the add button is
     * enabled.
     */
    private final List<String> found = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.activity_add_friend_from_contacts;
    }

    @Override
    public void initChildView() {
        ARouter.getInstance().inject(this);
        tvFound = findViewById(R.id.tv_found);
        btnAdd = findViewById(R.id.btn_add);
        tvSkip = findViewById(R.id.tv_skip);
        initViewModel(viewModel = new SignUpViewModel(getActivity()));
        initViewModel(imViewModel = new IMViewModel(getActivity()));
    }

    @Override
    public void initViewListener() {
        // Enabled only by showFound when it finds at least one number, so the add request is never
        // sent with an empty list.
        btnAdd.setEnabled(false);
        bindUi(RxUtil.click(btnAdd), o -> {
            LoadDialog.show(getActivity());
            // The response content is ignored; the home screen opens once the call answers.
            viewModel.addPhoneContactFriendShip(android.text.TextUtils.join(",", found), rsp -> showHomePage());
        });
        bindUi(RxUtil.click(tvSkip), o -> showHomePage());
    }

    @Override
    public void logic() {
        if (facebook) {
            findContacts();
            return;
        }
        LoadDialog.show(getActivity());
        // The returned user is completed with the sign-up values and saved, password included,
        // before the contacts step starts.
        viewModel.loginByPhone(phone, password, region, userInfo -> {
            userInfo.setPhone(phone);
            userInfo.setRegion(region);
            userInfo.setLoginType("PHONE");
            userInfo.setPassword(password);
            UserInfoManager.getInstance().updateUserInfo(userInfo);
            UserInfoManager.getInstance().savePassword(password);
            findContacts();
        });
    }

    private void findContacts() {
        checkAppPermission(granted -> {
            // A denied permission ends the search and clears the dialog; the user can still skip.
            if (!granted) {
                LoadDialog.dismiss(getActivity());
                return;
            }
            bindData(Observable.fromCallable(this::contactPhones), phones -> {
                LoadDialog.show(getActivity());
                imViewModel.uploadContact(phones, this::showFound);
            });
        }, Manifest.permission.READ_CONTACTS);
    }

    /** The contacts' numbers as "countryCode-nationalNumber", comma separated. */
    private String contactPhones() {
        PhoneNumberUtil util = PhoneNumberUtil.createInstance(getApplicationContext());
        String code = CommonUtils.getDefalutRegion(getActivity()).getCode();
        List<String> phones = new ArrayList<>();
        // The map keys are taken as raw numbers. One written with a plus prefix ignores the
        // default region, e.g. "+44 20 7946 0000" becomes "44-2079460000".
        for (String number : ContactUtils.getAllContacts(getActivity()).keySet()) {
            try {
                Phonenumber.PhoneNumber parsed = util.parse(number, code);
                phones.add(parsed.getCountryCode() + "-" + parsed.getNationalNumber());
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }
        return android.text.TextUtils.join(",", phones);
    }

    private void showFound(List<SyncFriendInfo> list) {
        LoadDialog.dismiss(getActivity());
        PhoneNumberUtil util = PhoneNumberUtil.createInstance(getApplicationContext());
        String code = CommonUtils.getDefalutRegion(getActivity()).getCode();
        found.clear();
        for (SyncFriendInfo info : list) {
            // Entries whose friendStatus is 10 or 20 are left out; a null status is kept.
            if (info.friendStatus != null && (info.friendStatus == 10 || info.friendStatus == 20)) continue;
            try {
                // Returned numbers are normalised the same way as the upload, so found holds the
                // form that addPhoneContactFriendShip receives.
                Phonenumber.PhoneNumber parsed = util.parse(info.phone, code);
                found.add(parsed.getCountryCode() + "-" + parsed.getNationalNumber());
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }
        // The count fills the found-text format argument; zero still shows, with the button
        // disabled.
        tvFound.setText(getString(R.string.add_contacts_found, found.size()));
        btnAdd.setEnabled(!found.isEmpty());
    }

    private void showHomePage() {
        LoadDialog.dismiss(getActivity());
        // Connects with whatever token UserInfoManager holds at this point, and opens the local
        // database before the home screen starts.
        RongIM.connect(UserInfoManager.getInstance().getToken(), SealAppContext.getInstance().getConnectCallback());
        SealUserInfoManager.getInstance().openDB();
        ARouter.getInstance().build("/App/home/GeneralActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        // Runs after the home route has started with NEW_TASK and CLEAR_TOP, closing every tracked
        // activity, this sign-up chain included.
        AppManager.getAppManager().finishAllActivity();
    }
}
