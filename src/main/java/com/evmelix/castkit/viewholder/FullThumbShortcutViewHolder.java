/*
 * Binds a Contents item onto a shortcut tile made of a rounded coloured overlay, a title, a link
 * label, and a background image with a progress spinner. setData first calls the base class, then
 * ignores any data that is not a Contents. The overlay colour comes from the model's thumbnail
 * colour, which is given a leading '#' if it lacks one and written back to the model. The
 * background image loads through a Fresco controller whose listener shows the progress bar while
 * loading and hides it when loading ends.
 */
package com.evmelix.castkit.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.OnIntervalClickListener;
import com.evmelix.castkit.utils.Utils;

import java.lang.ref.WeakReference;

public class FullThumbShortcutViewHolder extends BaseCastViewHolder {

    private WeakReference<Activity> activityWeakReference;
    private View shortcutOverlay;
    private SimpleDraweeView background;
    private TextView shortcutTitle;
    private TextView shortcutLabel;
    private ProgressBar progress;


    public FullThumbShortcutViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
        activityWeakReference = new WeakReference<>(activity);
        shortcutOverlay = itemView.findViewById(R.id.shortcut_overlay);
        background = (SimpleDraweeView) itemView.findViewById(R.id.shortcut_background);
        shortcutTitle = (TextView) itemView.findViewById(R.id.shortcut_title);
        shortcutLabel = (TextView) itemView.findViewById(R.id.shortcut_label);
        progress = (ProgressBar) itemView.findViewById(R.id.progress);
        // Adds the computed pixel amount as extra spacing between title lines, with the
        // line-height multiplier left at 1.0.
        shortcutTitle.setLineSpacing(Utils.getCalculatePx720(3),1.0f);
    }

    @Override
    public void setData(Object data, int position) {
        super.setData(data, position);
        if (data != null && data instanceof Contents) {
            Contents contents = (Contents) data;

            // An empty or null colour skips the overlay update, so the overlay keeps whatever
            // background it had before.
            String thumbnailColor = contents.getThumbnailColor();
            if (!TextUtils.isEmpty(thumbnailColor)) {
                // For example, "1a2b3c" becomes "#1a2b3c". Writing the result back to the model
                // means later binds of the same item skip the prefixing step.
                if (!thumbnailColor.startsWith("#")) {
                    thumbnailColor = "#" + thumbnailColor;
                    contents.setThumbnailColor(thumbnailColor);
                }

                RoundedColorDrawable roundedColorDrawable = null;
                try {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse. The catch only logs it, leaving the overlay's previous background in
                    // place.
                    roundedColorDrawable = new RoundedColorDrawable(Color.parseColor(thumbnailColor));
                    // The corner radius is 8 dp, converted to pixels using the activity held in
                    // the weak reference.
                    roundedColorDrawable.setRadius(Utils.convertDIP2PX(activityWeakReference.get(), 8));
                    shortcutOverlay.setBackground(roundedColorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            shortcutTitle.setText(contents.getTitle());

            shortcutLabel.setText(contents.getShortcutLinkTitle());

            // Passing the view's current controller to setOldController lets Fresco reuse it when
            // the recycled view is bound to a new URL.
            PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setUri(ImageBaseService.getInstance().getFullImageUrl(contents.getThumbnailUrl()))
                    .setOldController(background.getController());

            // The spinner appears when the request is submitted and hides on failure or when the
            // final image is set. Intermediate images leave it showing.
            draweeControllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    progress.setVisibility(View.GONE);
                }
            });
            background.setController(draweeControllerBuilder.build());

            View.OnClickListener clickListener = new OnIntervalClickListener() {
                @Override
                public void onIntervalClick(View v) {

                }
            };

            itemView.setOnClickListener(clickListener);
        }
    }
}
