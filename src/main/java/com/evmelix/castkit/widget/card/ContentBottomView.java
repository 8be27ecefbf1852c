/*
 * Builds the bottom control bar of a cast contents viewer. The bar has four alternative rows:
 * cover, card, comment action and recommend. All sizes are scaled from the screen width on a 720
 * px basis after inflation, and each row's clicks are wired to one shared OnContentBottomListener.
 * Each show method makes the outer bar visible, hides the other three rows and shows its own, so
 * at most one row is visible at a time. Callers load Contents and the common and personal extra
 * info, then call the set methods to push counts, like state and page text into the rows.
 */
package com.evmelix.castkit.widget.card;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.ContentsCommonExtraInfo;
import com.evmelix.castkit.model.ContentsPersonalExtraInfo;
import com.evmelix.castkit.utils.OnIntervalClickListener;
import com.evmelix.castkit.utils.Utils;

/**
 * 캐스트 컨텐츠 하단 뷰입니다.
 */
public class ContentBottomView extends LinearLayout {
    /**
     * Kept only so Utils.formatIntNumber can format the counts.
     */
    private Context context;

    /**
     * The comment control that was last clicked and disabled; ClickableHandler re-enables whatever
     * view this holds when it runs.
     */
    private View commentView;
    /**
     * Receives every click forwarded by the listeners below; when it is null, clicks reach no one.
     */
    private OnContentBottomListener bottomListener;

    private ContentsCommonExtraInfo contentsCommonExtraInfo; //컨텐츠의 공통 정보(좋아요, 공유, 댓글 등의 개수)
    private ContentsPersonalExtraInfo contentsPersonalExtraInfo; //개별 회원의 정보(좋아요, 마이박스 등)
    /**
     * Set by loadingContents and read by setPageNumber and the card comment click, which looks up
     * the card id by pageNumber.
     */
    private Contents contents; //컨텐츠 정보

    /**
     * Zero-based index of the current card, written only by setCardCommentCount and read by the
     * card comment click.
     */
    private int pageNumber = 0;
	/**
	 * Copied once from CastKit in the constructor, so CastKit must have its width set before this
	 * view is built; if the width is 0, every scaled size below comes out 0.
	 */
	private int screenWidth;


    /**
     * Captures the context and screen width; the child views only exist after onFinishInflate.
     */
    public ContentBottomView(Context context) {
        super(context);
        this.context = context;
	    CastKit castkit = CastKit.getInstance();
	    screenWidth = castkit.screenWidth;
    }

    /**
     * Used for XML inflation, which leads to onFinishInflate, where the child lookups happen.
     */
    public ContentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
	    CastKit castkit = CastKit.getInstance();
	    screenWidth = castkit.screenWidth;
    }

    /**
     * The lookups must run before initViews and bindEvent, because both dereference every field;
     * an id missing from the layout gives null and a NullPointerException there.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bottomView = (FrameLayout) findViewById(R.id.bottom_view);

        coverBottomView = (LinearLayout) findViewById(R.id.cover_bottom_view);
        coverBack = (ImageView) findViewById(R.id.cover_back);
        coverLikeView = (LinearLayout) findViewById(R.id.cover_like_view);
        txtCoverlike = (TextView) findViewById(R.id.txt_cover_like);
        btnCoverLike = (ImageView) findViewById(R.id.btn_cover_like);

        coverCommentView = (LinearLayout) findViewById(R.id.cover_comment_view);
        txtCoverComment = (TextView) findViewById(R.id.txt_cover_comment);
        btnCoverComment = (ImageView) findViewById(R.id.btn_cover_comment);

        coverShareView = (LinearLayout) findViewById(R.id.cover_share_view);
        txtCoverShare = (TextView) findViewById(R.id.txt_cover_share);
        btnCoverShare = (ImageView) findViewById(R.id.btn_cover_share);


        cardBottomView = (RelativeLayout) findViewById(R.id.card_bottom_view);
        cardback = (ImageView) findViewById(R.id.card_back);
        cardThumView = (LinearLayout) findViewById(R.id.card_thum_view);
        btnCardThum = (ImageView) findViewById(R.id.btn_thum);
        txtCardPage = (TextView) findViewById(R.id.txt_page);

        cardLikeView= (LinearLayout) findViewById(R.id.card_like_view);
        btnCardLike = (ImageView) findViewById(R.id.btn_card_like);

        cardCommentView= (LinearLayout) findViewById(R.id.card_comment_view);
        txtCardComment = (TextView) findViewById(R.id.txt_card_comment);
        btnCardComment= (ImageView) findViewById(R.id.btn_card_comment);
        btnCardShare = (ImageView) findViewById(R.id.btn_card_share);


        actionBottomView = (RelativeLayout) findViewById(R.id.action_bottom_view);
        actionCommentView = (LinearLayout) findViewById(R.id.action_comment_view);
        actionBack = (ImageView)findViewById(R.id.action_back) ;
        btnActionComment= (ImageView) findViewById(R.id.btn_action_comment);
        txtActionComment = (TextView) findViewById(R.id.txt_action_comment);


	    recommendBottomView = (RelativeLayout) findViewById(R.id.recommend_bottom_view);
	    recommendBack = (ImageView)findViewById(R.id.recommend_back) ;
		recommendRefresh= (ImageView) findViewById(R.id.recommend_refresh);

		// Sizing comes before event binding, but neither depends on the other; both need the views
		// found above.
		initViews();
        bindEvent();
    }

    /**
     * Each init method sizes the widgets of one row from screenWidth.
     */
    private void initViews() {
	    initCoverBottomViews();
	    initCardBottomViews();
	    initActionBottomViews();
	    initRecommendBottomViews();
    }

	/**
	 * Each dimension is screenWidth * design pixels / 720, truncated to int; at 1080 px wide, 78
	 * becomes 117 and 8 becomes 12.
	 */
	private void initRecommendBottomViews() {

		RelativeLayout.LayoutParams params;
		// The cast to RelativeLayout.LayoutParams only holds while this view's parent in the
		// layout is a RelativeLayout; any other parent throws ClassCastException.
		params = (RelativeLayout.LayoutParams) recommendBack.getLayoutParams();
		params.width = (int) (screenWidth*78/720f);
		params.height = (int) (screenWidth*78/720f);
		params.leftMargin = (int) (screenWidth*8/720f);
		recommendBack.setLayoutParams(params);

		params = (RelativeLayout.LayoutParams) recommendRefresh.getLayoutParams();
		params.width = (int) (screenWidth*68/720f);
		params.height = (int) (screenWidth*68/720f);
		params.rightMargin = (int) (screenWidth*20/720f);
		recommendRefresh.setLayoutParams(params);
	}

	/**
	 * Mixes RelativeLayout and LinearLayout params because the comment group sits in a
	 * RelativeLayout while its icon sits inside that LinearLayout group.
	 */
	private void initActionBottomViews() {
		RelativeLayout.LayoutParams params;
		LinearLayout.LayoutParams  llParams;

		params = (RelativeLayout.LayoutParams) actionCommentView.getLayoutParams();
		params.width = (int) (screenWidth*200/720f);
		params.rightMargin = (int) (screenWidth*8/720f);
		actionCommentView.setLayoutParams(params);

		llParams = (LinearLayout.LayoutParams) btnActionComment.getLayoutParams();
		llParams.width = (int) (screenWidth*78/720f);
		llParams.height = (int) (screenWidth*78/720f);
		llParams.rightMargin = (int) (screenWidth*14/720f);
		btnActionComment.setLayoutParams(llParams);

		params = (RelativeLayout.LayoutParams) actionBack.getLayoutParams();
		params.width = (int) (screenWidth*78/720f);
		params.height = (int) (screenWidth*78/720f);
		params.leftMargin = (int) (screenWidth*8/720f);
		params.rightMargin = (int) (screenWidth*10/720f);
		actionBack.setLayoutParams(params);

		// The text size is set in raw pixels so it scales with the same ratio as the icons; at
		// 1440 px wide, 28 becomes 56 px.
		txtActionComment.setTextSize(TypedValue.COMPLEX_UNIT_PX  ,(screenWidth*28/720f));
	}

	/**
	 * Also sets the height of the whole bar, which every row shares; at 720 px wide that height is
	 * exactly 90 px.
	 */
	private void initCoverBottomViews() {
		LinearLayout.LayoutParams  llParams;

		// bottomView's params are cast to LinearLayout.LayoutParams, so its parent must be a
		// LinearLayout.
		llParams = (LinearLayout.LayoutParams)bottomView.getLayoutParams();
		llParams.height = (int) (screenWidth*90/720f);
		bottomView.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) coverBack.getLayoutParams();
		llParams.width = (int) (screenWidth*78/720f);
		llParams.height = (int) (screenWidth*78/720f);
		llParams.leftMargin = (int) (screenWidth*8/720f);
		llParams.rightMargin = (int) (screenWidth*10/720f);
		coverBack.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) coverLikeView.getLayoutParams();
		llParams.width = (int) (screenWidth*200/720f);
		llParams.rightMargin = (int) (screenWidth*8/720f);
		coverLikeView.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) btnCoverLike.getLayoutParams();
		llParams.width = (int) (screenWidth*78/720f);
		llParams.height = (int) (screenWidth*78/720f);
		llParams.rightMargin = (int) (screenWidth*6/720f);
		btnCoverLike.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) coverCommentView.getLayoutParams();
		llParams.width = (int) (screenWidth*200/720f);
		llParams.rightMargin = (int) (screenWidth*8/720f);
		coverCommentView.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) btnCoverComment.getLayoutParams();
		llParams.width = (int) (screenWidth*78/720f);
		llParams.height = (int) (screenWidth*78/720f);
		llParams.rightMargin = (int) (screenWidth*6/720f);
		btnCoverComment.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) coverShareView.getLayoutParams();
		llParams.width = (int) (screenWidth*200/720f);
		llParams.leftMargin = (int) (screenWidth*8/720f);
		coverShareView.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) btnCoverShare.getLayoutParams();
		llParams.width = (int) (screenWidth*78/720f);
		llParams.height = (int) (screenWidth*78/720f);
		llParams.rightMargin = (int) (screenWidth*6/720f);
		btnCoverShare.setLayoutParams(llParams);

		txtCoverComment.setTextSize(TypedValue.COMPLEX_UNIT_PX ,(screenWidth*28/720f));
		txtCoverlike.setTextSize(TypedValue.COMPLEX_UNIT_PX  ,(screenWidth*28/720f));
		txtCoverShare.setTextSize(TypedValue.COMPLEX_UNIT_PX , (screenWidth*28/720f));
	}

	/**
	 * Sizes the card row, the same row that showAdsBottomViews reuses with most controls hidden.
	 */
	private void initCardBottomViews() {
		LinearLayout.LayoutParams  llParams;
		RelativeLayout.LayoutParams   params;

		// The share icon gets a size but no margins, unlike the other icons.
		params = (RelativeLayout.LayoutParams) btnCardShare.getLayoutParams();
		params.width = (int) (screenWidth*78/720f);
		params.height = (int) (screenWidth*78/720f);
		btnCardShare.setLayoutParams(params);

		params = (RelativeLayout.LayoutParams) cardback.getLayoutParams();
		params.width  = (int) (screenWidth*78/720f);
		params.height = (int) (screenWidth*78/720f);
		params.leftMargin = (int) (screenWidth*8/720f);
		params.rightMargin  = (int) (screenWidth*10/720f);
		cardback.setLayoutParams(params);

		params = (RelativeLayout.LayoutParams) cardThumView.getLayoutParams();
		params.width = (int) (screenWidth*200/720f);
		cardThumView.setLayoutParams(params);

		llParams = (LinearLayout.LayoutParams) btnCardThum.getLayoutParams();
		llParams.width = (int) (screenWidth*78/720f);
		llParams.height = (int) (screenWidth*78/720f);
		btnCardThum.setLayoutParams(llParams);

		// Page text uses 22 design pixels, smaller than the 28 used for the counts.
		txtCardPage.setTextSize(TypedValue.COMPLEX_UNIT_PX  ,(screenWidth*22/720f));

		// The like group keeps its layout width; its params are only read and written back.
		params = (RelativeLayout.LayoutParams) cardLikeView.getLayoutParams();
		cardLikeView.setLayoutParams(params);

		llParams = (LinearLayout.LayoutParams) btnCardLike.getLayoutParams();
		llParams.width = (int) (screenWidth*78/720f);
		llParams.height = (int) (screenWidth*78/720f);
		btnCardLike.setLayoutParams(llParams);


		params = (RelativeLayout.LayoutParams) cardCommentView.getLayoutParams();
		params.width = (int) (screenWidth*200/720f);
		params.rightMargin = (int) (screenWidth*8/720f);
		cardCommentView.setLayoutParams(params);


		llParams = (LinearLayout.LayoutParams) btnCardComment.getLayoutParams();
		llParams.width = (int) (screenWidth*78/720f);
		llParams.height = (int) (screenWidth*78/720f);
		llParams.rightMargin = (int) (screenWidth*14/720f);
		btnCardComment.setLayoutParams(llParams);

		txtCardComment.setTextSize(TypedValue.COMPLEX_UNIT_PX  ,(screenWidth*28/720f));
	}




	/**
	 * Unlike the other show methods, this sets the cover row visible without first checking its
	 * state.
	 */
	public void showCoverBottomViews() {
        showBottomViews();

        coverBottomView.setVisibility(VISIBLE);
        hideCardBottomViews();
        hideActionBottomViews();
	    hideRecommendBottomViews();

    }

    /**
     * The visibility check avoids a redundant setVisibility call when the row is already gone.
     */
    public void hideCoverBottomViews() {
        if(coverBottomView.getVisibility() != GONE) {
            coverBottomView.setVisibility(GONE);
        }
    }

    /**
     * The ads style must be switched off first, because showAdsBottomViews hides the thumbnail,
     * share, like and comment controls of this same row.
     */
    public void showCardBottomViews() {
        showBottomViews();

        // Restores the four controls that ads mode hid.
        changeAdsViewStyle(false);

        hideCoverBottomViews();
        hideActionBottomViews();
	    hideRecommendBottomViews();

        if(cardBottomView.getVisibility() != VISIBLE) {
            cardBottomView.setVisibility(VISIBLE);
        }

    }

    public void hideCardBottomViews(){
        if(cardBottomView.getVisibility() != GONE) {
            cardBottomView.setVisibility(GONE);
        }
    }

    /**
     * Shows the row used on the all-comments screen.
     */
    public void showActionBottomViews() {
        showBottomViews();

        hideCoverBottomViews();
        hideCardBottomViews();
	    hideRecommendBottomViews();

        if(actionBottomView.getVisibility() != VISIBLE) {
            actionBottomView.setVisibility(VISIBLE);
        }

    }

    public void hideActionBottomViews(){
        if(actionBottomView.getVisibility() != GONE) {
            actionBottomView.setVisibility(GONE);
        }
    }

	/**
	 * Shows the row holding only the back and refresh buttons.
	 */
	public void showRecommendBottomViews() {
		showBottomViews();

		hideCoverBottomViews();
		hideCardBottomViews();
		hideActionBottomViews();

		if(recommendBottomView.getVisibility() != VISIBLE) {
			recommendBottomView.setVisibility(VISIBLE);
		}

	}

	public void hideRecommendBottomViews(){
		if(recommendBottomView.getVisibility() != GONE) {
			recommendBottomView.setVisibility(GONE);
		}
	}

    /**
     * Hides the whole bar, whichever row is inside; the next show call makes it visible again.
     */
    public void hideBottomViews() {
        bottomView.setVisibility(GONE);
    }

    public void showBottomViews() {
        bottomView.setVisibility(VISIBLE);
    }

    /**
     * Uses the card bar in its ads style, where only the back button stays. The recommend bar is
     * hidden here too.
     */
    public void showAdsBottomViews(){
        // The outer bar is shown first so the card row is visible even after hideBottomViews.
        showBottomViews();

        changeAdsViewStyle(true);

        hideCoverBottomViews();
        hideActionBottomViews();
        hideRecommendBottomViews();

        if(cardBottomView.getVisibility() != VISIBLE) {
            cardBottomView.setVisibility(VISIBLE);
        }

    }

    /**
     * Toggles the four card-row controls together; the card back button and page text stay visible
     * in both modes.
     */
    private void changeAdsViewStyle(boolean isAds) {
        if(isAds) {
            cardThumView.setVisibility(GONE);
            btnCardShare.setVisibility(GONE);
            cardLikeView.setVisibility(GONE);
            cardCommentView.setVisibility(GONE);
        } else {
            cardThumView.setVisibility(VISIBLE);
            btnCardShare.setVisibility(VISIBLE);
            cardLikeView.setVisibility(VISIBLE);
            cardCommentView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only stores the contents; nothing is redrawn until setPageNumber or a comment click reads
     * them.
     */
    public void loadingContents(Contents contents){
        this.contents = contents;
    }
    // 레이아웃 타입에 따라 하단 뷰를 표시해준다.
    public void initViewSetup(String layoutType) {
        // A null layoutType throws here; every value other than "COVER" shows the card row in ads
        // style.
        if(layoutType.equals("COVER")) {
            // set cover view
            showCoverBottomViews();
        } else {
            // set card view
            showAdsBottomViews();
        }
    }


    /**
     * 캐스트 컨텐츠 공통 정보를 세팅합니다.
     * 공통 정보에는 컨텐츠 전체 댓글 정보, 컨텐츠 전체 좋아요 정보 등이 포함됩니다.
     *
     * @param contentsCommonExtraInfo
     */
    public void loadingContentsCommonExtraInfo(ContentsCommonExtraInfo contentsCommonExtraInfo) {
        // Only the cover counts are refreshed here; the card and action comment texts need
        // setCardCommentCount and setActionCommentCount.
        this.contentsCommonExtraInfo = contentsCommonExtraInfo;

        // The like step also reads the personal info, which may still be null, so the like icons
        // show the off state until personal info arrives.
        setCoverCommentCount();
        setCoverLikeCount();
        setShareCount();
    }

    /**
     * 캐스트 컨텐츠 개별 정보를 세팅합니다.
     * 개별 정보에는 해당 회원의 골랐어요, 좋아요 정보가 포함됩니다.
     *
     * @param contentsPersonalExtraInfo
     */
    public void loadingContentsPersonalExtraInfo(ContentsPersonalExtraInfo contentsPersonalExtraInfo) {
        // The argument must not be null, because isMarked is called on it below.
        this.contentsPersonalExtraInfo = contentsPersonalExtraInfo;

        setCoverLikeCount();
        setCoverCommentCount();
        setShareCount();
        // This only writes the marked flag back onto the same info object; no view changes.
        changeMyboxIcon(contentsPersonalExtraInfo.isMarked());
    }

    /**
     * 캐스트 컨텐츠 하단 페이지 정보를 표시해줍니다.
     * @param pageNumber
     */
    public void setPageNumber(int pageNumber) {
        // The argument shadows the field, so the stored pageNumber is left as it was.
        String strPage = "";

        if (contents != null) {
            // The zero-based index is shown one-based: index 2 of five cards shows "3 of 5", and a
            // null card list shows "3 of 0".
            strPage = (pageNumber+1) + " of " + (contents.getCardList() == null ? "0" : contents.getCardList().size());
        } else {
            strPage = "0 of 0";
        }

        txtCardPage.setText(strPage);
    }

    /**
     * 캐스트 사용자 카드에 대한 댓글 정보를 세팅합니다.
     *
     * @param pageNumber
     */
    public void setCardCommentCount(int pageNumber) {
        // Updates the card comment count for the given page and records it as the current page for
        // the card comment click.
        try {
            // Stored before the lookup, so the index changes even when the lookup below fails.
            this.pageNumber = pageNumber;
            if(contentsCommonExtraInfo != null) {
	            // The count list is indexed by page; an index outside the list or a null list
	            // throws, the exception is printed, and the old text stays.
	            txtCardComment.setText(Utils.formatIntNumber(contentsCommonExtraInfo.getCardCommentCountList()
			            .get(pageNumber), context));
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 캐스트 컨텐츠 전체 댓글 정보를 세팅합니다.
     */
    public void setCoverCommentCount() {
        // Shows the total comment count on the cover row; nothing happens without common info.
        if(contentsCommonExtraInfo != null) {
            txtCoverComment.setText(Utils.formatIntNumber(contentsCommonExtraInfo.getAllCommentCount(), context));
        }
    }

    /**
     * 캐스트 전체 공유 정보를 세팅합니다.
     */
    public void setShareCount() {
        if(contentsCommonExtraInfo != null) {
            // A null share count is shown as 0.
            txtCoverShare.setText(Utils.formatIntNumber(contentsCommonExtraInfo.getShareCount() == null ? 0 : contentsCommonExtraInfo.getShareCount(), context));
        }
    }

	/**
	 * 댓글보기 엑션바 댓글보기 정보를 세팅합니다
	 */
	public void setActionCommentCount() {
		if(contentsCommonExtraInfo != null) {
			// A null total is shown as 0, the same number the cover row shows.
			txtActionComment.setText(Utils.formatIntNumber(contentsCommonExtraInfo.getAllCommentCount() != null ? contentsCommonExtraInfo.getAllCommentCount() : 0 , context));
		}
	}


    /**
     * Reads the liked state from personal info, or false without it, and applies it to both the
     * cover and card like icons.
     */
    public void setCoverLikeCount() {
        boolean isLike = contentsPersonalExtraInfo != null ? contentsPersonalExtraInfo.isLiked() : false;

        if (isLike) {
            btnCoverLike.setBackgroundResource(R.drawable.cast_k13_cover_like_on);
	        btnCardLike.setBackgroundResource(R.drawable.cast_k13_cover_like_on);
            // Only the cover row has a like count text, so only its colour follows the state.
            txtCoverlike.setTextColor(Color.parseColor("#18c3ca"));
        } else {
	        btnCoverLike.setBackgroundResource(R.drawable.cast_k13_cover_like_off);
            btnCardLike.setBackgroundResource(R.drawable.cast_k13_cover_like_off);
            txtCoverlike.setTextColor(Color.parseColor("#ffffff"));
        }

        if(contentsCommonExtraInfo != null) {
            txtCoverlike.setText(Utils.formatIntNumber(contentsCommonExtraInfo.getLikeCount(), context));
        }
    }

    /**
     * Same display as setCoverLikeCount, but it takes the liked state as an argument and does not
     * write it to the personal info.
     */
    public void changeLikeButtomIcon(boolean isLiked) {
        try {
            if (isLiked) {
                btnCoverLike.setBackgroundResource(R.drawable.cast_k13_cover_like_on);
                btnCardLike.setBackgroundResource(R.drawable.cast_k13_cover_like_on);
                txtCoverlike.setTextColor(Color.parseColor("#18c3ca"));
            } else {
                btnCoverLike.setBackgroundResource(R.drawable.cast_k13_cover_like_off);
                btnCardLike.setBackgroundResource(R.drawable.cast_k13_cover_like_off);
                txtCoverlike.setTextColor(Color.parseColor("#ffffff"));
            }

            // Unlike setCoverLikeCount, this also skips a null like count; any exception is
            // printed and swallowed.
            if(contentsCommonExtraInfo != null && contentsCommonExtraInfo.getLikeCount() != null) {
                txtCoverlike.setText(Utils.formatIntNumber(contentsCommonExtraInfo.getLikeCount(), context));
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes no view, only the marked flag on the stored personal info when it exists.
     */
    public void changeMyboxIcon(boolean isMarked) {
        if(contentsPersonalExtraInfo != null) {
            contentsPersonalExtraInfo.setMarked(isMarked);
        }
    }


    /**
     * 이벤트 바인딩
     */
    private OnIntervalClickListener thumClickListener = new OnIntervalClickListener(){
        @Override
        public void onIntervalClick(View v) {
            // Each listener below only forwards to bottomListener if one is set.
            if (bottomListener != null) {
                bottomListener.onThumListClicked();
            }
        }
    };

    /**
     * Used by both the cover share group and the card share icon, and always passes true.
     */
    private OnIntervalClickListener shareClickListener = new OnIntervalClickListener(){
        @Override
        public void onIntervalClick(View v) {
        	if (bottomListener != null) {
                bottomListener.onShareButtonShow(true);
            }
        }
    };

    /**
     * Shared by all four back buttons, so the receiver cannot tell which row was used.
     */
    private OnIntervalClickListener backClickListener = new OnIntervalClickListener() {
        @Override
        public void onIntervalClick(View v) {
            if (bottomListener != null) {
                bottomListener.onBackClicked();
            }
        }
    };

    /**
     * Bound only to the recommend row's refresh button.
     */
    private OnIntervalClickListener refreshClickListener = new OnIntervalClickListener() {
	    @Override
	    public void onIntervalClick(View v) {
			if (bottomListener != null) {
			    bottomListener.onRefreshClicked();
			}
	    }
    };

    /**
     * Handles all four comment controls, telling them apart by view id.
     */
    private OnIntervalClickListener commentClickListener = new OnIntervalClickListener() {
        @Override
        public void onIntervalClick(View v) {
            // 연속 클릭 방지: 1초 후 다시 활성화
            v.setEnabled(false);
            // Only one view is kept, so the delayed task re-enables the control clicked last.
            commentView = v;
            // The Handler is created on the click thread, so the re-enable also runs there, about
            // 1000 ms later.
            new Handler().postDelayed(new ClickableHandler(), 1000);
            if (bottomListener != null) {
                int id = v.getId();
                // The cover comment click needs common info for the contents id; without it, the
                // click is dropped after the control is disabled.
                if (id == R.id.cover_comment_view) {
                    if(contentsCommonExtraInfo != null) {
                        if (bottomListener != null) {
                            bottomListener.onCoverCommentClicked(contentsCommonExtraInfo.getContentsId());
                        }
                    }
                } else if (id == R.id.card_comment_view) {
                    if (bottomListener != null && contentsCommonExtraInfo != null && contents != null) {
                        // The card id comes from the card at the stored pageNumber; a null card
                        // list or a stale index throws here, and that exception is not caught.
                        bottomListener.onCardCommentClicked(contentsCommonExtraInfo.getContentsId(), contents.getCardList().get(pageNumber).getCardId());
                    }
                } else if (id == R.id.btn_action_comment) {
                        // The action icon and the action text both open all comments.
                        if (bottomListener != null) {
                            bottomListener.onShowAllComments();
                        }
                }  else if (id == R.id.txt_action_comment) {
	                if (bottomListener != null) {
		                bottomListener.onShowAllComments();
	                }
                }
            }
        }
    };

    /**
     * Re-enables the stored comment view; it must only be posted after commentView is set.
     */
    class ClickableHandler implements Runnable {
        @Override
        public void run() {
            commentView.setEnabled(true);
        }
    }


    /**
     * Both the cover and card like groups report onCoverLikeClicked; the icons change only when
     * the receiver calls changeLikeButtomIcon or setCoverLikeCount.
     */
    private OnIntervalClickListener likeClickListener = new OnIntervalClickListener() {
        @Override
        public void onIntervalClick(View v) {
            if (bottomListener != null) {
                int id = v.getId();
                if (id == R.id.cover_like_view) {
                    bottomListener.onCoverLikeClicked();
                } else if (id == R.id.card_like_view) {
                    bottomListener.onCoverLikeClicked();
                }
            }
        }
    };

    /**
     * Attaches the listener objects held in the fields; clear nulls those fields later, but the
     * views keep the attached objects.
     */
    private void bindEvent() {
        cardThumView.setOnClickListener(thumClickListener);
        coverLikeView.setOnClickListener(likeClickListener);
        cardLikeView.setOnClickListener(likeClickListener);
        coverCommentView.setOnClickListener(commentClickListener);
        cardCommentView.setOnClickListener(commentClickListener);
        coverShareView.setOnClickListener(shareClickListener);
        btnCardShare.setOnClickListener(shareClickListener);
        cardThumView.setOnClickListener(thumClickListener);
        btnActionComment.setOnClickListener(commentClickListener);
        txtActionComment.setOnClickListener(commentClickListener);
        coverBack.setOnClickListener(backClickListener);
        cardback.setOnClickListener(backClickListener);
        actionBack.setOnClickListener(backClickListener);
        recommendBack.setOnClickListener(backClickListener);
        recommendRefresh.setOnClickListener(refreshClickListener);
    }

    /**
     * Shown only by showCoverBottomViews; every other show method hides it.
     */
    private LinearLayout coverBottomView; // 커버화면일때 하단 버튼 뷰
    private LinearLayout coverLikeView;
    private LinearLayout coverCommentView;
    private LinearLayout coverShareView;
    private LinearLayout cardThumView;
    private TextView txtCoverlike, txtCoverComment, txtCoverShare;
    private ImageView btnCoverLike, btnCoverComment, btnCoverShare, btnCardThum, cardback;
    /**
     * Outer frame that holds all four rows; its height is set in initCoverBottomViews.
     */
    private FrameLayout bottomView; // 전체 하단 버튼 뷰
    /**
     * Serves both the normal card row and the ads row, depending on changeAdsViewStyle.
     */
    private RelativeLayout cardBottomView; //카드화면일때 하단 버튼 뷰
    private TextView txtCardPage;

    private ImageView btnCardLike, btnCardComment, btnCardShare,coverBack;
    private LinearLayout cardLikeView;
    private LinearLayout cardCommentView;
    /**
     * Shown only by showActionBottomViews.
     */
    private RelativeLayout actionBottomView; //전체 댓글보기 화면일때 하단 버튼 뷰
    private ImageView actionBack;
    private LinearLayout actionCommentView;
    private ImageView btnActionComment;
    private TextView txtCardComment;
    private TextView txtActionComment;
    /**
     * Shown only by showRecommendBottomViews; it holds the back and refresh buttons.
     */
    private RelativeLayout recommendBottomView;
    private ImageView recommendBack;
    private ImageView recommendRefresh;

    public OnContentBottomListener getBottomListener() {
        return bottomListener;
    }

    /**
     * May be set at any time; clicks read the current value when they fire.
     */
    public void setBottomListener(OnContentBottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    /**
     * 캐스트 컨텐츠 뷰어 하단 클릭 리스너 interface
     */
    public static interface OnContentBottomListener {
        /**
         * Receives the callbacks forwarded by this view's click listeners; the comment callbacks
         * carry the contents id from the common info and, for a card, its card id.
         */
        public void onBackClicked();
        public void onItemClick(Contents contents);
	    void onShowAllComments();
		void onShareButtonShow(boolean show);

		public void onCoverLikeClicked();
        public void onMyboxClicked();
        public void onDeleteMarkClicked();
        public void onRefreshClicked();
        public void onThumListClicked();

        /**
         * The id comes from contentsCommonExtraInfo.getContentsId and is passed as received.
         */
        public void onCoverCommentClicked(Integer contentsId);
	    void onCardCommentClicked(Integer contentsId, Integer cardId);


	    public void onSaveLog(String menuId, String reqData);
    }

    /**
     * After this call, clicks still reach the attached listener objects, but they find
     * bottomListener null and forward nothing; a comment click still disables its control for a
     * second.
     */
    public void clear() {
        bottomListener = null;

        setBottomListener(null);
        thumClickListener = null;
        likeClickListener = null;
        commentClickListener = null;
        shareClickListener = null;
        thumClickListener = null;
        likeClickListener = null;
        backClickListener = null;
        refreshClickListener = null;
    }
}
