/*
 * Binds a Contents item to a card with a rounded image, an optional series ordering label and a
 * white title, and opens the item's detail screen on tap. The constructor looks up the child views
 * once and fixes their styling and the image's corner rounding. setData runs on each bind: it sets
 * visibility, margins and text, then starts an image load through Fresco. A listener on that load
 * shows the progress bar while loading and hides it on success or failure. Clicks go through
 * CastKit using the activity held by weak reference.
 */
package com.evmelix.castkit.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Utils;

import java.lang.ref.WeakReference;

public class FullThumbViewHolder extends BaseCastViewHolder {

    /**
     * Held weakly so a retained view holder does not keep the activity alive; every use calls
     * get() and relies on the activity still existing.
     */
    private WeakReference<Activity> activityWeakReference;
    private SimpleDraweeView imageView;
    private TextView ordering;
    private TextView seriesShortTitle;
    private TextView title;
    private ProgressBar progress;
    private View maskRound;

    private boolean isEdit;

    public FullThumbViewHolder(Activity context, View itemView) {
        super(context, itemView);
        activityWeakReference = new WeakReference<Activity>(context);
        this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
        this.ordering = (TextView) itemView.findViewById(R.id.full_thumb_ordering);
        this.seriesShortTitle = (TextView) itemView.findViewById(R.id.full_thumb_series_short_title);
        this.title = (TextView) itemView.findViewById(R.id.title);
        this.progress = (ProgressBar) itemView.findViewById(R.id.progress);
        this.maskRound = itemView.findViewById(R.id.mask_round);

        // The ordering label is kept to one centered line without extra font padding, so a short
        // label sits centered in its box.
        this.ordering.setSingleLine(true);
        this.ordering.setIncludeFontPadding(false);
        this.ordering.setGravity(Gravity.CENTER);
        this.title.setTextColor(Color.WHITE);
        // Adds Utils.getCalculatePx720(3) of extra line spacing; the multiplier of 1 leaves the
        // base spacing unchanged.
        title.setLineSpacing(Utils.getCalculatePx720(3), 1);

        // The 8 dp corner radius is converted to device pixels. The hierarchy is set once here,
        // and each bind only swaps the controller.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(Utils.convertDIP2PX(activityWeakReference.get(), 8));

        this.imageView.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(activityWeakReference.get().getResources())
                .setRoundingParams(roundingParams).build());

        // The rounding mask view is shown for every item this holder binds.
        maskRound.setVisibility(View.VISIBLE);
    }

    @Override
    public void setData(Object data, int position) {
        super.setData(data, position);
        // Null or non-Contents data returns early, leaving the views as the previous bind left
        // them.
        if (data == null || !(data instanceof Contents)) return;
        Contents contents = (Contents) data;

        if (contents == null) return;

        // The ordering row appears only when the flag is set and the ordering title is non-empty;
        // a set flag with an empty title falls to the else branch. Both branches set the title's
        // top margin, so a recycled view never keeps the other layout's margin.
        if (contents.isSeriesOrderingDisplayed() && !TextUtils.isEmpty(contents.getSeriesOrderingTitle())) {
            ordering.setVisibility(View.VISIBLE);
            seriesShortTitle.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.topMargin = Utils.getCalculatePx720(6);
            title.setLayoutParams(layoutParams);

            ordering.setText(contents.getSeriesOrderingTitle());
            seriesShortTitle.setText(contents.getSeriesShortTitle());
        } else {
            ordering.setVisibility(View.GONE);
            seriesShortTitle.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            // Without the ordering row, the title sits 12 dp below its anchor.
            layoutParams.topMargin = Utils.convertDIP2PX(activityWeakReference.get(), 12);
            title.setLayoutParams(layoutParams);
        }

        title.setText(contents.getTitle());

        // setOldController passes the recycled view's previous controller to Fresco so it can be
        // reused rather than replaced.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setUri(ImageBaseService.getInstance().getFullImageUrl(contents.getThumbnailUrl()))
                .setOldController(imageView.getController());
        // Progress follows the request: it shows on submit and hides on failure or on the final
        // image. Intermediate images leave it showing.
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFinalImageSet(
                    String id,
                    ImageInfo imageInfo,
                    Animatable anim) {
                progress.setVisibility(View.GONE);
            }
        };

        DraweeController controller = builder
                .setControllerListener(controllerListener)
                .build();
        imageView.setController(controller);

        // The listener is replaced on every bind, so a tap opens the item currently bound.
        itemView.setOnClickListener(v -> {
            if (contents != null) {
                showContentActivity(contents);
            }
        });
    }

    /**
     * Passes only the contents id, opening details from the weakly held activity.
     */
    private void showContentActivity(Contents contents) {
        CastKit.getInstance().showContentsDetail(activityWeakReference.get(), contents.getContentsId());
    }
}
