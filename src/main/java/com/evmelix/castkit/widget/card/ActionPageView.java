/*
 * Builds a scrolling action page for one Contents: a pager showing the contents or its whole
 * series, previous and next arrows, a series or recommend button, an uploader row with a follow
 * button, a row of share targets, a pager of best comments with an indicator, and a like button.
 * The constructor inflates the layout, sizes most children against a 720-pixel-wide design, wires
 * the clicks and fills both pagers. Like counts and personal like and follow state arrive later
 * through the two loadingContents...ExtraInfo methods. User actions go to one
 * OnActionPageListener, checked for null at each call, and clear() drops the built views, adapters
 * and listeners.
 */
package com.evmelix.castkit.widget.card;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.castkit.R;
import com.evmelix.castkit.adapter.ActionCommentAdapter;
import com.evmelix.castkit.adapter.ActionContentsAdapter;
import com.evmelix.castkit.model.Comment;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.ContentsCommonExtraInfo;
import com.evmelix.castkit.model.ContentsPersonalExtraInfo;
import com.evmelix.castkit.model.CustomerLogo;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.utils.share.ShareManager;
import com.evmelix.castkit.widget.BestCommentView;
import com.evmelix.castkit.widget.IndicatorView;
import com.evmelix.castkit.widget.ShareGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents and comment pagers are each built once, guarded by their view lists being null. A
 * second call to loadingActionPageContents therefore does not rebuild them unless clear() has
 * nulled those lists first.
 */
public class ActionPageView extends LinearLayout implements View.OnClickListener {
    private ViewPager actionContentsViewpager;
    private LinearLayout actionPrevView;
    private LinearLayout actionNextView;
    private LinearLayout actionSeriseView;
    private LinearLayout storyInfoView;
    private LinearLayout actionShareList;
    private ImageView btnPrev;
    private ImageView btnNext;
    private TextView txtPrev;
    private TextView txtNext;
    private ImageView btnSerise;
    private RelativeLayout recommendView;
    private TextView recommendTxt;
    private TextView txtSerise;
    private ImageView recommendIcon;
    private ImageView imgProfile;
    private Button btnLike;
    private Button btnFollow;
    private ImageView actionContentsLine;
    private TextView txtStoryTitle;
    private TextView txtBestCommentEmpty;
    /**
     * Holds one ActionContentsView per page of the contents pager, in page order. It is null until
     * loadingContentsInformation builds it and again after clear(), which is what lets a later
     * load rebuild the pages.
     */
    private ArrayList<View> mActionContentsListView;

    private RelativeLayout bestCommentsLayout;
    private ViewPager commentViewPager;
    /**
     * Holds the pages of the comment pager. updateBestFlag indexes it by pager position, so its
     * order must match the adapter's.
     */
    private ArrayList<BestCommentView> bestCommentViews;
    private ImageView btnBest;
    private ImageView bestCommentLine;

    private Contents contents;
    private Context context;
    /**
     * Width in pixels that sizes in initViews are scaled by, as value * screenWidth / 720; for
     * example 80 on a 1080-pixel screen gives 120 px.
     */
    private int screenWidth;

    private ActionContentsAdapter actionContentsAdapter;
    private ContentsCommonExtraInfo contentsCommonExtraInfo;
    private ContentsPersonalExtraInfo contentsPersonalExtraInfo;

    /**
     * Number of pages in the contents pager, set in loadingContentsInformation. The arrow logic
     * uses it as the upper bound.
     */
    private int contentsSize;
    private LinearLayout actionLikeView;
    private ActionCommentAdapter bestCommentAdapter;
    private IndicatorView indicatorView;


    /**
     * The four steps must run in this order: views are looked up before initViews resizes them and
     * bindEvent attaches listeners, and loadingActionPageContents needs all of them in place.
     * Field initializers such as bestCommentClickListener have already run after super(context),
     * so the comment views get a real listener.
     */
    public ActionPageView(Context context, Contents contents, int screenWidth, int screenHeight) {
        super(context);

        this.context = context;
        this.contents = contents;
        this.screenWidth = screenWidth;

        findViewById();
        initViews();
        bindEvent();
        loadingActionPageContents();
    }

    /**
     * Empties and nulls both view lists, strips the comment pager's child views, drops its adapter
     * reference, clears the contents adapter and sets both listener fields to null, so no later
     * click reaches the host. Because the lists end up null, a later loadingActionPageContents
     * would build both pagers again.
     */
    public void clear() {
        if (bestCommentViews != null) {
            bestCommentViews.clear();
            bestCommentViews.trimToSize();
            bestCommentViews = null;
        }
        if (mActionContentsListView != null) {
            mActionContentsListView.clear();
            mActionContentsListView.trimToSize();
            mActionContentsListView = null;
        }
        commentViewPager.removeAllViews();
        bestCommentAdapter = null;
        if (actionContentsAdapter != null) {
            actionContentsAdapter.clear();
        }

        if (bestCommentClickListener != null) {
            bestCommentClickListener = null;
        }
        if (actionPageListener != null) {
            actionPageListener = null;
        }

        setActionPageListener(null);
    }

    /**
     * Makes this layout vertical with its background, then inflates cast_contents_action_page_view
     * straight into this view (passing this as root attaches it) and caches each child. The follow
     * button is the only view routed through this class's onClick; the others get lambdas or
     * anonymous listeners.
     */
    private void findViewById() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.cast_k13_action_bg);


        View view = LayoutInflater.from(context).inflate(R.layout.cast_contents_action_page_view, this);

        actionContentsViewpager = view.findViewById(R.id.action_contents_viewpager);
        actionPrevView = view.findViewById(R.id.action_prev_view);
        btnPrev = view.findViewById(R.id.btn_prev);
        txtPrev = view.findViewById(R.id.txt_prev);
        actionNextView = view.findViewById(R.id.action_next_view);
        btnNext = view.findViewById(R.id.btn_next);
        txtNext = view.findViewById(R.id.txt_next);

        actionSeriseView = view.findViewById(R.id.action_serise_view);
        recommendView = view.findViewById(R.id.recommend_view);
        recommendIcon = view.findViewById(R.id.recomment_icon);
        recommendTxt = view.findViewById(R.id.recommend_txt);
        btnSerise = view.findViewById(R.id.serise);
        txtSerise = view.findViewById(R.id.txt_serise);

        storyInfoView = view.findViewById(R.id.story_info_view);
        imgProfile = view.findViewById(R.id.img_profile);
        txtStoryTitle = view.findViewById(R.id.txt_story_title);

        bestCommentsLayout = view.findViewById(R.id.best_comments_layout);
        commentViewPager = view.findViewById(R.id.comment_view_pager);
        txtBestCommentEmpty = view.findViewById(R.id.txt_best_comment_empty);
        indicatorView = view.findViewById(R.id.indicatorView);

        actionShareList = view.findViewById(R.id.action_share_list);

        btnFollow = view.findViewById(R.id.action_follow_editor);
        btnFollow.setOnClickListener(this);

        actionLikeView = view.findViewById(R.id.action_like_view);
        btnLike = view.findViewById(R.id.btn_like);
        actionContentsLine = view.findViewById(R.id.action_contents_line);
        btnBest = view.findViewById(R.id.btn_best);
        bestCommentLine = view.findViewById(R.id.best_comment_line);
    }

    /**
     * Scales sizes, margins and text sizes from a 720-pixel-wide design, mostly as value *
     * screenWidth / 720f truncated to int, with a few through Utils.getCalculatePx720 on the same
     * base. Each params cast matches the child's parent type in the inflated layout, so moving a
     * view under a different parent type would throw ClassCastException here.
     */
    private void initViews() {
        // Leaves 90 design pixels of bottom padding, which is 135 px on a 1080-wide screen.
        this.setPadding(0,0,0, (int) (90 * screenWidth / 720f));

        RelativeLayout.LayoutParams actionPrevParams = (RelativeLayout.LayoutParams) actionPrevView.getLayoutParams();
        actionPrevParams.width = (int) (80 * screenWidth / 720f);
        actionPrevParams.leftMargin = (int) (22 * screenWidth / 720f);
        actionPrevParams.topMargin = Utils.getCalculatePx720(215);
        actionPrevView.setLayoutParams(actionPrevParams);

        LinearLayout.LayoutParams btnPrevParams = (LinearLayout.LayoutParams) btnPrev.getLayoutParams();
        btnPrevParams.width = (int) (80 * screenWidth / 720f);
        btnPrevParams.height = (int) (80 * screenWidth / 720f);
        btnPrev.setLayoutParams(btnPrevParams);

        // Text sizes are set in raw pixels, so they follow the same screen scale and ignore the
        // user's font scaling.
        txtPrev.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 18 / 720f);
        txtPrev.setTextColor(Color.parseColor("#ffffff"));
        // The arrow captions are drawn at 60% opacity.
        ViewCompat.setAlpha(txtPrev, 0.6f);

        RelativeLayout.LayoutParams actionNextParams = (RelativeLayout.LayoutParams) actionNextView.getLayoutParams();
        actionNextParams.width = (int) (80 * screenWidth / 720f);
        actionNextParams.rightMargin = (int) (22 * screenWidth / 720f);
        actionNextParams.topMargin = Utils.getCalculatePx720(215);
        actionNextView.setLayoutParams(actionNextParams);

        LinearLayout.LayoutParams btnNextParams = (LinearLayout.LayoutParams) btnNext.getLayoutParams();
        btnNextParams.width = (int) (80 * screenWidth / 720f);
        btnNextParams.height = (int) (80 * screenWidth / 720f);
        btnNext.setLayoutParams(btnNextParams);

        txtNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 18 / 720f);
        txtNext.setTextColor(Color.parseColor("#ffffff"));
        ViewCompat.setAlpha(txtNext, 0.6f);

        LinearLayout.LayoutParams btnSeriseParams = (LinearLayout.LayoutParams) btnSerise.getLayoutParams();
        btnSeriseParams.topMargin = (int) (24 * screenWidth / 720f);
        btnSeriseParams.bottomMargin = (int) (16 * screenWidth / 720f);
        btnSeriseParams.width = (int) (140 * screenWidth / 720f);
        btnSeriseParams.height = (int) (50 * screenWidth / 720f);
        btnSerise.setLayoutParams(btnSeriseParams);

        txtSerise.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 24 / 720f);
        txtSerise.setTextColor(Color.parseColor("#ffffff"));

        RelativeLayout.LayoutParams recommandViewParams = (RelativeLayout.LayoutParams) recommendView.getLayoutParams();
        recommandViewParams.width = (int) (200 * screenWidth / 720f);
        recommandViewParams.height = (int) (49 * screenWidth / 720f);
        recommandViewParams.topMargin = (int) (25 * screenWidth / 720f);
        recommandViewParams.rightMargin = (int) (30 * screenWidth / 720f);
        recommendView.setLayoutParams(recommandViewParams);

        RelativeLayout.LayoutParams recommandIconParams = (RelativeLayout.LayoutParams) recommendIcon.getLayoutParams();
        recommandIconParams.width = Utils.getCalculatePx720(11);
        recommandIconParams.height = Utils.getCalculatePx720(18);
        recommandIconParams.leftMargin = Utils.getCalculatePx720(10);
        recommendIcon.setLayoutParams(recommandIconParams);

        recommendTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 20 / 720f);
        // The colour is white with an alpha byte of e5, about 90% opaque.
        recommendTxt.setTextColor(Color.parseColor("#e5ffffff"));

        LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) storyInfoView.getLayoutParams();
        infoParams.height = (int) (100 * screenWidth / 720f);
        storyInfoView.setLayoutParams(infoParams);

        LinearLayout.LayoutParams imgProfileParams = (LinearLayout.LayoutParams) imgProfile.getLayoutParams();
        imgProfileParams.width = (int) (40 * screenWidth / 720f);
        imgProfileParams.height = (int) (40 * screenWidth / 720f);
        imgProfileParams.rightMargin = (int) (10 * screenWidth / 720f);
        imgProfile.setLayoutParams(imgProfileParams);

        LinearLayout.LayoutParams btnFollowParams = (LinearLayout.LayoutParams) btnFollow.getLayoutParams();
        btnFollowParams.width = (int) (66 * screenWidth / 720f);
        btnFollowParams.height = (int) (40 * screenWidth / 720f);
        btnFollowParams.leftMargin = (int) (20 * screenWidth / 720f);
        btnFollow.setLayoutParams(btnFollowParams);

        txtStoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 28 / 720f);

        LinearLayout.LayoutParams actionShareListParams = (LinearLayout.LayoutParams) actionShareList.getLayoutParams();
        actionShareListParams.topMargin = (int) (78 * screenWidth / 720f);
        actionShareListParams.bottomMargin = (int) (40 * screenWidth / 720f);
        actionShareList.setLayoutParams(actionShareListParams);

        LinearLayout.LayoutParams bestCommentsParams = (LinearLayout.LayoutParams) bestCommentsLayout.getLayoutParams();
        bestCommentsParams.height = (int) (216 * screenWidth / 720f);
        bestCommentsLayout.setLayoutParams(bestCommentsParams);

        RelativeLayout.LayoutParams indicatorViewParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        indicatorViewParams.topMargin = (int) (50 * screenWidth / 720f);
        indicatorViewParams.rightMargin = (int) (40 * screenWidth / 720f);
        indicatorView.setLayoutParams(indicatorViewParams);

        // The empty-comment text reuses the very same params object as the comments layout, so
        // both take the 216-design-pixel height. loadingBestComment shows one or the other.
        txtBestCommentEmpty.setLayoutParams(bestCommentsParams);
        // Keeps up to three comment pages attached on each side of the current one.
        commentViewPager.setOffscreenPageLimit(3);
        commentViewPager.setPageMargin(0);

        LinearLayout.LayoutParams actionLikeViewParams = (LinearLayout.LayoutParams) actionLikeView.getLayoutParams();
        actionLikeViewParams.bottomMargin = (int) (83 * screenWidth / 720f);
        actionLikeView.setLayoutParams(actionLikeViewParams);

        LinearLayout.LayoutParams btnLikeParams = (LinearLayout.LayoutParams) btnLike.getLayoutParams();
        btnLikeParams.width = (int) (240 * screenWidth / 720f);
        btnLikeParams.height = (int) (80 * screenWidth / 720f);
        btnLikeParams.rightMargin = (int) (28 * screenWidth / 720f);
        btnLike.setLayoutParams(btnLikeParams);
        btnLike.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 28 / 720f);
        // Left padding of 75 design pixels offsets the count text inside the like button.
        btnLike.setPadding((int) (75 * screenWidth / 720f), 0, 0, 0);

        LinearLayout.LayoutParams lineParams= (LinearLayout.LayoutParams) actionContentsLine.getLayoutParams();
        // The divider is one design pixel thick: screenWidth / 720 truncated, so 1080 gives 1.5,
        // which becomes 1 px.
        lineParams.height = (int) (screenWidth/720.0f);
        actionContentsLine.setLayoutParams(lineParams);
        ViewCompat.setAlpha(actionContentsLine, 0.1f);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnBest.getLayoutParams();
        layoutParams.width = (int) (60 * screenWidth / 720f);
        layoutParams.height = (int) (42 * screenWidth / 720f);
        btnBest.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams bestLineParams= (RelativeLayout.LayoutParams) bestCommentLine.getLayoutParams();
        bestLineParams.topMargin = (int) (30 * screenWidth / 720f);
        bestLineParams.height = (int) (screenWidth/720.0f);
        bestCommentLine.setLayoutParams(bestLineParams);
        ViewCompat.setAlpha(bestCommentLine, 0.1f);
    }
    /**
     * Stores the shared counts and shows the like total. changeLikeButtomIcon later reuses the
     * stored object to redraw the count.
     */
    public void loadingContentsCommonExtraInfo(ContentsCommonExtraInfo commonExtraInfo) {
        contentsCommonExtraInfo = commonExtraInfo;
        setLikeCount();
    }

    /**
     * A null argument is stored but changes neither button, so the previous icons stay.
     */
    public void loadingContentsPersonalExtraInfo(ContentsPersonalExtraInfo personalExtraInfo) {
        contentsPersonalExtraInfo = personalExtraInfo;
        if (contentsPersonalExtraInfo != null) {
            changeLikeButtomIcon(contentsPersonalExtraInfo.isLiked());
            changeFollowIcon(contentsPersonalExtraInfo.isFollowed());
        }
    }

    /**
     * Switches the background between the on and off drawables, then rewrites the count from the
     * last common info if one has arrived. The number itself is not adjusted here; the host must
     * pass new common info to change it.
     */
    public void changeLikeButtomIcon(boolean isLike) {
        if (isLike) {
            btnLike.setBackgroundResource(R.drawable.cast_k13_action_like_on);
        } else {
            btnLike.setBackgroundResource(R.drawable.cast_k13_action_like_off);
        }
        if (contentsCommonExtraInfo != null) {
            btnLike.setText( Utils.formatIntNumber(contentsCommonExtraInfo.getLikeCount().intValue(), context) );
        }
    }

    /**
     * Does nothing until loadingContentsCommonExtraInfo has stored a value. Utils.formatIntNumber
     * turns the count into display text.
     */
    public void setLikeCount() {
        if (contentsCommonExtraInfo != null) {
            btnLike.setText(Utils.formatIntNumber(contentsCommonExtraInfo.getLikeCount().intValue(), context) );
        }
    }

    /**
     * Also writes the new state back into the stored personal info, so it stays in step with the
     * icon shown.
     */
    public void changeFollowIcon(boolean isFollow) {
        if (isFollow) {
            btnFollow.setBackgroundResource(R.drawable.cast_btn_following_no_text);
        } else {
            btnFollow.setBackgroundResource(R.drawable.cast_btn_follow_no_text);
        }
        if (contentsPersonalExtraInfo != null) {
            contentsPersonalExtraInfo.setFollowed(isFollow);
        }
    }

    /**
     * Shows the uploader name as the title. If the contents has a parent id, the series button is
     * shown, otherwise the recommend button; the other is hidden. It then fills the share row, the
     * contents pager and the best comments, and each loader skips work it has already done.
     */
    public void loadingActionPageContents() {

        txtStoryTitle.setText(contents.getUploaderName());
        if (contents.getParentContentsId() != null) {
            actionSeriseView.setVisibility(VISIBLE);
            recommendView.setVisibility(GONE);
        } else {
            actionSeriseView.setVisibility(GONE);
            recommendView.setVisibility(VISIBLE);
        }

        loadingActionShareList();

        loadingContentsInformation();

        loadingBestComment();

    }

    /**
     * Runs only while the share row is empty, adding one ShareGridView per platform from
     * ShareManager, tagged with its type. All views share one LayoutParams with 15 design pixels
     * on each side, and a tap reports the type through onShare.
     */
    private void loadingActionShareList() {
        if (actionShareList.getChildCount() == 0) {
            List<CustomerLogo> customerLogoList = ShareManager.init().getPlatformList();

            LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            shareParams.leftMargin = Utils.getCalculatePx720(15);
            shareParams.rightMargin = Utils.getCalculatePx720(15);
            for (int i = 0; i < customerLogoList.size(); i++) {
                CustomerLogo logo = customerLogoList.get(i);
                ShareGridView view = new ShareGridView(context, logo, false, 100, logo.getLogoS());
                view.setLayoutParams(shareParams);
                view.setTag(logo.getType());
                actionShareList.addView(view);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionPageListener != null) {
                            actionPageListener.onShare(logo.getType());
                        }
                    }
                });
            }
        }
    }

    /**
     * Series contents show the whole series list and put the series title on the series button.
     * Standalone contents, or a series whose list is missing or empty, show just the current
     * contents as a single page.
     */
    private void loadingContentsInformation() {
        if (mActionContentsListView == null) {
            mActionContentsListView = new ArrayList<>();


            String currentContentsId = String.valueOf(contents.getContentsId());
            List<Contents> contentsList = new ArrayList<>();
            if ( contents.getParentContentsId() == null ) {
                contentsList.add( contents );
            } else {
                if ( contents.getSeriesContentsList() != null ) {
                    txtSerise.setText(contents.getSeriesTitle());
                    contentsList.addAll( contents.getSeriesContentsList() );
                }
            }

            if (contentsList.isEmpty()) {
                contentsList.add(contents);
            }

            // Opens the page whose id matches the current contents. For example, take a series of
            // 3 with the current item at list index 0: the loop visits i = 2, 1, 0 and adds pages
            // in that order, so the current item becomes page 3 - 1 - 0 = 2, the last one, and
            // only the previous arrow shows.
            contentsSize = contentsList.size();
            int position = 0;
            // pages are laid out in reverse order of the list
            for (int i = contentsSize - 1; i >= 0; i--) {
                // This local shadows the field; this.contents below is the contents the whole page
                // was built for.
                Contents contents = contentsList.get(i);
                if (String.valueOf(contents.getContentsId()).equals(currentContentsId)) {
                    position = contentsSize - 1 - i;
                }

                ActionContentsView view = new ActionContentsView(context, this.contents, contents);
                // A tap on the page of the contents already shown does nothing, and any other page
                // reports its item through onContentsClicked. The ids are compared as strings.
                view.setOnClickListener(clickedView -> {
                    if (!this.contents.getContentsId().toString().equals(contents.getContentsId().toString())) {
                        if (actionPageListener != null) {
                            actionPageListener.onContentsClicked(contents);
                        }
                    }
                });
                mActionContentsListView.add(view);
            }

            actionContentsAdapter = new ActionContentsAdapter(mActionContentsListView);
            actionContentsViewpager.setAdapter(actionContentsAdapter);
            // Keeps two contents pages attached on each side.
            actionContentsViewpager.setOffscreenPageLimit(2);
            actionContentsViewpager.setOnPageChangeListener( new ContentsPageChangeListener());
            // showNextAndPrev is called directly, so the arrows are right even if the pager
            // reports no selection change here.
            actionContentsViewpager.setCurrentItem(position);
            showNextAndPrev(position);
        }
    }

    /**
     * With a comment list, the comments area is shown and the indicator gets one page per comment
     * plus a size of 6 design pixels. Each BestCommentView receives bestCommentClickListener, and
     * the last one is flagged through its final constructor argument. A null list instead shows
     * the empty text, which opens all comments when tapped, and hides the comments area and the
     * indicator.
     */
    private void loadingBestComment() {
        if (bestCommentViews == null) {
            bestCommentViews = new ArrayList<>();
            List<Comment> list = contents.getBestCommentList();
            if (list != null) {
                bestCommentsLayout.setVisibility(VISIBLE);
                txtBestCommentEmpty.setVisibility(GONE);

                final int size = list.size();
                indicatorView.setPageCount(size, (int)(6*screenWidth/720f));
                indicatorView.setCurrentPage(0);
                for (int i = 0; i < size; i++) {
                    Comment comment = list.get(i);
                    BestCommentView view = new BestCommentView(context, comment, screenWidth, (i == size - 1));
                    view.setBestCommentClickListener(bestCommentClickListener);
                    bestCommentViews.add(view);
                }
            } else {
                txtBestCommentEmpty.setVisibility(VISIBLE);
                bestCommentsLayout.setVisibility(GONE);
                indicatorView.setVisibility(GONE);
            }
            // The adapter is attached once per load, as clear() drops it. When there is no comment list it is built over
            // the empty bestCommentViews list.
            if (bestCommentAdapter == null) {
                bestCommentAdapter = new ActionCommentAdapter(bestCommentViews);
                commentViewPager.setAdapter(bestCommentAdapter);
                commentViewPager.setOnPageChangeListener(new CommentPageChangeListener());
            }
        }
    }

    /**
     * These four helpers change visibility only when it differs, so showNextAndPrev can call them
     * freely; hidden arrows use GONE.
     */
    private void showActionPrev() {
        if (actionPrevView.getVisibility() != VISIBLE) {
            actionPrevView.setVisibility(VISIBLE);
        }
    }

    private void showActionNext() {
        if (actionNextView.getVisibility() != VISIBLE) {
            actionNextView.setVisibility(VISIBLE);
        }
    }

    private void hideActionPrev() {
        if (actionPrevView.getVisibility() == VISIBLE) {
            actionPrevView.setVisibility(GONE);
        }
    }

    private void hideActionNext() {
        if (actionNextView.getVisibility() == VISIBLE) {
            actionNextView.setVisibility(GONE);
        }
    }

    /**
     * With a single page both arrows hide. Otherwise both are shown and the edge arrow is then
     * removed: position 0 has no previous page and position contentsSize - 1 has no next, so in a
     * two-page pager each end shows exactly one arrow.
     */
    private void showNextAndPrev(int position) {
        if (contentsSize > 1) {
            showActionNext();
            showActionPrev();
            if (position == 0) {
                hideActionPrev();
            }
            if (position == (contentsSize - 1)) {
                hideActionNext();
            }
        } else {
            hideActionNext();
            hideActionPrev();
        }
    }

    /**
     * Animates to the next page only if one exists; ContentsPageChangeListener then refreshes the
     * arrows.
     */
    private void showNextContents() {
        int position = actionContentsViewpager.getCurrentItem();
        if(position < (contentsSize - 1)){
            actionContentsViewpager.setCurrentItem( position 	+ 1, true);
        }
    }

    /**
     * Animates to the previous page only when not already on page 0.
     */
    private void showPrevContents() {
        int position = actionContentsViewpager.getCurrentItem();
        if (position > 0) {
            actionContentsViewpager.setCurrentItem(position - 1, true);
        }
    }


    /**
     * Each click is forwarded to the host and ignored while no listener is set, except the arrows,
     * which page locally. The story info row calls onShowProfile with null, unlike a comment
     * profile tap, which passes that comment's user.
     */
    private void bindEvent() {
        btnLike.setOnClickListener(view -> {
            if (actionPageListener != null) {
                actionPageListener.onLikeClicked();
            }
        });

        txtBestCommentEmpty.setOnClickListener(view -> {
            if (actionPageListener != null) {
                actionPageListener.onShowAllComments();
            }
        });

        actionPrevView.setOnClickListener( view -> showPrevContents());

        actionNextView.setOnClickListener( view -> showNextContents());

        recommendView.setOnClickListener( view -> {
            if (actionPageListener != null) {
                actionPageListener.onShowRecommend();
            }
        });

        actionSeriseView.setOnClickListener( view -> {
            if (actionPageListener != null) {
                actionPageListener.onShowSerise();
            }
        });

        storyInfoView.setOnClickListener( view -> {
            if (actionPageListener != null) {
                actionPageListener.onShowProfile(null);
            }
        });
    }


    /**
     * Only the follow button is registered with this listener, in findViewById.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_follow_editor) {
            if (actionPageListener != null) {
                actionPageListener.onFollowClicked();
            }
        }
    }


    /**
     * Only selection matters for the contents pager: each selected page refreshes the arrows.
     */
    public class ContentsPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            showNextAndPrev(position);
        }
    }

    /**
     * Toggles btnBest according to which comment page is in view or coming into view, judging the
     * direction of a drag from where it started.
     */
    public class CommentPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Stays false until the first scroll callback, which only shows the flag for the current
         * page.
         */
        private boolean init;
        /**
         * Holds the offset from the first non-zero scroll callback of a drag. Zero means nothing
         * has been captured yet, and it is reset to zero when scrolling settles.
         */
        private float firstPositionOffset;

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager comes to rest, the flag follows the settled page.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                firstPositionOffset = 0;
                updateBestFlag(0);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!init) {
                init = true;
                updateBestFlag(0);
            } else {
                if ( firstPositionOffset == 0) {
                    firstPositionOffset = positionOffset;
                }
                // a swipe that crosses from one edge of the offset range to the other targets the neighbouring page
                if (firstPositionOffset >= 0.9f && positionOffset <= 0.1f) {
                    updateBestFlag(-1);
                } else if (firstPositionOffset <= 0.1f && positionOffset >= 0.9f) {
                    updateBestFlag(1);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Reads the pager's current item rather than the argument; both name the selected
            // page.
            indicatorView.setCurrentPage(commentViewPager.getCurrentItem());
        }
    }

    /**
     * Checks the page index steps away from the current one. Positions out of range, such as -1 on
     * the first page or one past the last, leave btnBest as it is. INVISIBLE keeps the button's
     * space, so the layout does not shift.
     */
    private void updateBestFlag(int index) {
        int position = commentViewPager.getCurrentItem() + index;
        if (position < 0 || position >= bestCommentViews.size()) return;
        final BestCommentView view = bestCommentViews.get(position);
        if (view == null) return;
        if (view.hasBestComment()) {
            btnBest.setVisibility(VISIBLE);
        } else {
            btnBest.setVisibility(INVISIBLE);
        }
    }



    public OnActionPageListener getActionPageListener() {
        return actionPageListener;
    }

    /**
     * Every click handler reads this field at click time, so a new listener applies to all later
     * clicks.
     */
    public void setActionPageListener(OnActionPageListener actionPageListener) {
        this.actionPageListener = actionPageListener;
    }

    /**
     * Forwards comment profile taps with their user, and comment taps as a request to show all
     * comments, to the host listener if one is set.
     */
    private BestCommentView.onBestCommentClickListener bestCommentClickListener = new BestCommentView.onBestCommentClickListener() {
        @Override
        public void onProfileClicked(User user) {
            if (actionPageListener != null) {
                actionPageListener.onShowProfile(user);
            }
        }

        @Override
        public void onCommentClicked() {
            if (actionPageListener != null) {
                actionPageListener.onShowAllComments();
            }
        }
    };

    private OnActionPageListener actionPageListener;
    /**
     * Host callbacks; this view calls them from its click handlers, and only while a listener is
     * set.
     */
    public interface OnActionPageListener {

        void onSaveLog(String key, String value);

        void onFollowClicked();

        void onContentsClicked(Contents contents);

        void onLikeClicked();

        void onShowRecommend();

        void onShowSerise();

        void onShowProfile(User user);

        void onShowAllComments();

        void onMyboxClicked();

        void onShare(String type);
    }
}
