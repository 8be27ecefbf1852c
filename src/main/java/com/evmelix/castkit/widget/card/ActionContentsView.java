/*
 * Displays one related content item as a row with a thumbnail, a title and an optional
 * series-ordering label. Only the three-argument constructor inflates the layout and stores both
 * Contents objects, so setData needs that constructor; with the others the views and contents stay
 * null. Visibility of the label depends on the parent contents, while every shown value comes from
 * actionContents.
 */
package com.evmelix.castkit.widget.card;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Utils;

public class ActionContentsView extends RelativeLayout {
    private SimpleDraweeView thumbnail;
    private TextView title;
    private TextView ordering;
    private Contents contents;
    private Contents actionContents;

    public ActionContentsView(Context context) {
        super(context);
    }

    public ActionContentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionContentsView(Context context, Contents contents, Contents actionContents){
        super(context);

        this.contents = contents;
        this.actionContents = actionContents;

        initViews();
    }

    private void initViews(){
        LayoutInflater li = LayoutInflater.from(getContext());
        View view = li.inflate(R.layout.cast_action_item_view, this,true);

        thumbnail = (SimpleDraweeView)view.findViewById(R.id.thumbnail);

        title = (TextView)view.findViewById(R.id.title);
        // Line spacing is 14 px on a 720-wide reference, scaled by screen width. Example: width
        // 1080 gives 21 px.
        title.setLineSpacing((14 * CastKit.screenWidth / 720f) ,1f);
        // COMPLEX_UNIT_PX makes the computed value a raw pixel size rather than sp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(36));

        ordering = (TextView)view.findViewById(R.id.ordering);
        ordering.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(28));
        ordering.setPadding(7, 7, 8, 4);
    }

    public void setData(){
        // The stored thumbnail path is expanded to a full URL before it is handed to the image
        // view.
        thumbnail.setImageURI(Uri.parse(ImageBaseService.getInstance().getFullImageUrl(actionContents.getThumbnailUrl())));
        if(contents.isSeriesOrderingDisplayed()){
            ordering.setVisibility(VISIBLE);

            // The label is shown only when the parent enables series ordering and this item has a
            // non-empty ordering title.
            if(TextUtils.isEmpty(actionContents.getSeriesOrderingTitle())){
                ordering.setVisibility(GONE);
            }
        }else{
            ordering.setVisibility(GONE);
        }
        // The text is set even when the label is hidden, so toggling visibility later shows
        // current data.
        ordering.setText(actionContents.getSeriesOrderingTitle());
        title.setText(actionContents.getTitle());
    }
}
