/*
 * A profile screen fragment that shows the signed-in user's name, phone and avatar, plus counts of
 * coupons, promo codes and tickets, and opens related screens on tap. onCreateView binds the views
 * and creates the PayAction and icon font that later steps use, so it must run before onResume.
 * Each onResume reloads the locally stored user info and sends three background requests, and
 * their results fill the counters. Tapping the avatar runs a chain: a permission check, a bottom
 * dialog, the gallery picker, then onActivityResult, the file upload and updateAvatar, which saves
 * the new portrait URL back through UserInfoManager.
 */
package com.evmelix.im.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.base.upload.UploadViewModel;
import com.evmelix.base.util.PictureUtil;
import com.evmelix.commonview.BottomMenuDialog;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.model.PromoCodeListModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.response.memepay.CouponListUserResponse;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.activity.vega.MinePromoActivity;
import com.evmelix.im.ui.activity.vega.MyAccountInfoActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.register.SignUpViewModel;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.imkit.utilities.PermissionCheckUtil;
import com.evmelix.plusservice.activity.assignment.AssignmentActivity;
import com.evmelix.plusservice.activity.membershipCard.MembershipCardListActivity;
import com.evmelix.plusservice.activity.ticket.TicketMineActivity;
import com.evmelix.plusservice.activity.wallet.CouponWalletActivity;
import com.evmelix.plusservice.model.TicketMineListModel;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * mRxPermission, bindUi, isFinishing and activity are used below but not declared in this class,
 * so they come from BaseVMFragment.
 */
public class MineFragment extends BaseVMFragment {

    @BindView(R.id.coupon_list)
    RelativeLayout coupon_list;

    @BindView(R.id.user_settings)
    AppCompatTextView user_settings;

    @BindView(R.id.iv_profile)
    SimpleDraweeView ivProfile;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.nearme)
    RelativeLayout nearme;
    @BindView(R.id.post_title)
    TextView post_title;
    @BindView(R.id.coupon_count)
    TextView coupon_count;

    @BindView(R.id.phone)
    AppCompatTextView phone;

    @BindView(R.id.promo_ico)
    TextView iconPromo;

    @BindView(R.id.promo_list)
    RelativeLayout promo_list;

    @BindView(R.id.promo_count)
    TextView promo_list_count;

    @BindView(R.id.ticket_list)
    RelativeLayout ticket_list;

    @BindView(R.id.assignment_list)
    RelativeLayout assign_list;

    @BindView(R.id.ticket_list_count)
    TextView ticket_list_count;

    @BindView(R.id.assignment_list_count)
    TextView assign_count;

    Unbinder unbinder;
    SignUpViewModel viewModel;
    /**
     * Set by takePhoto to its argument; the avatar click passes AVATAR.
     */
    private int mTakePhotoType = 0;
    private static final int AVATAR = 2;
    private BottomMenuDialog dialog;
    private UserLocalInfo userInfo;
    /**
     * Request code for the gallery chooser started in choosePicture; the result comes back through
     * onActivityResult.
     */
    public static final int PICK_IMAGE = 1;
    private AccountViewModel viewProfileModel;
    private PayAction payaction;
    /**
     * The three GET_ codes are handed to AsyncTaskManager.request and come back in doInBackground
     * and onSuccess, where they pick both the server call and the counter to fill, so their values
     * must stay distinct.
     */
    private static final int GET_COUPON_LIST = 80;
    private static final int GET_PROMO_LIST = 666;
    private static final int GET_TICKET_LIST = 999;
    private TicketMineListModel ticketListModel;
    private PromoCodeListModel promoCodeListModel;
    /**
     * Assigned in onResume; request does nothing while this is still null.
     */
    public AsyncTaskManager mAsyncTaskManager;
    /**
     * Static, so a single value is shared by every instance and outlives any one fragment; here it
     * is only read and written through getAaa and setAaa.
     */
    public static Fragment aaa;

    /**
     * Loaded in onCreateView and used again in onResume for user_settings.
     */
    private Typeface fontSolid900;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to follow super.onCreateView because it needs the view that call returns,
        // and every @BindView field is null until it runs.
        unbinder = ButterKnife.bind(this, view);
        // Used later, in request's doInBackground, to make the three server calls.
        payaction = new PayAction(this.getActivity());

        //FontAwesome Solid style icon
        fontSolid900 = Typeface.createFromAsset(getContext().getAssets(), "fa-solid-900.ttf");
        iconPromo.setTypeface(fontSolid900);

        return view;
    }

    @Override
    protected int initFragmentLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void lazyLoadData() {
        post_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

       // ARouter finds the target by its string path at runtime, so a changed route only shows up
       // as a failure when the row is tapped.
       nearme.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               ARouter.getInstance()
                       .build("/cast/channel/EditorChannelActivity")
                       .withString("channelType", "B")
                       .navigation();
           }
       });

    }

    /**
     * This runs on every return to the screen, so the listeners are set again, user info is
     * re-read and all three counts are fetched again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        user_settings.setTypeface(fontSolid900);

        user_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MineFragment.this.getContext(), MyAccountInfoActivity.class));
            }
        });
        // The edited name appears after returning here, because onResume calls updateUserInfo,
        // which reads the local user info again.
        tvName.setOnClickListener(v -> {
            ARouter.getInstance().build("/App/account/UpdateNameActivity").navigation();
        });

        // Must come before the request calls below, since request skips its work while
        // mAsyncTaskManager is null.
        mAsyncTaskManager = AsyncTaskManager.getInstance(getContext());
        PayCommon.payClickAlpha(user_settings);
        updateUserInfo();

        // Each code maps to one branch in doInBackground and one in onSuccess, so each counter is
        // filled by its own callback.
        request(GET_COUPON_LIST);
        request(GET_PROMO_LIST);
        request(GET_TICKET_LIST);

    }

    /**
     * Clicks reach this method through the debounced listeners set in MineFragment_ViewBinding.
     * membership_card_list has no field, only this click handler.
     */
    @OnClick({R.id.assignment_list, R.id.coupon_list, R.id.iv_profile, R.id.membership_card_list, R.id.promo_list, R.id.ticket_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.assignment_list:
                startActivity(new Intent(getContext(), AssignmentActivity.class));
                break;
            case R.id.coupon_list:
                // Only the instance's class is used to build the Intent, so the screen opened is
                // CouponWalletActivity.
                CouponWalletActivity couponWallet = new CouponWalletActivity();
                startActivity(new Intent(this.getContext(), couponWallet.getClass()));
                break;

            case R.id.iv_profile:
                // Starts the avatar chain: permission check, then dialog, then picker.
                takePhoto(AVATAR);
                break;

            case R.id.membership_card_list:
                startActivity(new Intent(getContext(), MembershipCardListActivity.class));
                break;

            case R.id.promo_list:
                MinePromoActivity minePromo = new MinePromoActivity();
                startActivity(new Intent(this.getContext(), minePromo.getClass()));
                break;

            case R.id.ticket_list:
                TicketMineActivity ticketMine = new TicketMineActivity();
                startActivity( new Intent(this.getContext(),ticketMine.getClass()));
                break;
        }
    }
    /**
     * Called when the permission callback in takePhoto reports false.
     */
    private void showPermissionAlert() {
        PermissionCheckUtil.showPermissionSettingAlert(getActivity(), null, 0, null);
    }
    /**
     * Passes the permission request stream and the callback to bindUi from the base class, which
     * delivers the single boolean result to action.
     */
    protected void checkAppPermission(Consumer<? super Boolean> action, String... permission) {
        bindUi(mRxPermission.request(permission), action);
    }

    /**
     * Camera and both storage permissions are requested together; the callback gets one boolean
     * for the whole set.
     */
    private void takePhoto(int type) {
        mTakePhotoType = type;
        checkAppPermission(aBoolean -> {
            if (aBoolean) {
                showPhotoDialog();
            } else {
                showPermissionAlert();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void showPhotoDialog() {
        // Any dialog still showing is dismissed before it is replaced, so at most one stays open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(getActivity());
        // Only the middle option has a listener here; it closes the dialog and then opens the
        // album picker.
        dialog.setMiddleListener(view -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            choosePicture(PictureUtil.REQUEST_CODE_ALBUM);
        });
        dialog.show();
    }


    /**
     * The 400 by 400 output size is set through PictureUtil's static setters before the system
     * image chooser opens; the chooser's result returns as PICK_IMAGE.
     */
    private void choosePicture(int code) {
        PictureUtil.setOutputX(400);
        PictureUtil.setOutputY(400);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.rc_picprev_select)), PICK_IMAGE);
    }

    /**
     * An empty URL does nothing. The callback closes the loading dialog opened in
     * onActivityResult. On success it shows the new avatar with a circle crop, stores the URL in
     * userInfo and saves it, so the next updateUserInfo shows it too. On failure the old avatar
     * stays.
     */
    private void updateAvatar(final String url) {
        if (!TextUtils.isEmpty(url)) {
            viewProfileModel = new AccountViewModel(this);
            viewProfileModel.setPortrait(url, (isSucess) -> {
                // Skipped once the fragment is finishing, so the callback never touches views that
                // are gone.
                if (!isFinishing()) {
                    LoadDialog.dismiss(getActivity());
                    if (isSucess) {
                        RequestOptions options = new RequestOptions();
                        options.circleCrop();
                        Glide.with(getActivity())
                                .load(Uri.parse(url))
                                .apply(options)
                                .into(ivProfile);
                        userInfo.setPortraitUri(url);
                        setCurrentUserInfo();
                    }
                }
            });
        }
    }

    public static Fragment getAaa() {
        return aaa;
    }

    public static void setAaa(Fragment aaa) {
        MineFragment.aaa = aaa;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loading dialog opens for every result. Each early exit below closes it, and after a
        // successful upload the updateAvatar callback closes it.
        LoadDialog.show(getContext());
        if (resultCode == Activity.RESULT_OK && data.getData() != null) {
            String uriPath = data.getData().getPath();
            Uri selectedImage = data.getData();
            // The content Uri is turned into a file path by reading the DATA column. If the cursor
            // is null, the column is missing (index -1) or the cursor has no rows, filePath ends
            // up null and the method closes the dialog and returns.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = this.getContext().getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            if (cursor == null) {
                LoadDialog.dismiss(getActivity());
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String filePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (filePath == null) {
                LoadDialog.dismiss(getActivity());
                return;
            }
            File myFile = new File( filePath );

            // These checks only write to the log; both cases go on to the upload.
            if (uriPath.contains("/video/")) {
                Log.d(this.getClass().getName(),"Video");
            } else if (uriPath.contains("/images/")) {
                Log.d(this.getClass().getName(),"Image");
            }

            // An empty URL from the upload shows a failure toast and closes the dialog. Otherwise
            // updateAvatar sends the URL to the server.
            UploadViewModel.syncUploadFile(myFile, url -> {
                if (!isFinishing()) {
                    if (TextUtils.isEmpty(url)) {
                        ToastUtils.showShort(R.string.account_portrait_fail_msg);
                        LoadDialog.dismiss(getActivity());
                    } else {
                        try {
                            updateAvatar(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            LoadDialog.dismiss(getActivity());
        }
    }
    /**
     * Returns early if the fragment is finishing or no local user info exists. A null or empty
     * nickname is shown as an empty string.
     */
    private void updateUserInfo() {
        if (isFinishing()) return;
        userInfo = UserInfoManager.getInstance().getUserLocalInfo();
        if (userInfo == null) return;
        tvName.setText(TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname());
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        Glide.with(getActivity())
                .load(Uri.parse(userInfo.getPortraitUri()))
                .apply(options)
                .into(ivProfile);
        // The SimpleDraweeView is also given the portrait directly, with an empty portrait turned
        // into an empty string.
        ivProfile.setImageURI(!TextUtils.isEmpty(userInfo.getPortraitUri()) ? userInfo.getPortraitUri() : "");
        phone.setText(userInfo.getPhone());
    }

    /**
     * Writes the changed userInfo back to UserInfoManager, which updateUserInfo reads on the next
     * resume.
     */
    private void setCurrentUserInfo() {
        UserInfoManager.getInstance().updateUserInfo(userInfo);
    }



    @Override
    public void onDestroyView() {
        // unbind sets the bound views to null. That is why onSuccess checks getView() before it
        // touches any counter.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Does nothing before the first onResume sets mAsyncTaskManager.
     */
    public void request(int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    // The token is read from the "config" preferences on each call. If it is
                    // absent, an empty string is sent.
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("config", Activity.MODE_PRIVATE);

                    switch (requestCode) {
                        case GET_COUPON_LIST:
                            return payaction.userCouponList(1, sharedPreferences.getString("ACCESS_TOKEN", ""), 0);
                        case GET_PROMO_LIST:
                            return payaction.promoCodeList(sharedPreferences.getString("ACCESS_TOKEN", ""), null);
                        case GET_TICKET_LIST:
                            return payaction.ticketList(sharedPreferences.getString("ACCESS_TOKEN", ""), 1, 0);
                    }
                    // An unknown code returns null, and onSuccess ignores a null result.
                    return null;
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    // A null result, or a view already destroyed, leaves the counters untouched.
                    if (result != null && getView() != null) {
                        switch (requestCode) {
                            case GET_COUPON_LIST:
                                CouponListUserResponse couponListUserResponse = (CouponListUserResponse) result;
                                // Shows the response's own count; for example, a count of 3
                                // becomes the text "3".
                                coupon_count.setText(couponListUserResponse.getCount()+"");
                                break;
                            case GET_PROMO_LIST:
                                promoCodeListModel = (PromoCodeListModel) result;
                                if(promoCodeListModel.promocode != null) {
                                    // The promo counter shows the size of the returned list, not a
                                    // server total; a null list leaves the previous text in place.
                                    promo_list_count.setText(String.valueOf(promoCodeListModel.promocode.size()));
                                }
                                break;
                            case GET_TICKET_LIST:
                                ticketListModel = (TicketMineListModel) result;
                                if(ticketListModel.tickets != null) {
                                    // The ticket counter shows the model's count field, but only
                                    // when the tickets list is non-null.
                                    ticket_list_count.setText(String.valueOf(ticketListModel.count));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    ToastUtils.showLong(R.string.error_occur);
                }
            });
        }
    }

}
