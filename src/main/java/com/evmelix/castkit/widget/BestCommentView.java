/*
 * Builds a fixed layout that shows one comment's author photo, name, text and like count, sized
 * from the screen width passed in. The constructor runs four steps in turn: it inflates and looks
 * up the child views, resizes them against a 720-pixel-wide baseline, copies the Comment's values
 * into them, then attaches click handlers. Clicks on the photo or the name report the commenter
 * through onBestCommentClickListener, and clicks on the text report a comment click. The handlers
 * read the listener only when a click happens, so it can be set after construction.
 */
package com.evmelix.castkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Comment;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Utils;

/**
 * 用来显示Best comment的view
 */
public class BestCommentView extends RelativeLayout {

    private Context context;
    private SimpleDraweeView profile;
    private LinearLayout commentTopView;
    private LinearLayout commentView;
    private TextView userName;
    private TextView txtCommentDescription;
    private RelativeLayout centerLayout;
    private TextView txtCommentLike;
    private ImageView btnCommentLike;
    /**
     * Width in pixels that every size in initViews is scaled from; each design value is multiplied
     * by screenWidth / 720.
     */
    private int screenWidth;
    /**
     * May be null; loadingData then sets nothing and hasBestComment returns false.
     */
    private Comment comment;

    /**
     * Null until setBestCommentClickListener is called; each click handler checks it and does
     * nothing while it is null.
     */
    private onBestCommentClickListener bestCommentClickListener;



    /**
     * Callback for clicks: onProfileClicked gets a new User that carries only the comment's uid,
     * and onCommentClicked carries no data.
     */
    public interface onBestCommentClickListener{
        void onProfileClicked(User user);

        void onCommentClicked();
    }



    /**
     * The order matters: findViewById fills the fields that initViews and loadingData use, and
     * bindEvent runs last, once the views exist. The isLast argument is not read here.
     */
    public BestCommentView(Context context, Comment comment, int screenWidth, boolean isLast) {
        super(context);
        this.context = context;
        this.comment = comment;
        this.screenWidth = screenWidth;

        findViewById();
        initViews();
        loadingData();
        bindEvent();
    }

    private void findViewById(){
        this.setBackgroundColor(Color.TRANSPARENT);

        // Attaches the inflated layout to this view, so the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.cast_best_comment_view, this);

        profile = (SimpleDraweeView) view.findViewById(R.id.profile);
        commentTopView = (LinearLayout) view.findViewById(R.id.comment_top_view);
        userName = (TextView) view.findViewById(R.id.user_name);
        txtCommentDescription = (TextView) view.findViewById(R.id.txt_comment_description);
        // Lets the description scroll inside its own bounds when its text is taller than the view.
        txtCommentDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
        centerLayout = (RelativeLayout) view.findViewById(R.id.center_view);
        commentView = (LinearLayout) view.findViewById(R.id.comment_view);
        txtCommentLike = (TextView) view.findViewById(R.id.txt_comment_like);
        btnCommentLike = (ImageView) view.findViewById(R.id.btn_comment_like);
    }
    private void initViews(){

        // Every size below is a design value for a 720-pixel width, scaled to screenWidth. For
        // screenWidth 1080 this top margin is 30 * 1080 / 720 = 45 px, and the profile becomes 105
        // px square. Each result is truncated by the int cast.
        int topMargin = (int) (screenWidth * 30 / 720f);
        RelativeLayout.LayoutParams params = (LayoutParams) profile.getLayoutParams();
        params.width = (int) (screenWidth * 70 / 720f);
        params.height = (int) (screenWidth * 70 / 720f);
        params.leftMargin = (int) (screenWidth * 40 / 720f);
        params.topMargin = topMargin;
        profile.setLayoutParams(params);

        RelativeLayout.LayoutParams comTopParams = (LayoutParams) commentTopView.getLayoutParams();
        comTopParams.leftMargin = (int) (screenWidth * 24 / 720f);
        comTopParams.rightMargin = (int) (screenWidth * 166 / 720f);
        comTopParams.topMargin = topMargin;
        commentTopView.setLayoutParams(comTopParams);

        RelativeLayout.LayoutParams comParams = (LayoutParams) centerLayout.getLayoutParams();
        comParams.topMargin = (int) (screenWidth * 30 / 720f);
        centerLayout.setLayoutParams(comParams);

        RelativeLayout.LayoutParams comContentParam = (LayoutParams) commentView.getLayoutParams();
        comContentParam.width = (int) (screenWidth * 132 / 720f);
        comContentParam.topMargin = (int) (screenWidth * 14 / 720f);
        comContentParam.leftMargin = (int) (screenWidth * 58 / 720f);
        commentView.setLayoutParams(comContentParam);

        LinearLayout.LayoutParams likeIconParams = (LinearLayout.LayoutParams) btnCommentLike.getLayoutParams();
        likeIconParams.width = (int) (screenWidth * 22 / 720f);
        likeIconParams.height = (int) (screenWidth * 16 / 720f);
        likeIconParams.rightMargin = (int) (screenWidth * 8 / 720f);
        btnCommentLike.setLayoutParams(likeIconParams);

        // Text sizes are given in raw pixels so they scale by the same ratio as the layout; at
        // 1080 wide the name is 24 * 1080 / 720 = 36 px.
        userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 24 / 720f);
        userName.setTextColor(Color.parseColor("#6dd0cd"));
        txtCommentDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 24 / 720f);
        txtCommentDescription.setTextColor(Color.rgb(215, 215, 215));
        txtCommentDescription.setLineSpacing(screenWidth * 10 / 720f, 1f);

        txtCommentLike.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 20 / 720f);
        txtCommentLike.setTextColor(Color.parseColor("#d7d7d7"));
    }

    private void loadingData() {
        // With a null comment nothing is set and the inflated defaults stay.
        if (comment != null) {
            // Empty photo, name or text values are skipped, which leaves whatever the layout shows
            // for them.
            if (!TextUtils.isEmpty(comment.getUserPhoto())) {
                profile.setImageURI(ImageBaseService.getInstance().getFullUserPhotoUrl(comment.getUserPhoto()));
            }

            if (!TextUtils.isEmpty(comment.getUserName())) {
                // The name passes through Utils.getLimitText with a limit of 14 before display.
                userName.setText(Utils.getLimitText(comment.getUserName(), 14));
            }

            if (!TextUtils.isEmpty(comment.getText())) {
                txtCommentDescription.setText(comment.getText());
            }

            txtCommentLike.setText(comment.getLikeCount().toString());
        }

    }

    private void bindEvent(){
        // The photo and the name behave the same way: both send a new User that holds only the
        // comment's uid.
        profile.setOnClickListener(view -> {
            if (bestCommentClickListener != null && comment != null){
                User user = new User();
                user.setUid(comment.getUid());
                bestCommentClickListener.onProfileClicked(user);
            }
        });
        userName.setOnClickListener(view -> {
            if (bestCommentClickListener != null && comment != null){
                User user = new User();
                user.setUid(comment.getUid());
                bestCommentClickListener.onProfileClicked(user);
            }
        });
        // A comment click sends no comment data, so only the listener is checked here.
        txtCommentDescription.setOnClickListener(view -> {
            if (bestCommentClickListener != null){
                bestCommentClickListener.onCommentClicked();
            }
        });


    }

    /**
     * 判断是否有Best comment
     */
    public boolean hasBestComment() {
        // A missing comment counts as no best comment; otherwise the Comment's own flag decides.
        if (comment == null) {
            return false;
        }
        return comment.isBest();
    }

    public onBestCommentClickListener getBestCommentClickListener() {
        return bestCommentClickListener;
    }

    public void setBestCommentClickListener(onBestCommentClickListener bestCommentClickListener) {
        this.bestCommentClickListener = bestCommentClickListener;
    }
}
