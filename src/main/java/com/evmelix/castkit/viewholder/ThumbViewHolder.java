/*
 * Binds a Contents item to an image card with a black title, an optional series ordering label and
 * a progress bar during image loading; a tap opens the item's detail screen. The constructor finds
 * the views, styles the ordering label and sets rounded corners on the image hierarchy once.
 * setData sets visibility, title margin and text on each bind. It then loads the thumbnail through
 * Fresco with animation autoplay, tracking load state in the progress bar.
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

public class ThumbViewHolder extends BaseCastViewHolder {

    private SimpleDraweeView imageView;
    private TextView ordering;
    private TextView seriesShortTitle;
    private TextView title;
    private ProgressBar progress;

    private boolean isEdit;
    private View roundView;

    public ThumbViewHolder(Activity context, View itemView) {
        super(context, itemView);

        this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageview);
        this.ordering = (TextView) itemView.findViewById(R.id.default_thumb_ordering);
        this.seriesShortTitle = (TextView) itemView.findViewById(R.id.default_thumb_series_short_title);
        this.title = (TextView) itemView.findViewById(R.id.title);
        this.progress = (ProgressBar) itemView.findViewById(R.id.progress);
        this.roundView = itemView.findViewById(R.id.roundView);

        // One centered line without font padding keeps short ordering labels centered in their
        // box.
        this.ordering.setSingleLine(true);
        this.ordering.setIncludeFontPadding(false);
        this.ordering.setGravity(Gravity.CENTER);
        this.title.setTextColor(Color.BLACK);
        // Adds Utils.getCalculatePx720(4) of line spacing with a multiplier of 1, so base spacing
        // is kept.
        title.setLineSpacing(Utils.getCalculatePx720(4), 1);

        // The 8 dp corner radius is set once per holder; binds replace only the controller.
        RoundingParams cornersRadius = new RoundingParams();
        cornersRadius.setCornersRadius(Utils.convertDIP2PX(activityWeakReference.get(), 8));

        this.imageView.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(activityWeakReference.get().getResources())
                .setRoundingParams(cornersRadius).build());
    }

    @Override
    public void setData(Object data, int position) {
        super.setData(data, position);
        // Null or non-Contents data returns early, leaving the previous bind's views in place.
        if (data == null || !(data instanceof Contents)) return;
        Contents contents = (Contents) data;

        if (contents == null) return;

        // The ordering row needs both the flag and a non-empty ordering title. The title margin is
        // set in both branches so a recycled view never keeps the other layout's margin.
        if (contents.isSeriesOrderingDisplayed() && !TextUtils.isEmpty(contents.getSeriesOrderingTitle())) {
            ordering.setVisibility(View.VISIBLE);
            seriesShortTitle.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            // The title margin here is getCalculatePx720(4), smaller than the 6 used by the other
            // card types.
            layoutParams.topMargin = Utils.getCalculatePx720(4);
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

        // setOldController lets Fresco reuse the recycled view's controller.
        // setAutoPlayAnimations(true) starts animated images playing once they load.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setUri(ImageBaseService.getInstance().getFullImageUrl(contents.getThumbnailUrl()))
                .setOldController(imageView.getController())
                .setAutoPlayAnimations(true);
        // Progress shows on submit and hides on failure or the final image; intermediate images
        // leave it showing.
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

        // The click listener is rebound each time, so it opens the current item.
        itemView.setOnClickListener(v -> {
            if (contents != null) {
                showContentActivity(contents);
            }
        });
    }

    /**
     * Opens the detail screen by contents id through CastKit, using the activity reference.
     */
    private void showContentActivity(Contents contents) {
        CastKit.getInstance().showContentsDetail(activityWeakReference.get(), contents.getContentsId());
    }
}
