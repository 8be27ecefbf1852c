/*
 * Drives a grid feed that mixes content thumbnails, pack rows and recommendation rows in one
 * untyped dataList. getContentType maps each object to a ViewTypes code, and onCreateViewHolder
 * inflates and sizes the matching holder. onBindViewHolder passes the object and position to
 * BaseCastViewHolder.setData. Bound BBC pack holders are collected in bbcPackArray so onPause can
 * pause their inner adapters, and onResume rebinds everything. The Activity is held weakly, and
 * each inflation reads it through that reference.
 */
package com.evmelix.castkit.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.Pack;
import com.evmelix.castkit.model.Recommend;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.viewholder.BBC1PackViewHolder;
import com.evmelix.castkit.viewholder.BaseCastViewHolder;
import com.evmelix.castkit.viewholder.FullThumbShortcutViewHolder;
import com.evmelix.castkit.viewholder.FullThumbVideoViewHolder;
import com.evmelix.castkit.viewholder.FullThumbViewHolder;
import com.evmelix.castkit.viewholder.RecommendedViewHolder;
import com.evmelix.castkit.viewholder.ThumbVideoViewHolder;
import com.evmelix.castkit.viewholder.ThumbViewHolder;
import com.evmelix.castkit.viewholder.TumblrPackViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.brirevio.recyclerview.holder.BlankHolder;

public class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /*
    * 0 THUMB_DEFALUT
    * 1 THUMB_VERTICAL
    * 2 THUMB_HORIZONTAL
    * 3 THUMB_DEFALUT_VIDEO
    * 4 THUMB_VERTICAL_VIDEO
    * 5 THUMB_HORIZONTAL_VIDEO
    * */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Public and mutable: code that edits it directly must call the notify methods itself, as
     * addItem and setDataList do.
     */
    public List<Object> dataList;

    /**
     * Each bind of a BBC pack holder appends it, so the same holder can appear more than once
     * until onPause empties the list.
     */
    ArrayList<BBC1PackViewHolder> bbcPackArray = new ArrayList<>();

    /**
     * Codes returned by getContentType and switched on in create and bind. getContentType never
     * returns THUMB_HORIZONTAL or THUMB_HORIZONTAL_VIDEO.
     */
    public interface ViewTypes {
        int THUMB_DEFALUT = 0;
        int THUMB_VERTICAL = 1;
        int THUMB_HORIZONTAL = 2;
        int THUMB_DEFALUT_VIDEO = 3;
        int THUMB_VERTICAL_VIDEO = 4;
        int THUMB_HORIZONTAL_VIDEO = 5;
        int THUMB_SHORTCUT = 6;
        int PACK_BBC_RECOMMEND = 10;
        int PACK_BBC_POOL = 11;
        int PACK_TUMBLR = 12;
        int RECOMMENDED = 40;
    }

    public ContentListAdapter(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.dataList = new ArrayList<>();
    }

    /**
     * Rebinds every row, which also re-adds the BBC pack holders that onPause removed.
     */
    public void onResume() {
        notifyDataSetChanged();
    }

    /**
     * Walks from the end, removing each holder as it pauses its inner adapter, so the list is
     * empty afterwards and later binds refill it.
     */
    public void onPause() {
        if (bbcPackArray != null && bbcPackArray.size() > 0) {
            for (int i = bbcPackArray.size() - 1; i >= 0; i--) {
                BBC1PackViewHolder pack = bbcPackArray.remove(i);
                pack.adapter.onPause();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        GridLayoutManager.LayoutParams lp;
        // Thumbnail types take their width and height from CastKit's configured thumbnail size.
        // The cast to GridLayoutManager.LayoutParams requires the RecyclerView to use a
        // GridLayoutManager.
        switch (viewType) {
            case ViewTypes.THUMB_DEFALUT:
                view = LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.cast_item_content_thumb_default, parent, false);
                holder = new ThumbViewHolder(activityWeakReference.get(), view);

                lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                lp.width = CastKit.getInstance().thumbnailViewWidth;
                lp.height = CastKit.getInstance().thumbnailViewHeight;
                holder.itemView.setLayoutParams(lp);

                break;
            case ViewTypes.THUMB_DEFALUT_VIDEO:
                view = LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.cast_item_content_thumb_default_video, parent, false);
                holder = new ThumbVideoViewHolder(activityWeakReference.get(), view);

                lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                lp.width = CastKit.getInstance().thumbnailViewWidth;
                lp.height = CastKit.getInstance().thumbnailViewHeight;
                holder.itemView.setLayoutParams(lp);

                break;
            case ViewTypes.THUMB_VERTICAL:
                view = LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.cast_item_content_thumb_full, parent, false);
                holder = new FullThumbViewHolder(activityWeakReference.get(), view);

                lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                lp.width = CastKit.getInstance().thumbnailViewWidth;
                lp.height = CastKit.getInstance().thumbnailViewHeight;
                holder.itemView.setLayoutParams(lp);

                break;
            case ViewTypes.THUMB_VERTICAL_VIDEO:
                view = LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.cast_item_content_thumb_full_video, parent, false);
                holder = new FullThumbVideoViewHolder(activityWeakReference.get(), view);

                lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                lp.width = CastKit.getInstance().thumbnailViewWidth;
                lp.height = CastKit.getInstance().thumbnailViewHeight;
                holder.itemView.setLayoutParams(lp);

                break;
            case ViewTypes.THUMB_SHORTCUT:
                view = LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.cast_item_content_shortcut_thumb_full, parent, false);
                holder = new FullThumbShortcutViewHolder(activityWeakReference.get(), view);

                lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                lp.width = CastKit.getInstance().thumbnailViewWidth;
                lp.height = CastKit.getInstance().thumbnailViewHeight;
                holder.itemView.setLayoutParams(lp);

                break;
            // Recommended rows keep the size set by their own layout.
            case ViewTypes.RECOMMENDED:
                view = LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.cast_item_content_recommended, parent, false);
                holder = new RecommendedViewHolder(activityWeakReference.get(), view);
                break;
            case ViewTypes.PACK_BBC_POOL:
            // Both BBC pack types share one layout and one holder class.
            case ViewTypes.PACK_BBC_RECOMMEND:
                view = LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.cast_item_content_pack_bbc1, parent, false);
                holder = new BBC1PackViewHolder(activityWeakReference.get(), view);

                lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                // Pack heights are given in 720-based units and converted by
                // Utils.getCalculatePx720: 488 for BBC packs and 470 for Tumblr packs.
                lp.height = Utils.getCalculatePx720(488);
                holder.itemView.setLayoutParams(lp);

                break;
            case ViewTypes.PACK_TUMBLR:
                view = LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.cast_item_content_pack_tumblr, parent, false);
                holder = new TumblrPackViewHolder(activityWeakReference.get(), view);

                lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                lp.height = Utils.getCalculatePx720(470);
                holder.itemView.setLayoutParams(lp);

                break;
            // Any other view type gets an empty View wrapped in a BlankHolder.
            default:
                holder = new BlankHolder(new View(activityWeakReference.get()));
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return getContentType(dataList.get(position));
    }

    /**
     * Starts from THUMB_DEFALUT, so an object of any other class is treated as a default
     * thumbnail. For Contents, shortcut takes precedence over vertical, and a non-empty thumbnail
     * video URL picks the video variant; a vertical item with a video URL gives 4.
     */
    public int getContentType(Object obj) {
        int viewType = ViewTypes.THUMB_DEFALUT;
        if (obj instanceof Contents) {
            Contents content = (Contents) obj;

            if (content.isShortcut()) {
                viewType = ViewTypes.THUMB_SHORTCUT;
            } else if (content.isVertical()) {
                if (TextUtils.isEmpty(content.getThumbnailVideoUrl())) {
                    viewType = ViewTypes.THUMB_VERTICAL;
                } else {
                    viewType = ViewTypes.THUMB_VERTICAL_VIDEO;
                }
            } else {
                if (TextUtils.isEmpty(content.getThumbnailVideoUrl())) {
                    viewType = ViewTypes.THUMB_DEFALUT;
                } else {
                    viewType = ViewTypes.THUMB_DEFALUT_VIDEO;
                }
            }
        } else if (obj instanceof Pack) {
            Pack pack = (Pack) obj;
            // equals is called on the constant's value, so a null pack type does not throw and
            // falls through to PACK_TUMBLR.
            if (Pack.PackType.BBC1.getValue().equals(pack.getPackType())) {
                viewType = ViewTypes.PACK_BBC_RECOMMEND;
            } else if (Pack.PackType.BBC2.getValue().equals(pack.getPackType())) {
                viewType = ViewTypes.PACK_BBC_POOL;
            } else {
                viewType = ViewTypes.PACK_TUMBLR;
            }
        } else if (obj instanceof Recommend) {
            viewType = ViewTypes.RECOMMENDED;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from dataList for this position rather than read from the
        // holder.
        int viewType = getItemViewType(position);

        // BBC pack holders are recorded here so onPause can reach their inner adapters.
        if (viewType == ViewTypes.PACK_BBC_RECOMMEND || viewType == ViewTypes.PACK_BBC_POOL) {
            bbcPackArray.add((BBC1PackViewHolder) holder);
        }

        switch (viewType) {
            case ViewTypes.THUMB_DEFALUT:
            case ViewTypes.THUMB_DEFALUT_VIDEO:
            case ViewTypes.THUMB_VERTICAL:
            case ViewTypes.THUMB_VERTICAL_VIDEO:
            case ViewTypes.THUMB_HORIZONTAL:
            case ViewTypes.THUMB_HORIZONTAL_VIDEO:
            case ViewTypes.THUMB_SHORTCUT:
            case ViewTypes.PACK_BBC_RECOMMEND:
            case ViewTypes.PACK_BBC_POOL:
            case ViewTypes.PACK_TUMBLR:
            case ViewTypes.RECOMMENDED:
                ((BaseCastViewHolder) holder).setData(dataList.get(position), position);
                break;
        }
    }

    /**
     * Appends and announces only the new last position: a list of 5 becomes 6, and position 5 is
     * notified.
     */
    public void addItem(Object obj) {
        if (dataList != null) {
            dataList.add(obj);
            notifyItemInserted(dataList.size() - 1);
        }
    }

    /**
     * Contents are replaced in place, so the list object held in dataList stays the same. Items
     * from datas are copied in, so later changes to datas do not reach the adapter.
     */
    public void setDataList(List<Object> datas) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        dataList.clear();
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying, so the caller must notify the adapter before the RecyclerView lays
     * out again.
     */
    public void clearContentList() {
        dataList.clear();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
