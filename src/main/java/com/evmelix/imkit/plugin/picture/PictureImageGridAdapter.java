/*
 * Shows the list given by bindImagesData and keeps its own selection list. Each cell binding reads
 * that selection to draw its check number. A tap on the check goes through toggle, which enforces
 * MAX_SELECT, rebinds the whole grid and reports the new selection. A tap elsewhere reports the
 * item and its adapter position. bindSelectImages replaces the selection from outside and also
 * notifies the listener. Membership is tested with indexOf and contains, so it depends on
 * LocalMedia equality.
 */
package com.evmelix.imkit.plugin.picture;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evmelix.imkit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The picker's grid: a square cell per picture or video, with a check mark numbered in the order
 * of selection (at most 9) and, for videos, the length. The check toggles the selection; the rest
 * of the cell opens the preview.
 */
public class PictureImageGridAdapter extends RecyclerView.Adapter<PictureImageGridAdapter.ViewHolder> {
    /**
     * PicturePreviewActivity reads this too, so both screens refuse the tenth item.
     */
    public static final int MAX_SELECT = 9;

    public interface OnPhotoSelectChangedListener {
        void onChange(List<LocalMedia> selectImages);

        void onPictureClick(LocalMedia media, int position);
    }

    private final Context context;
    /**
     * Kept by reference, so the positions set in bindImagesData are written into the caller's
     * LocalMedia objects.
     */
    private List<LocalMedia> images = new ArrayList<>();
    /**
     * Ordered by time of selection; a cell's number is its index here plus one.
     */
    private List<LocalMedia> selectImages = new ArrayList<>();
    private OnPhotoSelectChangedListener listener;

    public PictureImageGridAdapter(Context context) {
        this.context = context;
    }

    public void setOnPhotoSelectChangedListener(OnPhotoSelectChangedListener listener) {
        this.listener = listener;
    }

    public void bindImagesData(List<LocalMedia> images) {
        this.images = images != null ? images : new ArrayList<LocalMedia>();
        for (int i = 0; i < this.images.size(); i++) {
            // Stores each item's grid index on the item itself; the preview sends this index back
            // in its selection event.
            this.images.get(i).setPosition(i);
        }
        notifyDataSetChanged();
    }

    /** The selection is kept as its own list, so the caller's list is not changed. */
    public void bindSelectImages(List<LocalMedia> selected) {
        selectImages = new ArrayList<>(selected != null ? selected : new ArrayList<LocalMedia>());
        // The listener is told, but no cells are rebound here, so the check numbers on screen
        // change only at the next bind.
        if (listener != null) {
            listener.onChange(selectImages);
        }
    }

    /**
     * Returns the live list: a caller's changes show at the next bind and count toward MAX_SELECT.
     */
    public List<LocalMedia> getSelectedImages() {
        return selectImages;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rc_picture_image_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LocalMedia media = images.get(position);
        Glide.with(context).load(new File(media.getPath())).into(holder.picture);
        // Classified by the MIME type string; only "video/..." items show the duration label.
        boolean video = PictureMimeType.isPictureType(media.getPictureType()) == PictureMimeType.TYPE_VIDEO;
        holder.duration.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            // Milliseconds to m:ss. For example, 125000 ms is 125 s, shown as 2:05. Minutes are
            // not folded into hours, so 3725 s shows as 62:05.
            long seconds = media.getDuration() / 1000;
            holder.duration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        }
        // -1 when not selected; equality decides, so an equal object from another list also counts
        // as selected.
        int order = selectImages.indexOf(media);
        holder.check.setSelected(order >= 0);
        holder.check.setText(order >= 0 ? String.valueOf(order + 1) : "");
        // Listeners are set again on every bind, so a recycled holder acts on the item it shows
        // now.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(media);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read at click time because items may have moved since binding; during a
                    // layout change this can be RecyclerView.NO_POSITION (-1).
                    listener.onPictureClick(media, holder.getAdapterPosition());
                }
            }
        });
    }

    private void toggle(LocalMedia media) {
        // Removing renumbers every later pick. For example, with A, B, C selected, removing A
        // makes B 1 and C 2.
        if (selectImages.contains(media)) {
            selectImages.remove(media);
        } else if (selectImages.size() >= MAX_SELECT) {
            Toast.makeText(context, context.getString(R.string.rc_picsel_selected_max, MAX_SELECT), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectImages.add(media);
        }
        // The numbers of the other selected cells may have moved too.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onChange(selectImages);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView check;
        final TextView duration;

        ViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.rc_picture);
            check = (TextView) itemView.findViewById(R.id.rc_picture_check);
            duration = (TextView) itemView.findViewById(R.id.rc_picture_duration);
        }
    }
}
