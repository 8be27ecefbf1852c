/*
 * Shows one editor's channel page: a collapsing header with the editor's profile, a follow toggle
 * and a chat button, above a two-column grid of the editor's contents. Intent extras give either a
 * numeric userId or a string userimId. getEditorInfo fetches the editor with whichever is set,
 * stores it in editorUser and hands it to setEditorInfo, which fills the header and requests the
 * first contents page. Later pages come from the scroll listener, which shares the dataLoading
 * flag with getEditorContents so it does not start a new page request while its own is pending.
 * Follow and unfollow calls update editorUser and post a sticky RefreshChannelEvent.
 */
package com.evmelix.castkit.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.R2;
import com.evmelix.castkit.event.RefreshChannelEvent;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.server.UserService;
import com.evmelix.commonview.MaterialDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CastChannelInfoActivity extends BaseVMActivity {

    @BindView(R2.id.toolbar)
    Toolbar toolbar;

    @BindView(R2.id.tv_title)
    TextView tvTitle;

    @BindView(R2.id.rv_contents)
    RecyclerView rvContents;

    @BindView(R2.id.profileImage)
    SimpleDraweeView ivProfile;

    @BindView(R2.id.badgeImage)
    SimpleDraweeView ivBadge;

    @BindView(R2.id.tv_name)
    TextView tvName;

    @BindView(R2.id.tv_intro_message)
    TextView tvIntroMessage;

    @BindView(R2.id.btn_status)
    Button btnStatus;

    @BindView(R2.id.btn_ch)
    Button btnChat;

    @BindView(R2.id.appBarLayout)
    AppBarLayout appBarLayout;

    @BindView(R2.id.profileWrapper)
    LinearLayout profileWrapper;

    /**
     * Last header scroll offset and scroll range, both made non-negative, recorded by the offset
     * listener each time the header moves while its range is non-zero.
     */
    private int absVerticalOffset;
    private int absTotalScrollRange;

    /**
     * Grid adapter; in this class rows are only ever appended with addData, one page at a time.
     */
    private BaseQuickAdapter contentsAdapter;

    Integer userId; // cast 내부 userId
    String userimId; // cast 외부 userId
    /**
     * Null until the editor lookup succeeds; while it is null the follow button, the chat button
     * and content paging all do nothing.
     */
    User editorUser;
    UserService userService;

    /**
     * Set by the scroll listener when it asks for a page and reset when that request ends, so
     * further scrolling does not repeat the request in the meantime.
     */
    boolean dataLoading;

    @Override
    public void logic() {

        toolbar.setNavigationIcon(R.drawable.ic_back_b_24);
        toolbar.setNavigationOnClickListener(view ->{
            getActivity().onBackPressed();
        });
        // The title starts invisible and fades in through the app bar offset listener as the
        // header collapses.
        tvTitle.setAlpha(0);

        // Builds the grid before the lookup, because a successful lookup ends by adding the first
        // page to this adapter.
        initContentsAdapter();
        getEditorInfo();

    }

    @Override
    public void initViewListener() {

        // Clicks before the editor has loaded are ignored; once it has loaded, a followed editor
        // gets a confirmation dialog before unfollowing, while an unfollowed one is followed at
        // once.
        RxView.clicks(btnStatus).subscribe(unit -> {
            if(editorUser != null) {
                if(editorUser.getFollowUser()) {
                    showUnFollowDialog();
                }else{
                    addFollow();
                }
            }
        });

        RxView.clicks(btnChat).subscribe(unit -> {

            if(editorUser != null){
                // Passes the editor's IM id and name to the CastKit info provider to open a
                // conversation from this activity.
                CastKit.getInstance().getCastInfoProvider().startConversation(CastChannelInfoActivity.this, editorUser.getImUid(), editorUser.getName());
            }

        });

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener)
                (appBarLayout, verticalOffset) -> {
                    // A zero range would make the ratios below divide by zero, so nothing is
                    // updated in that case.
                    if(appBarLayout.getTotalScrollRange() == 0) return;
                    absVerticalOffset = Math.abs(verticalOffset);
                    absTotalScrollRange = Math.abs(appBarLayout.getTotalScrollRange());
                    // The profile fades twice as fast as the header collapses and the title
                    // slightly faster: at offset 75 of a 300 range the ratio is 0.25, giving
                    // profile alpha 0.5 and title alpha 0.3; at offset 150 the profile reaches 0
                    // and the title 0.6.
                    profileWrapper.setAlpha(1 - (((float)absVerticalOffset / (float)absTotalScrollRange ) * 2));
                    float titleAlpha = ((float)absVerticalOffset / (float)absTotalScrollRange) * 1.2f;
                    tvTitle.setAlpha(titleAlpha);

                });

        rvContents.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalItemCount;
            private int visibleItemCount;
            private int pastVisiblesItems;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                pastVisiblesItems = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (!dataLoading) {
                    // The end is reached when the first visible position plus the visible child
                    // count reaches the total: with 6 children visible from position 14 of 20, 14
                    // + 6 = 20 triggers a request starting at the adapter's current item count.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        dataLoading = true;
                        /**
                         * You can change the API call here to load more items
                         */
                        getEditorContents(contentsAdapter.getItemCount());

                    }
                }
            }
        });

    }

    @Override
    public void initChildView() {
        // Binds the annotated view fields so the other methods can use them.
        ButterKnife.bind(this);

        userService = UserService.getInstance();

        //외부 Data셋팅
        if(getIntent().getExtras() != null) {

            // Each extra is read only when its key is present, so a missing userId stays null
            // instead of becoming getInt's default of 0.
            if (getIntent().getExtras().containsKey("userId")) {
                userId = getIntent().getExtras().getInt("userId");
            }

            if (getIntent().getExtras().containsKey("userimId")) {
                userimId = getIntent().getExtras().getString("userimId");
            }
        }
    }

    @Override
    public int initLayout() {
        return R.layout.cast_ac_channel_info;
    }

    private void initContentsAdapter() {
        // Two columns, scrolling vertically; the scroll listener casts the layout manager to
        // GridLayoutManager, so it must stay one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvContents.setLayoutManager(gridLayoutManager);
        rvContents.addItemDecoration(getProperItemDecorator());
        contentsAdapter = new BaseQuickAdapter<Contents,BaseViewHolder>(R.layout.cast_item_contents_thumb_default, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, Contents item) {

                // The title is pushed down by the shared thumbnail height so it sits below the
                // image in the horizontal layout; in the vertical layout the image fills the cell
                // and the title lies over it.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)helper.getView(R.id.titleText).getLayoutParams();
                params.topMargin = CastKit.getInstance().thumbnailImageHeight;
                helper.getView(R.id.titleText).setLayoutParams(params);

                // The series label appears only when the item asks for ordering and has an
                // ordering title, shown as the short title, a space, then the ordering title;
                // otherwise it is hidden.
                if (item.isSeriesOrderingDisplayed() && !TextUtils.isEmpty(item.getSeriesOrderingTitle())) {
                    helper.getView(R.id.seriesTitle).setVisibility(View.VISIBLE);
                    helper.setText(R.id.seriesTitle, item.getSeriesShortTitle()+" "+ item.getSeriesOrderingTitle());
                } else {
                    helper.getView(R.id.seriesTitle).setVisibility(View.GONE);
                }
                helper.setText(R.id.titleText, item.getTitle());

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) helper
                        .getView(R.id.thumbnailImage).getLayoutParams();
                // Both branches set every colour, shadow, background and visibility they touch,
                // because rows are reused and would otherwise keep the look of the other layout.
                if (item.isVertical()) {
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    ((TextView) helper.getView(R.id.titleText)).setTextColor(Color.WHITE);
                    ((TextView) helper.getView(R.id.titleText)).setShadowLayer(2f, 0f, 1f, ContextCompat.getColor(helper.itemView.getContext(), R.color.cast_alpha_32_black));
                    ((TextView) helper.getView(R.id.seriesTitle)).setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.cast_common_font_99ffffff));
                    helper.getView(R.id.seriesTitle).setBackgroundResource(R.drawable.cast_sponsored_bg);
                    helper.getView(R.id.bottomMaskImage).setVisibility(View.VISIBLE);
                } else {
                    layoutParams.height = CastKit.getInstance().thumbnailImageHeight;
                    ((TextView) helper.getView(R.id.titleText)).setTextColor(Color.BLACK);
                    ((TextView) helper.getView(R.id.titleText)).setShadowLayer(2f, 0f, 1f, 0);
                    ((TextView) helper.getView(R.id.seriesTitle)).setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.cast_common_font_64000000));
                    helper.getView(R.id.seriesTitle).setBackgroundResource(R.drawable.cast_sponsored_dark_bg);
                    helper.getView(R.id.bottomMaskImage).setVisibility(View.GONE);
                }
                // Applies the height chosen above; the controller below loads the full thumbnail
                // URL and passes the view's current controller as the old one so Fresco can reuse
                // it for the recycled view.
                helper.getView(R.id.thumbnailImage).setLayoutParams(layoutParams);

                ((SimpleDraweeView) helper.getView(R.id.thumbnailImage)).setController(Fresco.newDraweeControllerBuilder()
                        .setUri(ImageBaseService.getInstance().getFullImageUrl(item.getThumbnailUrl()))
                        .setOldController(((SimpleDraweeView) helper.getView(R.id.thumbnailImage)).getController())
                        .build());
            }
        };

        contentsAdapter.setOnItemClickListener((adapter, view, position) -> {

            // The tapped row's Contents item supplies the id that opens its detail screen.
            Contents contents = (Contents) adapter.getItem(position);
            showContentActivity(contents);
        });

        rvContents.setAdapter(contentsAdapter);
    }

    @NonNull
    private RecyclerView.ItemDecoration getProperItemDecorator() {
        return new RecyclerView.ItemDecoration() {
            // Computed once per decorator; 4dp on all four sides of each cell gives 8dp between
            // neighbouring cells and 4dp at the outer edges.
            final int pixelsOf4Dp = SizeUtils.dp2px(4);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(pixelsOf4Dp, pixelsOf4Dp, pixelsOf4Dp, pixelsOf4Dp);
            }
        };
    }

    private void showContentActivity(Contents contents) {

        CastKit.getInstance().showContentsDetail(this, contents.getContentsId());
    }


    /*
    * Get 편집자 정보
    * */
    private void getEditorInfo() {

        // A non-zero numeric id takes precedence; otherwise the string id is used if it is
        // non-empty, and with neither nothing is loaded and the header stays blank.
        if(userId != null && !userId.equals(0)) {

            CastRetrofit.getInstance(getActivity())
                    .getCastService().getEditorInfo(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        // Results that arrive after the activity has started finishing are
                        // dropped, so no views of a closing screen are updated.
                        if (!isFinishing()) {
                            editorUser = user;
                            setEditorInfo(user);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                    });

        }else{

            if (!TextUtils.isEmpty(userimId)) {
                CastRetrofit.getInstance(getActivity())
                        .getCastService().getEditorInfo(userimId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            if (!isFinishing()) {
                                editorUser = user;
                                setEditorInfo(user);
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                        });
            }
        }

    }


    /*
    * Get Editor가 업로드한 컨텐츠
    * */
    private void getEditorContents(int start) {

        // Without a loaded editor there is no uid to query.
        if(editorUser == null){
            return;
        }

        // Requests 20 items for the editor's uid, beginning at offset start.
        CastRetrofit
                .getInstance(getActivity())
                .getCastService().getEditorContents(editorUser.getUid(), 20, start)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rs -> {
                    if (!isFinishing()) {
                        // Reset on success here and on failure below, so scrolling can request
                        // the page again.
                        dataLoading = false;
                        // New items are appended after the ones already shown.
                        contentsAdapter.addData(rs.getContentsList());
                    }

                }, throwable -> {
                    dataLoading = false;
                    throwable.printStackTrace();
                });
    }

    /**
     * Fills the header from the loaded user, then requests the first page at offset 0; this is the
     * only contents request that does not come from the scroll listener.
     */
    private void setEditorInfo(User user ) {
        tvName.setText(user.getName());
        tvTitle.setText(user.getName());

        // The intro line is hidden entirely when the user has no message, rather than left empty.
        if (user.hasIntroMessage()) {
            tvIntroMessage.setVisibility(View.VISIBLE);
            tvIntroMessage.setText(user.getIntroMessage());
        } else {
            tvIntroMessage.setVisibility(View.GONE);
        }

        //프로필 이미지..
        if (!TextUtils.isEmpty(user.getPhoto())) {

            // The stored photo path is expanded to a full URL by ImageBaseService; with no photo
            // the current image is left unchanged.
            ivProfile.setImageURI(Uri.parse(ImageBaseService.getInstance()
                    .getFullUserPhotoUrl(user.getPhoto())));
        }

        //badge 이미지..
        if (user.isNormalLevel()) {
            // Normal-level users get no badge; other levels show the badge view and load its image
            // only when a badge URL exists.
            ivBadge.setVisibility(View.GONE);
        } else {
            ivBadge.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(user.getBadgeUrl())) {

                ivBadge.setImageURI(Uri.parse(ImageBaseService.getInstance().getFullUserPhotoUrl(user.getBadgeUrl())));
            }
        }


        processFollowResult(user.getFollowUser());
        getEditorContents(0);
    }

    private void processFollowResult(boolean isFollow) {

        // The button label shows the follow state, while the flag stored on editorUser decides
        // what the next click does.
        btnStatus.setText(isFollow ? R.string.CAST_FOLLOWING : R.string.CAST_FOLLOW);
    }

    private void showUnFollowDialog() {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(R.string.cast_unfollow_title);
        dialog.setMessage(R.string.cast_unfollow_msg);
        // Only the positive button unfollows; both buttons close the dialog.
        dialog.setPositiveButton(R.string.cast_unfollow, view -> {
            dialog.dismiss();
            deleteFollow();
        });
        dialog.setNegativeButton(R.string.CAST_COMMON_CANCEL, view -> {
            dialog.dismiss();
        });
        dialog.show();
    }


    private void addFollow() {
        CastRetrofit
                .getInstance(this)
                .getCastService().addFollow(editorUser.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rs -> {

                    // The flag and label change only after the server call succeeds and while the
                    // activity is still open; the sticky RefreshChannelEvent below is posted
                    // either way, and being sticky it also reaches subscribers that register
                    // later.
                    if(!isFinishing()){
                        editorUser.setFollowUser(true);
                        processFollowResult(true);
                    }

                    //채널목록 갱신 필요..
                    EventBus.getDefault().postSticky(new RefreshChannelEvent());
                }, (Throwable e) -> {
                    e.fillInStackTrace();
                });
    }


    private void deleteFollow() {
        CastRetrofit
                .getInstance(this)
                .getCastService().deleteFollow(editorUser.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rs -> {


                    // As in addFollow, local state changes only on success while the activity is
                    // open, and the sticky refresh event is posted regardless.
                    if(!isFinishing()) {

                        editorUser.setFollowUser(false);
                        processFollowResult(false);
                    }

                    //채널목록 갱신 필요..
                    EventBus.getDefault().postSticky(new RefreshChannelEvent());

                }, (Throwable e) -> {
                    e.fillInStackTrace();
                });
    }
}
