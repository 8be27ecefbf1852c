/*
 * Screen for finding and adding friends: a phone search by dial code, shortcuts to add from
 * contacts, Facebook or a scanned code, and the user's own QR code. Views are bound and intent
 * flags injected in initChildView, and the region label and QR image are filled in logic.
 * initViewListener wires the taps and text events. A search goes through searchFriendByKeyword,
 * then the view model, then refreshResultList, which fills the adapter and swaps the main
 * container for the result view. Results from the region picker and the Facebook login both come
 * back through onActivityResult, which hands the Facebook part to callbackManager.
 */
package com.evmelix.im.ui.friend;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.design.internal.ForegroundLinearLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.DrawableHelper;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.MaterialDialog;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.model.Region;
import com.evmelix.im.model.UserFriend;
import com.evmelix.im.server.response.GetFriendInfoByIDResponse;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.friend.adapter.SearchFriendAdapter;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.widget.VectorEditText;
import com.evmelix.im.utils.CommonUtils;
import com.evmelix.im.utils.DialogUtil;
import com.evmelix.im.utils.SoftKeyBoardListener;
import com.evmelix.util.utils.DrawableUtil;
import com.evmelix.util.utils.Lists;
import com.xw.repo.VectorCompatTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/App/friend/SearchFriendActivity")
public class SearchFriendActivity extends BaseVMActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.fr_qrcode)
    FrameLayout frQrcodeLayout;
    @BindView(R.id.ll_add_contacts)
    ForegroundLinearLayout llAddContacts;
    @BindView(R.id.ll_add_facebook)
    ForegroundLinearLayout llAddFacebook;
    @BindView(R.id.ivCard)
    ImageView ivCard;
    @BindView(R.id.btn_scan_qrcode)
    VectorCompatTextView btnScanQrcode;
    @BindView(R.id.btn_change_qrcode)
    VectorCompatTextView btnChangeQrcode;
    @BindView(R.id.btn_save_qrcode)
    VectorCompatTextView btnSaveQrcode;
    @BindView(R.id.tv_nation)
    VectorCompatTextView tvNation;
    @BindView(R.id.et_search)
    VectorEditText etSearch;
    @BindView(R.id.friend_container)
    View friendContaner;
    @BindView(R.id.include_friend_result)
    View friendResult;
    @BindView(R.id.tpConver)
    View tpConver;

    @BindView(R.id.rv_search)
    RecyclerView recyclerView;
    private SearchFriendAdapter friendAdapter;

    /**
     * Request code for the region picker; onActivityResult matches on it to update the dial code.
     */
    private static final int REGION = 10;
    public static final int SEARCH_NICKNAME = 2;
    public static final int SEARCH_PHONE = 1;
    private CallbackManager callbackManager;
    AccountViewModel viewModel;
    @Autowired(name = "contact")
    boolean isAddContact = false;
    @Autowired(name = "facebook")
    boolean isAddFacebook = false;
    /**
     * Gets the Facebook login outcome once onActivityResult has passed it through callbackManager.
     * Success with a non-null result opens the Facebook add screen, cancel only logs, and error
     * also shows a toast.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {

            Log.d(SearchFriendActivity.class.getSimpleName(), "onSuccess");

            if (loginResult != null) {
                showFacebookAddActivity();
            }
        }

        @Override
        public void onCancel() {

            Log.d(SearchFriendActivity.class.getSimpleName(), "onCancel");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(SearchFriendActivity.class.getSimpleName(), "onError");
            ToastUtils.showShort(R.string.login_facebook_error);
        }
    };

    @Override
    public int initLayout() {
        return R.layout.activity_search_friend;
    }


    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // Fills isAddContact and isAddFacebook from the intent extras, through the ARouter
        // Autowired class for this activity.
        ARouter.getInstance().inject(this);
        viewModel = new AccountViewModel(this);
        initViewModel(viewModel);
        callbackManager = CallbackManager.Factory.create();
        // Registers the callback on the shared LoginManager so the result of loginFacebook reaches
        // facebookCallback.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets the "payment" int from the intent extras; Bundle.getInt gives 0 when
        // that key is absent.
        friendAdapter = new SearchFriendAdapter(R.layout.item_new_friend_view, Lists.newArrayList(), getIntent().getExtras().getInt("payment"));
        // A child tap sets the item's status to "10" and redraws that row straight away, before
        // the invitation is sent, then passes the same item to addAsFriend.
        friendAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            UserFriend friend = (UserFriend) adapter.getItem(position);
            friend.setFriendStatus("10");
            adapter.notifyItemChanged(position);
            addAsFriend((UserFriend) adapter.getItem(position));

        });
        recyclerView.setAdapter(friendAdapter);

    }

    @Override
    public void logic() {
        // The tag holds the bare dial code that searchFriendByKeyword sends as the region. The
        // text shows name and code, e.g. a name "X" with code "+1" shows as "X(+1)".
        Region region = CommonUtils.getDefalutRegion(getActivity());
        tvNation.setTag(region.getDialCode());
        tvNation.setText(String.format("%s(%s)", region.getName(), region.getDialCode()));
        // Fetches the user's QR content and renders it through createMyQRCodeWithLogo.
        viewModel.getQrcode(this::createMyQRCodeWithLogo);
    }

    @Override
    @SuppressLint("CheckResult")
    public void initViewListener() {
        titleBar.setListener((v, action, extra) -> {
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed();
            }
        });

        // Opens the region picker with request code REGION, so the chosen code comes back in
        // onActivityResult.
        RxView.clicks(tvNation).subscribe(o -> ARouter.getInstance().build("/App/account/RegionActivity")
                .navigation(getActivity(), REGION));

        // A tap on the right-hand clear icon empties the field; the text listener below then
        // restores the main container.
        new DrawableUtil(etSearch, new DrawableUtil.OnDrawableListener() {
            @Override
            public void onLeft(View v, Drawable left) {

            }

            @Override
            public void onRight(View v, Drawable right) {
                etSearch.setText("");
            }
        });
        // The cover view appears with the keyboard only while the main container is showing, not
        // over search results. It is always hidden when the keyboard closes.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (friendContaner.getVisibility() == View.VISIBLE) {
                    tpConver.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                tpConver.setVisibility(View.INVISIBLE);
            }
        });

        // textChanges also emits the current text on subscribe, so the clear icon starts hidden.
        // Clearing the text hides the results and brings back the main container.
        RxTextView.textChanges(etSearch).subscribe(charSequence -> {
            setDrawableRightVisiable(!TextUtils.isEmpty(charSequence));
            if (TextUtils.isEmpty(charSequence)) {
                friendResult.setVisibility(View.GONE);
                friendContaner.setVisibility(View.VISIBLE);
            }
        });
        // Searches only on the keyboard's search action and only when the field holds text.
        RxTextView.editorActions(etSearch).subscribe(integer -> {
            if (integer == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(etSearch.getText().toString())) {
                searchFriendByKeyword();
            }
        });


        // throttleFirst lets one tap through per second, so a double tap does not open two
        // screens.
        RxView.clicks(llAddFacebook).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> addFromFacebookClicked());
        RxView.clicks(llAddContacts).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // The callback receives whether READ_CONTACTS was granted; when it is,
                    // "payment" is set to 1 and all of this intent's extras go to the contact sync
                    // screen.
                    checkAppPermission(granted -> {
                        if (granted) {
                            getIntent().putExtra("payment", 1);
                            ARouter.getInstance().build("/App/sync/contact/SyncContactActivitiy")
                                    .with(getIntent().getExtras()).navigation();

                        } else {
                            DialogUtil.showPermissionWarning(getActivity(),
                                    v -> CommonUtils.toPermissionSetting(getActivity()));
                        }
                    }, Manifest.permission.READ_CONTACTS);
                });
        // Opens the scanner only if camera permission is granted; a refusal does nothing.
        RxView.clicks(btnScanQrcode).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> checkAppPermission(granted -> {
                    if (granted) {
                        ARouter.getInstance().build("/App/account/friend/AddFromQrcodeActivity").navigation();
                    }
                }, Manifest.permission.CAMERA));

        // After confirmation, asks for a new QR code behind a loading dialog, dismisses the dialog
        // in the callback and redraws the code.
        RxView.clicks(btnChangeQrcode).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    DialogUtil.showConfirmCancelDialog(getActivity(), view -> {
                        LoadDialog.show(getActivity());
                        viewModel.refreshQrcode(qrcode -> {
                            LoadDialog.dismiss(getActivity());
                            createMyQRCodeWithLogo(qrcode);
                        });
                    });
                });
        RxView.clicks(btnSaveQrcode).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> saveQrcodePicture());

        // These auto-clicks must come after the click subscriptions above, because performClick
        // runs those handlers. The contacts one waits 1500 ms and the Facebook one fires at once.
        if (isAddContact) {
            llAddContacts.postDelayed(() -> llAddContacts.performClick(), 1500);
        }
        if (isAddFacebook) {
            llAddFacebook.performClick();
        }

        // Enter on key-down also starts a search. Returning false lets the event continue to the
        // view's default handling.
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            /**
             * @param v 控件
             * @param keyCode 键的代号
             * @param event KeyEvent对象，包含事件的所有详细信息
             */
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //如果是回车键且按下的是down
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchFriendByKeyword();
                }

                return false;
            }
        });
    }


    /**
     * setCompoundDrawables draws with each drawable's own bounds, so both get bounds from their
     * minimum size first. The search icon stays on the left and the clear icon shows on the right
     * only when show is true.
     */
    private void setDrawableRightVisiable(boolean show) {
        Drawable cancel = DrawableHelper.getVectorDrawable(getActivity(), R.drawable.ic_cancel_grey);
        Drawable searchIcon = DrawableHelper.getVectorDrawable(getActivity(), R.drawable.ic_search_blue);
        cancel.setBounds(0, 0, cancel.getMinimumWidth(), cancel.getMinimumHeight());
        searchIcon.setBounds(0, 0, searchIcon.getMinimumWidth(), searchIcon.getMinimumHeight());
        etSearch.setCompoundDrawables(searchIcon, null, show ? cancel : null, null);
    }

    /**
     * Sends an invitation with a message built from the user's own name. When the result is 200 or
     * 400, it fetches the user's details and stores them in SealUserInfoManager as a Friend
     * stamped with the current time. The nickname fills both name fields.
     */
    private void addAsFriend(UserFriend myFriend) {
        if (myFriend == null) {
            return;
        }
        String message = getString(R.string.add_friend_message, UserInfoManager.getInstance().getUserName());
        viewModel.sendFriendInvitation(myFriend.getId(), message, result -> {
            if (result.equals(200) || result.equals(400)) {
                viewModel.getFriendInfoById(myFriend.getId(), entity -> {
                    GetFriendInfoByIDResponse.ResultEntity.UserEntity user = entity.getUser();
                    Friend friend = new Friend(user.getId(), user.getNickname(), user.getPortraitUri(),
                            user.getNickname(), user.getRegion(), user.getPhone(), entity.getStatus(), (new Date()).getTime());
                    SealUserInfoManager.getInstance().addFriend(friend);
                });
            }
        });
    }

    /**
     * Trimmed text is the query and the tvNation tag the region; whitespace-only input stops here.
     */
    private void searchFriendByKeyword() {
        String phoneNunber = etSearch.getText().toString().trim();
        String region = tvNation.getTag().toString();
        if (TextUtils.isEmpty(phoneNunber)) {
            return;
        }
        viewModel.searchFriend(phoneNunber, region, list -> refreshResultList(phoneNunber, region, list));
    }

    /**
     * Removes the signed-in user from the results by comparing ids with the local Rong uid. If a
     * non-null list leaves nothing, e.g. the search found only the user, one placeholder for an
     * unregistered number is added. A non-null list therefore always gives at least one row, and
     * the invite dialog appears only when list is null.
     */
    private void refreshResultList(String phoneNunber, String region, List<UserFriend> list) {
        List<UserFriend> visitFriends = new ArrayList<>();
        if (list != null) {
            for (UserFriend friend : list) {
                if (!friend.getId().equals(UserInfoManager.getInstance().getUserLocalInfo().getRongUid())) {
                    // SearchFriendAdapter draws only its types: 11 a user, 12 a number to invite.
                    friend.type = 11;
                    visitFriends.add(friend);
                }
            }
            if (visitFriends.size() == 0) {
                UserFriend friend = new UserFriend();
                friend.setRegion(region);
                friend.setPhoneDisplay(phoneNunber);
                friend.setPhone(phoneNunber);
                friend.setNickname(getResources().getString(R.string.unregistered_user));
                friend.type = 12;
                visitFriends.add(friend);
            }
        }
        // Turns off the adapter's empty view before new data goes in, then hides the main
        // container and shows the results.
        friendAdapter.isUseEmpty(false);
        friendAdapter.setNewData(visitFriends);

        friendContaner.setVisibility(View.GONE);
        friendResult.setVisibility(View.VISIBLE);
        if (visitFriends.isEmpty()) {
            DialogUtil.showInviteDialog(this, phoneNunber, v -> com.evmelix.im.server.utils.CommonUtils.sendSmsTo(this, phoneNunber, getString(R.string.share_message_contents)));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the Facebook CallbackManager first, so its login result reaches
        // facebookCallback whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only the region picker's result with data updates the tag and label, in the same
        // "name(code)" form that logic uses.
        if (requestCode == REGION && data != null) {

            String region = data.getStringExtra("region");
            String regionName = data.getStringExtra("regionname");
            tvNation.setTag(region);
            tvNation.setText(String.format("%s(%s)", regionName, region));
        }
    }


    /**
     * The drawing cache is turned on before the permission request because the bitmap saved after
     * the grant comes from it; it is turned off again after a successful save.
     */
    private void saveQrcodePicture() {
        frQrcodeLayout.setDrawingCacheEnabled(true);
        // requestEachCombined emits one combined result, and granted is true only if both storage
        // permissions were granted. The subscription goes into the shared subscription container.
        subscription.add(mRxPermission.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
            if (permission.granted) {
                if (CommonUtils.saveImageToGallery(getActivity(), frQrcodeLayout.getDrawingCache())) {
                    frQrcodeLayout.setDrawingCacheEnabled(false);
                    MaterialDialog dialog = new MaterialDialog(getActivity());
                    dialog.setTitle(R.string.txt_save_qr_code);
                    dialog.setMessage(R.string.txt_save_to_album_msg);
                    dialog.setPositiveButton(R.string.common_ok, v -> dialog.dismiss());
                    dialog.show();
                } else {
                    ToastUtils.showShort(getString(R.string.txt_picture_saved_fail));
                }
            }
        }));
    }

    /**
     * Encodes the QR bitmap on the io scheduler and sets it on ivCard on the main thread. Only a
     * non-null bitmap is emitted.
     */
    private void createMyQRCodeWithLogo(final String content) {
        subscription.add(Observable.create((ObservableOnSubscribe<Bitmap>) e -> {
            Bitmap bitmap = createMyQRcode(content);
            if (bitmap != null) {
                e.onNext(bitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
            if (bitmap != null) {
                ivCard.setImageBitmap(bitmap);
            } else {
                ToastUtils.showShort(R.string.txt_qrocode_error);

            }
        }));

    }

    /**
     * The side is 205 dp in pixels, so at a density of 2.0 the code is 410 px square.
     */
    private Bitmap createMyQRcode(String content) {
        int qrSize = BGAQRCodeUtil.dp2px(getActivity(), 205.0F);
        return QRCodeEncoder.syncEncodeQRCode(content, qrSize);
    }

    /**
     * Facebook counts as connected only with a current token that has not expired; otherwise the
     * consent dialog comes first.
     */
    private void addFromFacebookClicked() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = token != null && !token.isExpired();
        if (isLoggedIn) {
            showFacebookAddActivity();
        } else {
            showFacebookAllowDialog();
        }
    }

    private void showFacebookAddActivity() {
        ARouter.getInstance().build("/App/account/friend/AddFromFacebookActivity").navigation();
    }

    private void showFacebookAllowDialog() {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(R.string.txt_facebook_permission_title);
        dialog.setMessage(R.string.txt_facebook_permission_msg);
        // OK closes the dialog and starts the login; the disagree button only closes it.
        dialog.setPositiveButton(R.string.common_ok, v -> {
            dialog.dismiss();
            loginFacebook();
        });
        dialog.setNegativeButton(R.string.txt_disagreee, v -> dialog.dismiss());
        dialog.show();
    }

    private void loginFacebook() {
        // Asks for the user_friends read permission. The outcome comes back through
        // onActivityResult and callbackManager to facebookCallback, whose onSuccess opens the add
        // screen.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends"));
    }
}
