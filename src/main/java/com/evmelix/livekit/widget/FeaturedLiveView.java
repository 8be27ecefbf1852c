/*
 * A card for one featured live item. The index-and-Sprints constructor inflates the layout into
 * this view and fills the thumbnail, title and live badge from the Sprints object. The other
 * constructors do neither, so their child views stay null.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.livekit.R;
import com.evmelix.livekit.model.Sprints;

public class FeaturedLiveView extends RelativeLayout {

    private int index;
    private Sprints sprints;
    private SimpleDraweeView thumbnail;
    private ImageView statusImg;
    private TextView titleTxt;

    public FeaturedLiveView(Context context, int index, Sprints sprints) {
        super(context);
        this.index = index;
        this.sprints = sprints;
        initView();
        loadingData();
    }

    public FeaturedLiveView(Context context) {
        super(context);
    }

    public FeaturedLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeaturedLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        // The system list selector gives the card a pressed highlight.
        setBackgroundResource(android.R.drawable.list_selector_background);
        // Passing this as root attaches the inflated layout to this view, and the returned root is
        // this view itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.lq_item_live_featured, this);
        thumbnail = (SimpleDraweeView) root.findViewById(R.id.thumbnail);
        statusImg = (ImageView) root.findViewById(R.id.lq_live_status);
        titleTxt = (TextView) root.findViewById(R.id.titleTxt);
    }

    private void loadingData() {
        thumbnail.setImageURI(Uri.parse(sprints.getThumbnail()));
        titleTxt.setText(sprints.getTitle());
        // The status image shows only when the item is live.
        statusImg.setVisibility(sprints.isLive() ? VISIBLE : GONE);
    }
}
