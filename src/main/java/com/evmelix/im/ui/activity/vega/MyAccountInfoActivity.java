/*
 * Runs the account settings screen. It shows the signed-in user's avatar, name, phone, Facebook
 * link status, app version and language, and sends each row tap to another screen through ARouter
 * or an Intent. updateUserInfo reads the UserLocalInfo from UserInfoManager when the views are set
 * up and again on every resume, so edits made in screens opened from here show on return. An
 * avatar change runs through a chain of calls: takePhoto checks permissions, showPhotoDialog
 * offers the album, and choosePicture starts a picker. onActivityResult then turns the picked URI
 * into a file and uploads it, and updateAvatar saves the returned URL as the portrait. Logout
 * clears stored payment keys, broadcasts EXIT and finishes the activity.
 */
package com.evmelix.im.ui.activity.vega;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.LoginManager;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.upload.UploadViewModel;
import com.evmelix.base.util.PictureUtil;
import com.evmelix.castkit.CastKit;
import com.evmelix.commonview.BottomMenuDialog;
import com.evmelix.commonview.MaterialDialog;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.server.broadcast.BroadcastManager;
import com.evmelix.im.server.widget.DialogWithYesOrNoUtils;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.activity.vega.payment.MemePayPinActivity;
import com.evmelix.im.ui.activity.vega.payment.PersonalRegisterActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.register.SignUpViewModel;
import com.evmelix.imkit.utilities.PermissionCheckUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.activity.help.HelpActivity;
import com.evmelix.util.LocaleHelper;
import com.xw.repo.VectorCompatTextView;
import com.zhouyou.http.EasyHttp;

import io.reactivex.functions.Consumer;

import java.io.File;

@Route(path = "/App/account/MyAccountInfoActivity")
public class MyAccountInfoActivity extends BaseVMActivity implements View.OnClickListener {
    /**
     * Passed to takePhoto for the avatar flow and kept in mTakePhotoPath.
     */
    private static final int AVATAR = 2;

    //사진획득에 대한 request_code
    public static final int PICK_IMAGE = 1;
    public static Fragment aaa;
    /**
     * ButterKnife fills these in initChildView. They stay null until then, which is why
     * updateUserInfo checks tvPhone before touching any view.
     */
    @BindView(R.id.iv_profile)
    SimpleDraweeView ivProfile;
    @BindView(R.id.tv_name)
    AppCompatTextView tvName;
    @BindView(R.id.tv_phone)
    AppCompatTextView tvPhone;
    @BindView(R.id.tv_facebook_account)
    TextView tvFBAccount;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tvVersion)
    TextView tvVersion;

    /**
     * setupHeader gives these row icons the regular icon font from assets, except fb_ico, which
     * gets the brands font.
     */
    @BindView(R.id.profile_ico)
    TextView profile_ico;
    @BindView(R.id.phone_ico)
    TextView phone_ico;
    @BindView(R.id.fb_ico)
    TextView fb_ico;
    @BindView(R.id.pass_ico)
    TextView pass_ico;
    @BindView(R.id.pin_ico)
    TextView pin_ico;
    @BindView(R.id.sound_ico)
    TextView sound_ico;
    @BindView(R.id.language_ico)
    TextView language_ico;
    @BindView(R.id.service_condition_ico)
    TextView service_condition_ico;
    @BindView(R.id.version_ico)
    TextView version_ico;
    @BindView(R.id.help_ico)
    TextView help_ico;
    @BindView(R.id.logout_ico)
    TextView logout_ico;


    /**
     * setupHeader gives the arrow views the regular icon font. fb_arrow also shows the connect or
     * disconnect label that updateUserInfo picks.
     */
    @BindView(R.id.profile_arrow)
    TextView profile_arrow;
    @BindView(R.id.phone_arrow)
    TextView phone_arrow;
    @BindView(R.id.fb_arrow)
    VectorCompatTextView fb_arrow;
    @BindView(R.id.pass_arrow)
    TextView pass_arrow;
    @BindView(R.id.pin_arrow)
    TextView pin_arrow;
    @BindView(R.id.service_condition)
    TextView service_condition;
    @BindView(R.id.language_arrow)
    TextView language_arrow;
    @BindView(R.id.language_show)
    TextView language_show;
    @BindView(R.id.help_title)
    TextView help_title;
    @BindView(R.id.service_condition_arrow)
    TextView service_condition_arrow;
    @BindView(R.id.sound_arrow)
    TextView sound_arrow;
    @BindView(R.id.help_arrow)
    TextView help_arrow;
    @BindView(R.id.version_arrow)
    TextView version_arrow;


    @BindView(R.id.iv_search)
    AppCompatImageView ivSearch;
    /**
     * Records which flow last called takePhoto.
     */
    private int mTakePhotoPath = 0;
    /**
     * Holds the single bottom menu. showPhotoDialog dismisses a visible one before replacing it,
     * so at most one stays on screen.
     */
    private BottomMenuDialog dialog;

    /**
     * The companion injector fills these from the launch extras of the same names; an absent extra
     * leaves the field null.
     */
    @Autowired(name = "phone_num")
    String phone;
    @Autowired(name = "phone_region")
    String region;
    @Autowired(name = "verify_token")
    String token;
    SignUpViewModel viewModel;
    /**
     * Refreshed by updateUserInfo from UserInfoManager and null while the manager has none. The
     * click cases that read it return early on null.
     */
    private UserLocalInfo userInfo;
    Unbinder unbinder;
    /**
     * Recreated on each updateAvatar call, so each portrait update uses its own model.
     */
    private AccountViewModel viewProfileModel;

    /**
     * Re-reads the user on every return to this screen, so a new name, phone or Facebook link made
     * in a screen launched from here is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkFingerPrintStatus();
        updateUserInfo();
    }

    @Override
    public void logic() {
        tvTitle.setText(getResources().getString(R.string.me));
    }

    /**
     * bind must run before setupHeader and updateUserInfo, because both write to bound views.
     */
    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.vega_blue_color), 1);
        MISC.changeStatusBarTxtColor(this);
        setupHeader();
        updateUserInfo();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_my_account_info;
    }


    @Override
    public void initViewListener() {

    }

    /**
     * Only the ids in this list reach this method; a case for any other id is never selected here.
     */
    @OnClick({R.id.iv_profile, R.id.tv_name, R.id.lv_security, R.id.lv_phone, R.id.lv_profile, R.id.lv_fb, R.id.lv_logout, R.id.lv_help, R.id.lv_pin, R.id.lv_sound, R.id.lv_language, R.id.lv_service_condition_ico, R.id.lv_version_ico})
    public void onViewClicked(View view) {
        // The "config" preferences are opened for every click, whichever row was tapped. Only the
        // PIN row writes to them.
        SharedPreferences setting = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        switch (view.getId()) {
            case R.id.iv_profile:
                //takephotoo
                takePhoto(AVATAR);
                break;
            case R.id.lv_profile:
                startActivity(new Intent(MyAccountInfoActivity.this, PersonalRegisterActivity.class));
                break;
            // The phone screen reads inflowPath. change_phone sends it into the change flow, while
            // connect_phone below asks for the connect flow.
            case R.id.lv_phone:
                ARouter.getInstance().build("/App/account/InputPhoneActivitiy")
                        .withString("inflowPath", "change_phone")
                        .navigation();
                break;
            case R.id.rl_phoneNum: {
                if (userInfo == null) {
                    return;
                }
                ARouter.getInstance().build("/App/account/InputPhoneActivitiy")
                        .withString("inflowPath", "connect_phone")
                        .navigation();
            }
        break;
            // Renaming needs a loaded user; with none, the tap does nothing.
            case R.id.tv_name: {
            if (userInfo == null) {
                return;
            }
                ARouter.getInstance().build("/App/account/UpdateNameActivity").navigation();
            }
            break;
            case R.id.lv_security:
                ARouter.getInstance().build("/App/account/ChangePasswordActivity")
                        .withString("inflowPath", "change_password")
                        .navigation();
                break;

            // Needs the loaded user to decide between connecting and disconnecting Facebook.
            case R.id.lv_fb:
                if (userInfo == null) {
                    return;
                }
                socialAccountClicked(userInfo);
                break;
            // The stored payment tokens are removed and hiPayTokenError is set only once the user
            // confirms the logout dialog.
            case R.id.lv_logout:
                logout();
                break;
            // commit writes pin_code_attempt synchronously, so the value 100 is stored before
            // MemePayPinActivity starts and reads the shared config. The changepin extra starts
            // that screen in change mode.
            case R.id.lv_pin:
                Intent changePinIntent = new Intent(this, MemePayPinActivity.class);
                changePinIntent.putExtra("changepin", true);
                editor.putInt("pin_code_attempt", 100);
                editor.commit();
                overridePendingTransition(R.anim.shake_wrong, R.anim.shake_wrong);
                startActivity(changePinIntent);
                break;
            case R.id.lv_sound:
                ARouter.getInstance().build("/App/Setting/MessageRemindActivity")
                .navigation();
                break;

            case R.id.lv_language:
                ARouter.getInstance().build("/App/Setting/SwitchLanguageActivity")
                        .navigation();
                break;
            case R.id.lv_help:
                Intent intent_help = new Intent(MyAccountInfoActivity.this, HelpActivity.class);
                startActivity(intent_help);
                break;

            // Picks the Mongolian terms page when the locale language is exactly "mn", and the
            // English page for any other language.
            case R.id.lv_service_condition_ico:
                String language = LocaleHelper.getLanguage(this);
                Intent termsIntent = new Intent("com.evmelix.imkit.intent.action.webview");
                // Limiting the action to this package means only this app's own webview activity
                // can receive it.
                termsIntent.setPackage(getPackageName());
                termsIntent.putExtra("url", language.equals("mn") ? "https://www.app-host.example/app/terms_of_service_mn.html" : "https://www.app-host.example/app/terms_of_service_en.html");
                termsIntent.putExtra("title", service_condition.getText().toString());
                startActivity(termsIntent);
                break;
            case R.id.lv_version_ico:
                ARouter.getInstance().build("/App/settings/VersionInfoActivity").navigation();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for camera and both storage permissions together. The consumer gets one Boolean: true
     * opens the photo menu, false shows the settings prompt.
     */
    private void takePhoto(int takePhotoPath) {
        mTakePhotoPath = takePhotoPath;

        Consumer<Boolean> permissionConsumer = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    showPhotoDialog();
                } else {
                    showPermissionAlert();
                }
            }
        };
        checkAppPermission(permissionConsumer, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void showPermissionAlert() {
        PermissionCheckUtil.showPermissionSettingAlert(this, null, 0, null);
    }


    /**
     * Only the middle option of the menu is wired; it closes the menu and opens the album picker.
     */
    private void showPhotoDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new BottomMenuDialog(getActivity());
        dialog.setMiddleListener(view -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            choosePicture(PictureUtil.REQUEST_CODE_ALBUM);
        });
        dialog.show();
    }

    /**
     * The 400 by 400 output size is set on PictureUtil's shared static state before the picker
     * starts, so it also holds for any later PictureUtil use until it is changed.
     */
    private void choosePicture(int requestCode) {
        PictureUtil.setOutputX(400);
        PictureUtil.setOutputY(400);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(intent, getString(R.string.rc_picprev_select));
        // PICK_IMAGE is passed rather than requestCode. onActivityResult does not
        // check the code, so every result is handled as an avatar pick.
        this.startActivityForResult(wrapperIntent, PICK_IMAGE);
    }

    /**
     * An empty URL does nothing. Otherwise setPortrait sends the URL to the server, and its
     * callback runs only while the activity is still alive. The loading dialog is dismissed before
     * the result is checked, so it also closes on failure. Only on success are the image view,
     * userInfo and UserInfoManager updated, in that order.
     */
    private void updateAvatar(final String avatar) {

        if (!TextUtils.isEmpty(avatar)) {
            viewProfileModel = new AccountViewModel(this);
            viewProfileModel.setPortrait(avatar, response -> {
                if (!isFinishing()) {
                    LoadDialog.dismiss(getActivity());
                    if (response) {
                        ivProfile.setImageURI(Uri.parse(avatar));
                        userInfo.setPortraitUri(avatar);
                        setCurrentUserInfo();
                    }
                }

            });
        }
    }

    /**
     * Shows the loading dialog first, and each early return below dismisses it again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        LoadDialog.show(getActivity());

        if (resultCode != RESULT_OK || intent.getData() == null) {
            LoadDialog.dismiss(getActivity());
            return;
        }
        // path is the raw URI path. It is used only to log whether the item looks like a video or
        // an image.
        final String path = intent.getData().getPath();
        // resolve the picked content uri to a local file path
        Uri uri = intent.getData();

        // Asks MediaStore for the DATA column, which holds the file system path behind the content
        // URI.
        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = EasyHttp.getContext().getContentResolver().query(uri, proj, null, null, null);
        String localPath = null;
        if (cursor != null) {
            // localPath stays null if the column is missing (index -1) or the cursor has no rows.
            // The finally block closes the cursor in every case.
            try {
                int index = cursor.getColumnIndex(proj[0]);
                if (index >= 0 && cursor.moveToFirst()) {
                    localPath = cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        if (localPath == null) {
            LoadDialog.dismiss(getActivity());
            return;
        }

        File file = new File(localPath);
        // This check only logs; the file is uploaded either way.
        if(path.contains("/video/")) {
            Log.d(getClass().getName(), "Video");
        } else if(path.contains("/images/")) {
            Log.d(getClass().getName(), "Image");
        }
        // An empty upload URL shows a failure toast and closes the dialog. A non-empty URL goes on
        // to updateAvatar, whose setPortrait callback closes the dialog.
        UploadViewModel.syncUploadFile(file, avatarUrl -> {
            if (!isFinishing()) {
                if (TextUtils.isEmpty(avatarUrl)) {
                    ToastUtils.showShort(R.string.account_portrait_fail_msg);
                    LoadDialog.dismiss(getActivity());
                } else {
                    try {
                        updateAvatar(avatarUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * Writes the changed userInfo back, so later getUserLocalInfo calls, including the one in
     * onResume, return the new portrait.
     */
    private void setCurrentUserInfo() {

        UserInfoManager.getInstance().updateUserInfo(userInfo);
    }

    /**
     * Loads two icon fonts from assets: fa-regular for most rows and fa-brands for the Facebook
     * icon. It then shows the version read from manifest meta-data and the current display
     * language.
     */
    private void setupHeader() {
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fa-regular-400.ttf");
        Typeface font_facebook = Typeface.createFromAsset(this.getAssets(), "fa-brands-400.ttf");
        ivSearch.setVisibility(View.GONE);
        profile_ico.setTypeface(font);
        phone_ico.setTypeface(font);
        fb_ico.setTypeface(font_facebook);
        pass_ico.setTypeface(font);
        pin_ico.setTypeface(font);
        language_ico.setTypeface(font);
        sound_ico.setTypeface(font);
        service_condition_ico.setTypeface(font);
        version_ico.setTypeface(font);
        help_ico.setTypeface(font);
        profile_arrow.setTypeface(font);
        phone_arrow.setTypeface(font);
        fb_arrow.setTypeface(font);
        pass_arrow.setTypeface(font);
        pin_arrow.setTypeface(font);
        language_arrow.setTypeface(font);
        sound_arrow.setTypeface(font);
        help_arrow.setTypeface(font);
        version_arrow.setTypeface(font);
        service_condition_arrow.setTypeface(font);
        logout_ico.setTypeface(font);
        tvVersion.setText(getVersionInfo(this, "memeChat.version"));
        language_show.setText(LocaleHelper.getDisplayLanguage(this));

    }

    /**
     * Returns "" when context is null, key is empty, the package is not found, or the app has no
     * meta-data. If meta-data exists but has no String under key, Bundle.getString returns null
     * instead. A value the manifest parses as a number is not stored as a String, so it also gives
     * null.
     */
    public static String getVersionInfo(Context context, String key) {
        String value = "";
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    int flags = PackageManager.GET_META_DATA;
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), flags);
                    if (applicationInfo != null) {
                        if (applicationInfo.metaData != null) {
                            value = applicationInfo.metaData.getString(key);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * On confirmation, the config edits are committed synchronously before CastKit and the
     * Facebook session are cleared. Exceptions from those two calls are only printed, so the EXIT
     * broadcast and finish still run.
     */
    private void logout() {
        DialogWithYesOrNoUtils.getInstance().showDialog(this, getString(R.string.account_logout_alert_msg), new DialogWithYesOrNoUtils.DialogCallBack() {
            @Override
            public void executeEvent() {
                SharedPreferences.Editor editor = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                editor.remove("hipaytoken");
                editor.remove("hipaycard");
                editor.remove("ACCESS_TOKEN");
                editor.putBoolean("hiPayTokenError", true);
                editor.commit();
                try {
                    CastKit.getInstance().clear();
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BroadcastManager.getInstance(MyAccountInfoActivity.this).sendBroadcast("EXIT");
                finish();
            }

            // Left empty; for this prompt only executeEvent acts.
            @Override
            public void executeEditEvent(String editText) {

            }

            @Override
            public void updatePassword(String oldPassword, String newPassword) {

            }
        });
    }

    private void initView() {
        checkFingerPrintStatus();
    }

    /**
     * Phone and name are overwritten only when non-empty, so earlier text stays if a field is
     * blank.
     */
    private void updateUserInfo() {
        userInfo = UserInfoManager.getInstance().getUserLocalInfo();
        if (userInfo != null && tvPhone != null) {
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                tvPhone.setText(userInfo.getPhone());
            }

            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                tvName.setText(userInfo.getNickname());
            }

            // CenterCrop makes the image fill the view, then the corners are rounded with radius
            // 180 px. For a 360 by 360 result that gives a full circle; larger results get a
            // rounded square.
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(180));
            Glide.with(this).load(userInfo.getPortraitUri()).apply(options.diskCacheStrategy(DiskCacheStrategy.ALL)).into(ivProfile);
            // The shown account is the Facebook email, falling back to the Facebook name. When
            // both are empty, the row shows the connect labels in grey; otherwise it shows the
            // account and the disconnect label.
            String email;
            if (!TextUtils.isEmpty(userInfo.getFacebookEmail())) {
                email = userInfo.getFacebookEmail();
            } else {
                email = userInfo.getFacebookName();
            }
            if (email == null || email.isEmpty()) {
                fb_arrow.setText(R.string.txt_connect);
                tvFBAccount.setText(R.string.txt_connect_facebook);
                tvFBAccount.setTextColor(ContextCompat.getColor(this, R.color.color_A5A5A5));
            } else {
                fb_arrow.setText(R.string.txt_disconnect);
                tvFBAccount.setText(email);
                tvFBAccount.setTextColor(ContextCompat.getColor(this, R.color.color_68B185));
            }
        }
    }

    /**
     * Handles clicks only from views that have this activity set as their listener. password opens
     * CurrentPasswordActivity, while the lv_security row above opens ChangePasswordActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password:
                ARouter.getInstance().build("/App/account/CurrentPasswordActivity")
                        .withString("inflowPath", "change_password")
                        .navigation();
                break;
            case R.id.username:
                ARouter.getInstance().build("/App/account/UpdateNameActivity").navigation();
                break;
            default:
                break;
        }
    }

    /**
     * An empty Facebook id opens the connect screen with its inflowPath and title. Any id asks for
     * confirmation first, and only OK disconnects.
     */
    private void socialAccountClicked(UserLocalInfo userInfo) {
        if (TextUtils.isEmpty(userInfo.getFacebookId())) {
            ARouter.getInstance().build("/App/account/ConnectFacebookActivity")
                    .withString("inflowPath", "connect_facebook")
                    .withString("title", getString(R.string.account_connect_fb_title))
                    .navigation();
        } else {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle(R.string.account_disconnect_fb_title);
            dialog.setMessage(R.string.account_disconnect_fb_msg);
            dialog.setNegativeButton(R.string.common_cancel, v -> {
                dialog.dismiss();
            });
            dialog.setPositiveButton(R.string.common_ok, v -> {
                dialog.dismiss();
                disConnectSocialAccount();
            });
            dialog.show();
        }
    }

    /**
     * Ends the Facebook SDK session and clears the stored id. It then calls onResume directly,
     * which re-runs updateUserInfo to redraw the Facebook row.
     */
    private void disConnectSocialAccount() {
        LoginManager.getInstance().logOut();
        UserInfoManager.getInstance().updateFacebookId(null);
        onResume();
    }

    /**
     * Has no body; onResume and initView call it.
     */
    private void checkFingerPrintStatus() {
    }
}
