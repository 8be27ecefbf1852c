/*
 * Shows recommended contents as a list of cards in a RecyclerView, built on a header/footer
 * adapter base with both header and footer turned off. Callers feed items through addItem, which
 * skips any item whose contents id is already held, and empty the list through clear. Neither of
 * those refreshes the view, so onResume or another notifyDataSetChanged call must follow them.
 * Each card's holder sizes its thumbnail from the CastKit screen size. setData then fills the card
 * from dataList at the bound position and forwards taps to the registered
 * OnContentsItemClickListener.
 */
package com.evmelix.castkit.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Logger;
import com.evmelix.castkit.utils.LoggerFactory;
import com.evmelix.castkit.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContentsRecommendAdapter extends HeaderRecyclerViewAdapterV2 {

    private final Logger logger = LoggerFactory.getLogger(ContentsRecommendAdapter.class);

    private String loadTime;
    /**
     * Backing list for every basic item; the positions handed to onBindBasicItemView index
     * straight into it.
     */
    private List<Contents> dataList;
    private OnContentsItemClickListener onContentsItemClickListener;
    private Context context;


    public ContentsRecommendAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<Contents>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView attaches the row itself, while
        // passing the parent still applies the layout's params.
        return new ContentsRecommendHolder(context, LayoutInflater.from(context).inflate(R.layout.cast_contents_recommend_item_view, parent, false));
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ((ContentsRecommendHolder) holder).setData(position);
    }

    @Override
    public int getBasicItemCount() {
        return dataList.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // Every row uses the single view type 0, so every holder is a ContentsRecommendHolder and
        // the cast in onBindBasicItemView holds.
        return 0;
    }

    @Override
    public boolean useHeader() {
        // Header and footer are both disabled; their create methods return null and their bind
        // methods do nothing.
        return false;
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    public void onResume() {
        // Rebinds every row, which also shows any clear or addItem done since the last refresh.
        notifyDataSetChanged();
    }

    public void setOnContentsItemClickListener(OnContentsItemClickListener onContentsItemClickListener) {
        this.onContentsItemClickListener = onContentsItemClickListener;
    }

    public void clear() {
        // Does not notify the RecyclerView, so rows stay stale until a refresh such as onResume.
        dataList.clear();
    }

    /**
     * Appends, in their given order, only the entries whose contents id is not already in
     * dataList. Each entry's contents id must be non-null, since equals is called on it. Example:
     * with held ids [a, b] and incoming ids [b, c], only c is appended.
     */
    public void addItem(List<Contents> list) {

        List<Contents> newList = new ArrayList<Contents>();
        for (int position = 0; position < list.size(); position++) {
            Contents entry = list.get(position);

            boolean isExists = false;

            // Linear scan of the held items, so a call costs incoming size times held size
            // comparisons.
            for (int otherIndex = 0; otherIndex < dataList.size(); otherIndex++) {
                Contents other = dataList.get(otherIndex);
                if (entry.getContentsId().equals(other.getContentsId())) {
                    isExists = true;
                    break;
                }
            }

            if (!isExists) {
                newList.add(entry);
            }
        }

        // New entries are added only after the loop, so they are compared against dataList but not
        // with each other; two entries sharing an id in one call are both kept.
        dataList.addAll(newList);
    }

    public void setLoadTime(String loadTime) {
        this.loadTime = loadTime;
    }

    /**
     * Inner, non-static class so each holder can read the adapter's dataList and click listener.
     */
    public class ContentsRecommendHolder extends RecyclerView.ViewHolder {

        Context context;

        private SimpleDraweeView contentsThumbImage;

        private ImageView seriesImage;

        private TextView title;

        public ContentsRecommendHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            initializeView(itemView);
        }

        private void initializeView(View view) {
            contentsThumbImage = (SimpleDraweeView) view.findViewById(R.id.background);
            seriesImage = (ImageView) view.findViewById(R.id.recommendSeriesBanner);
            title = (TextView) view.findViewById(R.id.title);

            // Sizes the thumbnail to half of the screen size left after subtracting a scaled
            // margin, rounding down by integer division. With screenWidth 1080 and
            // getCalculatePx720(120) returning 120, the width is (1080 - 120) / 2 = 480.
            android.view.ViewGroup.LayoutParams params = contentsThumbImage.getLayoutParams();
            params.height = (CastKit.getInstance().screenHeight - Utils.getCalculatePx720(250)) / 2;
            params.width = (CastKit.getInstance().screenWidth - Utils.getCalculatePx720(120)) / 2;

            // The size is given in raw pixels with COMPLEX_UNIT_PX, so the already scaled value is
            // not scaled again by density.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(26));
        }

        public void setData(final int position) {
            final Contents contents = dataList.get(position);
            if (contents == null)
                return;

            String url = ImageBaseService.getInstance().getFullImageUrl(contents.getCoverUrl());
            Uri uri = Uri.parse(url);

            contentsThumbImage.setImageURI(uri);
            title.setText(contents.getTitle());


            // Equals is called on the PAST value, so a null contents type simply hides the series
            // banner.
            if(Contents.ContentsType.PAST.getValue().equals(contents.getContentsType())){
                seriesImage.setVisibility(View.VISIBLE);
            } else {
                seriesImage.setVisibility(View.GONE);
            }

            // A fresh listener replaces the one left from this row's earlier item. The listener
            // field is read at click time, so a listener set after binding still gets taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onContentsItemClickListener != null) {
                        onContentsItemClickListener.onClick(contents, position);
                    }
                }
            });
        }

    }

    public static interface OnContentsItemClickListener {
        void onClick(Contents contents, int position);
    }
}
