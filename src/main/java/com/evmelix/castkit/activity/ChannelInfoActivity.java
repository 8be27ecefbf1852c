/*
 * Shows one channel's profile: the activity loads the channel's user record by IM uid or numeric
 * uid, fills the header views from it, and builds the pager's fragments. Routing extras injected
 * by ARouter choose the lookup. The loaded record then overwrites channelType, and in the IM uid
 * path also inquiryUid. The loaded User is shared state read by the follow, message and call
 * handlers, which do nothing until it arrives. setEditorInfo must run before setFragments because
 * it creates the adapter that setFragments fills, and follow toggles update the shared User
 * locally and broadcast it as a sticky event.
 */
package com.evmelix.castkit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.DrawableHelper;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.R2;
import com.evmelix.castkit.adapter.ChannelInfoAdapter;
import com.evmelix.castkit.event.RefreshFollowingChannelEvent;
import com.evmelix.castkit.fragment.ChannelInfoFragment;
import com.evmelix.castkit.fragment.EmputyChannelInfoFragment;
import com.evmelix.castkit.fragment.NewPostFragment;
import com.evmelix.castkit.model.Category;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.OnIntervalClickListener;
import com.evmelix.commonview.custom.StarBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.util.utils.Lists;
import com.xw.repo.VectorCompatTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/cast/channel/ChannelInfoActivity")
public class ChannelInfoActivity extends BaseVMActivity {

    @BindView(R2.id.toolbar) Toolbar toolbar;
    @BindView(R2.id.tablayout) TabLayout tablayout;
    @BindView(R2.id.viewPager) ViewPager viewPager;
    @BindView(R2.id.imgBg) SimpleDraweeView imgBg;
    @BindView(R2.id.ivSign) SimpleDraweeView ivSign;
    @BindView(R2.id.ivPerson) SimpleDraweeView ivPerson;
    @BindView(R2.id.ivCover) SimpleDraweeView ivCover;
    @BindView(R2.id.tv_name) AppCompatTextView tvName;
    @BindView(R2.id.tv_category) AppCompatTextView tvCategory;
    @BindView(R2.id.tv_desc) AppCompatTextView tvDesc;
    @BindView(R2.id.tv_follow) VectorCompatTextView tvFollow;
    @BindView(R2.id.tv_message) VectorCompatTextView tvMessage;
    @BindView(R2.id.tv_call) VectorCompatTextView tvCall;
    @BindView(R2.id.tv_email) VectorCompatTextView tvEmail;
    @BindView(R2.id.tv_score) TextView tvScore;
    @BindView(R2.id.starBar) StarBar starBar;

    /**
     * Numeric channel id used for the lookup, the follow requests and the fragments' arguments; it
     * is replaced by the loaded uid when the lookup went by IM uid.
     */
    @Autowired(name = "inquiryUid") int inquiryUid;
    /**
     * When non-empty, the lookup goes by this IM id instead of inquiryUid.
     */
    @Autowired(name = "inquiryImUid") String inquiryImUid;
    /**
     * Only "B" gets tabs, the info page, the cover, the stars and the score; it is overwritten by
     * the loaded record's type.
     */
    @Autowired(name = "channelType") String channelType;
    /**
     * Null until a lookup succeeds; each click handler that reads it returns early while it is
     * null.
     */
    User user;
    /**
     * Created in setEditorInfo, so setFragments must not run before it.
     */
    ChannelInfoAdapter channelInfoAdapter;

    @Override
    public void initChildView() {
        // Views are bound first so that later steps and listeners find them non-null; inject then
        // copies the routing extras into the @Autowired fields.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        // 状态栏设置白色
        setStatusBarsColor(true, Color.WHITE);
    }

    @Override
    public int initLayout() {
        return R.layout.cast_ac_channel_info_new;
    }

    @Override
    @SuppressLint("CheckResult")
    public void initViewListener() {
        // UI点击监听
        toolbar.setNavigationOnClickListener(new OnIntervalClickListener() {
            @Override
            public void onIntervalClick(View view) {
                onBackPressed();
            }
        });
        // 关注
        RxView.clicks(tvFollow).throttleFirst(2, TimeUnit.SECONDS).subscribe(v -> {
            if (user == null) {
                return;
            }
            if (!user.getFollowUser()) {
                // On failure the error is only printed, and neither the label nor the cached user
                // changes.
                CastRetrofit.getInstance(this).getCastService().addFollow(inquiryUid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(success -> {
                            // Skips view updates once the activity is finishing. The label is
                            // formatted from the old count plus one before the count is stored:
                            // with 10 followers it shows "(11)" and then stores 11. Moving the
                            // setter first would show 12. The sticky post lets subscribers that
                            // register later still receive the updated user.
                            if (!isFinishing()) {
                                Drawable drawable = DrawableHelper.getVectorDrawable(this, R.drawable.ic_btn_following);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tvFollow.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                                tvFollow.setText(String.format("%s(%d)", getString(R.string.CAST_FOLLOWING), user.getFollowerCount() + 1));
                                user.setFollowerCount(user.getFollowerCount() + 1);
                                user.setFollowUser(true);
                                EventBus.getDefault().postSticky(new RefreshFollowingChannelEvent(user));
                            }
                        }, e -> e.printStackTrace());
            } else {
                CastRetrofit.getInstance(this).getCastService().deleteFollow(inquiryUid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(success -> {
                            // Mirror of the follow path: with 10 followers it shows "(9)" and
                            // stores 9.
                            if (!isFinishing()) {
                                Drawable drawable = DrawableHelper.getVectorDrawable(this, R.drawable.cast_add_as_friend);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tvFollow.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                                tvFollow.setText(String.format("%s(%d)", getString(R.string.CAST_FOLLOW), user.getFollowerCount() - 1));
                                user.setFollowerCount(user.getFollowerCount() - 1);
                                user.setFollowUser(false);
                                EventBus.getDefault().postSticky(new RefreshFollowingChannelEvent(user));
                            }
                        }, e -> e.printStackTrace());
            }

        });
        // 消息对话
        RxView.clicks(tvMessage).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            if (user == null) {
                return;
            }
            // Opens a chat through the kit's info provider, keyed by the channel's IM uid and
            // display name.
            CastKit.getInstance().getCastInfoProvider().startConversation(this, user.getImUid(), user.getName());
        });
        // 拨打电话
        RxView.clicks(tvCall).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            // Needs a loaded user with a non-empty phone. ACTION_DIAL only opens the dialer with
            // the number filled in, so no call is placed until the user confirms it there.
            if (user != null && user.getExtraInfo() != null && !TextUtils.isEmpty(user.getExtraInfo().getPhone())) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + user.getExtraInfo().getPhone());
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void logic() {
        refreshData();
    }

    @SuppressLint("CheckResult")
    private void refreshData() {
        // The dialog is dismissed by both the success and the error callbacks.
        LoadDialog.show(getActivity());
        // A non-empty IM uid takes priority. Otherwise the numeric uid is used, which stays 0 if
        // the extra was absent.
        if (!TextUtils.isEmpty(inquiryImUid)) {
            getEditorInfoByImUid();
        } else {
            getEditorInfoByUid();
        }
    }

    @SuppressLint("CheckResult")
    private void getEditorInfoByUid(){
        CastRetrofit
                .getInstance(getActivity())
                .getCastService().getEditorInfo(inquiryUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        user -> {
                            // Results that arrive after the activity starts finishing are dropped,
                            // and the dialog is not dismissed then. The order matters:
                            // setEditorInfo creates channelInfoAdapter, which setFragments then
                            // fills.
                            if (!isFinishing()) {
                                LoadDialog.dismiss(getActivity());
                                this.user = user;
                                channelType = this.user.getExtraInfo().type;
                                setEditorInfo(user);
                                setFragments(user);
                            }
                        },
                        e -> {
                            // On error the dialog is closed and the screen keeps its empty state;
                            // there is no retry.
                            e.printStackTrace();
                            if (!isFinishing()) {
                                LoadDialog.dismiss(getActivity());
                            }
                        }
                );
    }

    @SuppressLint("CheckResult")
    private void getEditorInfoByImUid(){
        CastRetrofit
                .getInstance(getActivity())
                .getCastService().getEditorInfo(inquiryImUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        user -> {
                            // Same flow as getEditorInfoByUid, plus the uid replacement below.
                            if (!isFinishing()) {
                                LoadDialog.dismiss(getActivity());
                                this.user = user;
                                // the tabs, follow and reviews go by the channel's uid
                                inquiryUid = user.getUid();
                                channelType = this.user.getExtraInfo().type;
                                setEditorInfo(user);
                                setFragments(user);
                            }
                        },
                        e -> {
                            e.printStackTrace();
                            if (!isFinishing()) {
                                LoadDialog.dismiss(getActivity());
                            }
                        }
                );
    }

    private void setFragments(User user) {
        // Starts with the new-posts page. For type "B" an info page is inserted at index 0, so the
        // page order matches the titles built in setEditorInfo.
        List<Fragment> fragments = Lists.newArrayList();
        // 新的帖子
        NewPostFragment newPostFragment = (NewPostFragment) ARouter.getInstance().build("/cast/business/channel/NewPostFragment").navigation();
        // one bundle is shared by all fragments
        Bundle bundle = new Bundle();
        bundle.putInt("inquiryUid", inquiryUid);
        newPostFragment.setArguments(bundle);
        fragments.add(newPostFragment);

        // 名片
        ChannelInfoFragment channelInfo = (ChannelInfoFragment) ARouter.getInstance().build("/cast/business/channel/ChannelInfoFragment").navigation();
        bundle.putSerializable("user", user);
        channelInfo.setArguments(bundle);

        // Worked cases: type "B" with an empty company gives [empty info, new posts]; "B" with a
        // company gives [info, new posts]; any other type gives only [new posts].
        if (TextUtils.isEmpty(user.getExtraInfo().company) && channelType.equals("B")) {
            EmputyChannelInfoFragment emputyChannelInfoFragment = (EmputyChannelInfoFragment) ARouter.getInstance().build("/cast/business/channel/EmputyChannelInfoFragment").navigation();
            emputyChannelInfoFragment.setArguments(bundle);
            fragments.add(0, emputyChannelInfoFragment);
        } else if (channelType.equals("B")) {
            fragments.add(0, channelInfo);
        }

        // Replaces the empty list the adapter was created with in setEditorInfo.
        channelInfoAdapter.setFragments(fragments);
    }

    @SuppressLint("CheckResult")
    private void setEditorInfo(User user) {

        // Tab titles in page order: info first, new posts second.
        String[] translatedArray = new String[]{getString(R.string.cast_txt_channel_info), getString(R.string.cast_txt_new_post)};

        if (channelType.equals("B")) {
            // The tabs take their titles from the adapter bound to the pager, and a limit of 2
            // keeps both pages alive while swiping.
            tablayout.setupWithViewPager(viewPager);
            viewPager.setOffscreenPageLimit(2);
            if (!TextUtils.isEmpty(user.getCover())) {
                imgBg.setImageURI(Uri.parse(user.getCover()));
            }
        } else {
            // Other types show a single page, so the tab strip and the rating views are hidden.
            tablayout.setVisibility(View.GONE);
            starBar.setVisibility(View.GONE);
            tvScore.setVisibility(View.GONE);
            ivCover.setVisibility(View.GONE);
        }

        // Starts with no pages; setFragments supplies them after this method returns.
        channelInfoAdapter = new ChannelInfoAdapter(getSupportFragmentManager(), Lists.newArrayList(),
                translatedArray);
        viewPager.setAdapter(channelInfoAdapter);

        tvFollow.setVisibility(View.VISIBLE);

        // The call and email buttons appear only when their contact field is non-empty; the call
        // click still checks the phone again.
        if (!TextUtils.isEmpty(user.getExtraInfo().phone)) {
            tvCall.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(user.getExtraInfo().email)) {
            tvEmail.setVisibility(View.VISIBLE);
            // The email listener is attached here rather than in initViewListener because it needs
            // the loaded address. The message/rfc822 type limits the chooser to apps that handle
            // mail.
            RxView.clicks(tvEmail).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
                String[] email = new String[]{user.getExtraInfo().email};
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
                startActivity(Intent.createChooser(emailIntent, "select email app"));
            });
        }

        tvName.setText(user.getName());
        ivPerson.setImageURI(Uri.parse(ImageBaseService.getInstance().getFullImageUrl(this.user.getPhoto())));
        ivSign.setImageURI(Uri.parse(ImageBaseService.getInstance().getFullImageUrl(this.user.getBadgeUrl())));

        StringBuilder categoryBuilder = new StringBuilder();

        // Joins the category titles with commas: ["Food","Travel"] builds "Food,Travel," and the
        // trailing comma is then cut, giving "Food,Travel".
        if (this.user.getCategoryList() != null) {
            for (Category category : this.user.getCategoryList()) {
                categoryBuilder.append(category.getCategoryTitle()).append(",");
            }
        }

        // This check matters: with no categories there is no comma, lastIndexOf returns -1, and
        // deleteCharAt would throw.
        if(this.user.getCategoryList() != null && !this.user.getCategoryList().isEmpty()) {
            categoryBuilder.deleteCharAt(categoryBuilder.lastIndexOf(","));
        }
        tvCategory.setText(categoryBuilder.toString());
        tvDesc.setText(user.getIntroMessage());
        // The label shows the state and the count, e.g. following with 10 followers gives the
        // FOLLOWING text followed by "(10)".
        tvFollow.setText(String.format("%s(%d)", getString(user.getFollowUser() ? R.string.CAST_FOLLOWING : R.string.CAST_FOLLOW), user.getFollowerCount()));
        Drawable drawable = DrawableHelper.getVectorDrawable(this, R.drawable.cast_add_as_friend);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        Drawable followingDrawable = DrawableHelper.getVectorDrawable(this, R.drawable.ic_btn_following);
        followingDrawable.setBounds(0, 0, followingDrawable.getMinimumWidth(), followingDrawable.getMinimumHeight());

        // Both icons get explicit bounds, and the one matching the follow flag goes above the
        // label.
        tvFollow.setCompoundDrawablesWithIntrinsicBounds(null, user.getFollowUser() ? followingDrawable : drawable, null, null);

        starBar.setStarMark(user.score);

        // 保留1位小数
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // One decimal place: a score of 4 shows "4.0", and 3.76 shows "3.8".
        tvScore.setText(String.format("%s", decimalFormat.format(user.score)));

        // Returning true consumes every touch, so the star bar only displays the score.
        starBar.setOnTouchListener((v, event) -> true);
    }
}
