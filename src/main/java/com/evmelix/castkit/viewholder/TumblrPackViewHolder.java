/*
 * Binds a Pack to a list row that shows a title, a subtitle, an uploader photo and up to three
 * thumbnail slots. Each slot is a frame holding an image and a progress bar. The constructor sizes
 * and spaces every child once through Utils.getCalculatePx720. setData then refills the same views
 * on each bind, so it must reset whatever an earlier bind changed: click listeners, controllers,
 * progress bars and visibility. Thumbnails load through Fresco controllers whose listeners show
 * the slot's progress bar on submit and hide it on success or failure. Tapping a thumbnail opens
 * the contents detail through CastKit, using the activity held in the weak reference.
 */
package com.evmelix.castkit.viewholder;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.Pack;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

public class TumblrPackViewHolder extends BaseCastViewHolder {

    /**
     * A weak reference does not by itself keep the activity reachable. showContentActivity passes
     * whatever get() returns, which is null once the activity has been collected.
     */
    private WeakReference<Activity> activityWeakReference;

    private TextView titleText;
    private TextView subTitleText;
    private SimpleDraweeView profileImage;
    private SimpleDraweeView thumb1;
    private SimpleDraweeView thumb2;
    private SimpleDraweeView thumb3;
    private ProgressBar progress1;
    private ProgressBar progress2;
    private ProgressBar progress3;
    /**
     * Each frame wraps one thumbnail and its progress bar. When a pack has fewer items than a
     * slot, setData hides that slot's frame rather than its image view.
     */
    private FrameLayout frame1,frame2,frame3;


    /**
     * Looks up every child once and overrides its layout params. The casts below require
     * titleText, profileImage and layout_thumb to sit in a RelativeLayout and the three frames to
     * sit in a LinearLayout. Any other parent type in the layout file throws ClassCastException
     * here.
     */
    public TumblrPackViewHolder(Activity activity, View view) {
        super(activity, view);

        activityWeakReference = new WeakReference<>(activity);

        titleText = view.findViewById(R.id.textview_title);
        subTitleText = view.findViewById(R.id.textview_subtitle);
        profileImage = view.findViewById(R.id.imageview_profile);
        frame1 = view.findViewById(R.id.frame_thumb1);
        frame2 = view.findViewById(R.id.frame_thumb2);
        frame3 = view.findViewById(R.id.frame_thumb3);
        thumb1 = view.findViewById(R.id.imageview_thumb1);
        thumb2 = view.findViewById(R.id.imageview_thumb2);
        thumb3 = view.findViewById(R.id.imageview_thumb3);
        progress1 = view.findViewById(R.id.progress1);
        progress2 = view.findViewById(R.id.progress2);
        progress3 = view.findViewById(R.id.progress3);
        LinearLayout thumblayout = view.findViewById(R.id.layout_thumb);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        params.topMargin = Utils.getCalculatePx720(66);
        params.leftMargin = Utils.getCalculatePx720(44);
        params.bottomMargin= Utils.getCalculatePx720(20);
        params.rightMargin= Utils.getCalculatePx720(34);
        titleText.setLayoutParams(params);

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(32));
        subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(28));

        RelativeLayout.LayoutParams paramsProfile = (RelativeLayout.LayoutParams) profileImage.getLayoutParams();
        paramsProfile.width = Utils.getCalculatePx720(120);
        paramsProfile.height = Utils.getCalculatePx720(120);
        paramsProfile.topMargin = Utils.getCalculatePx720(46);
        paramsProfile.rightMargin = Utils.getCalculatePx720(40);
        profileImage.setLayoutParams(paramsProfile);

        RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) thumblayout.getLayoutParams();
        paramsLayout.bottomMargin = Utils.getCalculatePx720(44);
        thumblayout.setLayoutParams(paramsLayout);

        LinearLayout.LayoutParams paramsT1 = (LinearLayout.LayoutParams) frame1.getLayoutParams();
        paramsT1.width = Utils.getCalculatePx720(210);
        paramsT1.height = Utils.getCalculatePx720(136);
        frame1.setLayoutParams(paramsT1);

        // The image views get the same 210 by 136 size as their frame. Their existing params are
        // changed in place rather than passed back through setLayoutParams, so no layout request
        // is issued here; the values take effect when the row is next measured.
        thumb1.getLayoutParams().width = Utils.getCalculatePx720(210);
        thumb1.getLayoutParams().height = Utils.getCalculatePx720(136);

        LinearLayout.LayoutParams paramsT2 = (LinearLayout.LayoutParams) frame2.getLayoutParams();
        paramsT2.width = Utils.getCalculatePx720(210);
        paramsT2.height = Utils.getCalculatePx720(136);
        // Slots two and three get a left margin of getCalculatePx720(8) as the gap between
        // thumbnails and slot one has none. The strip is therefore three widths plus two gaps
        // wide.
        paramsT2.leftMargin = Utils.getCalculatePx720(8);
        frame2.setLayoutParams(paramsT2);

        thumb2.getLayoutParams().width = Utils.getCalculatePx720(210);
        thumb2.getLayoutParams().height = Utils.getCalculatePx720(136);

        LinearLayout.LayoutParams paramsT3 = (LinearLayout.LayoutParams) frame3.getLayoutParams();
        paramsT3.width = Utils.getCalculatePx720(210);
        paramsT3.height = Utils.getCalculatePx720(136);
        paramsT3.leftMargin = Utils.getCalculatePx720(8);
        frame3.setLayoutParams(paramsT3);

        thumb3.getLayoutParams().width = Utils.getCalculatePx720(210);
        thumb3.getLayoutParams().height = Utils.getCalculatePx720(136);

        // Only vertical padding is set; horizontal spacing comes from the child margins set above.
        view.setPadding(0, Utils.getCalculatePx720(40), 0, Utils.getCalculatePx720(40));
    }

    /**
     * Returns at once for anything that is not a Pack, including null. In that case the row keeps
     * whatever the previous bind set.
     */
    @Override
    public void setData(Object entity, int position) {
        Pack pack = null;
        if (entity instanceof Pack) {
            pack = (Pack) entity;
        }
        if (pack == null)
            return;

        titleText.setText(pack.getTitle());
        subTitleText.setText(pack.getSubTitle() );
        // uid decides whether the subtitle and photo are clickable. The else branch clears both
        // listeners so that a recycled row does not keep opening the profile from an earlier pack.
        final Integer uid = pack.getUid();
        if (uid != null) {
            // The lambda captures only uid and builds a fresh User holding that id on each tap.
            View.OnClickListener profileClick = view -> {
                User user = new User();
                user.setUid(uid);
                showProfileActivity(user);
            };
            subTitleText.setOnClickListener(profileClick);
            profileImage.setOnClickListener(profileClick);
        }
        else {
            subTitleText.setOnClickListener(null);
            profileImage.setOnClickListener(null);
        }
        // The photo is set on every bind whether or not uid is present; ImageBaseService builds
        // the full URL from the pack's uploader value.
        profileImage.setImageURI(Uri.parse(ImageBaseService.getInstance().getFullUserPhotoUrl(pack.getUploaderUrl())));

        List<Contents> packItems = pack.getPackItems();
        // With no item list, only the three image views are hidden and the method returns. The
        // frames, progress bars and thumbnail click listeners are left as the previous bind set
        // them.
        if (packItems == null) {
            thumb1.setVisibility(View.GONE);
            thumb2.setVisibility(View.GONE);
            thumb3.setVisibility(View.GONE);

            return;
        }
        // Each of the three blocks below handles one slot. For example, size 2 fills slots one and
        // two and hides frame three, while size 5 fills all three slots and ignores the remaining
        // items.
        int size = packItems.size();
        if (size > 0) {
            final Contents contents1 = packItems.get(0);
            // A null entry still gets a visible thumbnail, but its image is cleared and it has no
            // click listener.
            if (contents1 != null) {
                // setOldController lets Fresco reuse the controller already attached to the
                // recycled view. The listener ties this slot's progress bar to the request,
                // showing it on submit and hiding it on either outcome.
                DraweeController controller1 = Fresco.newDraweeControllerBuilder()
                        .setUri(ImageBaseService.getInstance().getFullImageUrl(contents1.getThumbnailUrl()))
                        .setOldController(thumb1.getController())
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {
                                progress1.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                progress1.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                progress1.setVisibility(View.GONE);
                            }
                        })
                        .build();
                thumb1.setController(controller1);
            }
            else {
                // Clearing the controller drops the image left from the previous bind. The
                // progress bar is hidden here because no request will finish to hide it.
                thumb1.setController(null);
                progress1.setVisibility(View.GONE);
            }
            // The slot and its frame are made visible again because an earlier bind with null
            // packItems or a shorter list may have hidden them.
            frame1.setVisibility(View.VISIBLE);
            thumb1.setVisibility(View.VISIBLE);
            // The listener is rebuilt on every bind and is null for a null entry, so a tap never
            // opens the contents a recycled row showed before.
            thumb1.setOnClickListener(contents1 != null ? (view) -> showContentActivity(contents1) : null);
        }
        else {
            frame1.setVisibility(View.GONE);
        }
        if (size > 1) {
            // Same handling as slot one, using index 1 with thumb2, frame2 and progress2.
            final Contents contents2 = packItems.get(1);
            if (contents2 != null) {
                DraweeController controller2 = Fresco.newDraweeControllerBuilder()
                        .setUri(ImageBaseService.getInstance().getFullImageUrl(contents2.getThumbnailUrl()))
                        .setOldController(thumb2.getController())
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {
                                progress2.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                progress2.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                progress2.setVisibility(View.GONE);
                            }
                        })
                        .build();
                thumb2.setController(controller2);
            }
            else {
                thumb2.setController(null);
                progress2.setVisibility(View.GONE);
            }
            frame2.setVisibility(View.VISIBLE);
            thumb2.setVisibility(View.VISIBLE);
            thumb2.setOnClickListener(contents2 != null ? (view) -> showContentActivity(contents2) : null);
        }
        else {
            frame2.setVisibility(View.GONE);
        }
        if (size > 2) {
            // Same handling as slot one, using index 2 with thumb3, frame3 and progress3.
            final Contents contents3 = packItems.get(2);
            if (contents3 != null) {
                DraweeController controller3 = Fresco.newDraweeControllerBuilder()
                        .setUri(ImageBaseService.getInstance().getFullImageUrl(contents3.getThumbnailUrl()))
                        .setOldController(thumb3.getController())
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {
                                progress3.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                progress3.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                progress3.setVisibility(View.GONE);
                            }
                        })
                        .build();
                thumb3.setController(controller3);
            }
            else {
                thumb3.setController(null);
                progress3.setVisibility(View.GONE);
            }

            frame3.setVisibility(View.VISIBLE);
            thumb3.setVisibility(View.VISIBLE);
            thumb3.setOnClickListener(contents3 != null ? (view) -> showContentActivity(contents3) : null);
        }
        else {
            frame3.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the detail screen by contents id through the shared CastKit instance, passing whatever
     * activity the weak reference still holds.
     */
    private void showContentActivity(Contents contents) {
        CastKit.getInstance().showContentsDetail(activityWeakReference.get(), contents.getContentsId());
    }

    /**
     * The body is empty in this class, so the profile listeners set in setData have no effect
     * unless a subclass overrides this public method.
     */
    public void showProfileActivity(User user) {
    }
}
