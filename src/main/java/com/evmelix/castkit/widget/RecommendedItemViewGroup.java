/*
 * Builds one recommended row. The constructor inflates the row layout into this view, and build
 * sets the row's fixed height and calls bind. bind fills the mark, thumbnail, title and uploader
 * from the Contents and sets what a tap does.
 */
package com.evmelix.castkit.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One recommended contents row (196 dp high): rank mark, thumbnail, title and uploader. A tap
 * opens the contents.
 */
public class RecommendedItemViewGroup extends LinearLayout {

    public RecommendedItemViewGroup(Context context) {
        super(context);
        // Inflation must come first, because bind finds the child views by their ids.
        inflate(context, R.layout.castkit_view_recommended_item, this);
    }

    /**
     * markResId 0 (no mark drawable for this rank) hides the mark.
     */
    public static RecommendedItemViewGroup build(Activity activity, Contents contents, int markResId) {
        RecommendedItemViewGroup view = new RecommendedItemViewGroup(activity);
        // The row takes the parent's full width, with 196 dp converted to pixels for this
        // activity.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utils.convertDIP2PX(activity, 196)));
        view.bind(contents, markResId);
        return view;
    }

    private void bind(Contents contents, int markResId) {
        ImageView mark = (ImageView) findViewById(R.id.recommended_mark);
        SimpleDraweeView thumbnail = (SimpleDraweeView) findViewById(R.id.recommended_thumbnail);
        TextView title = (TextView) findViewById(R.id.recommended_title);
        TextView uploader = (TextView) findViewById(R.id.recommended_uploader);

        if (markResId != 0) {
            mark.setImageResource(markResId);
            mark.setVisibility(VISIBLE);
        } else {
            mark.setVisibility(GONE);
        }
        // An empty thumbnail URL leaves the drawee as it was, and only a non-empty path is passed
        // through getFullImageUrl.
        if (!TextUtils.isEmpty(contents.getThumbnailUrl())) {
            thumbnail.setImageURI(ImageBaseService.getInstance().getFullImageUrl(contents.getThumbnailUrl()));
        }
        title.setText(contents.getTitle());
        uploader.setText(contents.getUploaderName());

        // The listener captures this Contents, so a tap opens the contents bound here even if the
        // row is later shown with other data.
        setOnClickListener(v -> CastKit.getInstance().showContentsDetail(getContext(), contents.getContentsId()));
    }
}
