/*
 * Shows the picture picker's folders in a RecyclerView and keeps two marks on the folder objects
 * themselves. The first is the selected count, which notifyDataCheckedStatus recomputes from the
 * current selection. The second is the checked flag, which a tap moves to the tapped folder before
 * passing that folder's name and media to the listener. bindFolderData replaces the list, and each
 * change redraws every row.
 */
package com.evmelix.imkit.plugin.picture;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.imkit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's folder list: cover, name, number of items and how many of them are selected. A tap
 * makes the folder the one shown and hands its name and media to the listener.
 */
public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String folderName, List<LocalMedia> images);
    }

    private final Context context;
    private List<LocalMediaFolder> folders = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public CatalogAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void bindFolderData(List<LocalMediaFolder> folders) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.folders = folders != null ? folders : new ArrayList<LocalMediaFolder>();
        notifyDataSetChanged();
    }

    /** Recounts, for each folder, how many of its items are in the selection. */
    public void notifyDataCheckedStatus(List<LocalMedia> selected) {
        for (LocalMediaFolder folder : folders) {
            int count = 0;
            for (LocalMedia media : folder.getImages()) {
                // contains relies on LocalMedia.equals, which compares paths, so a selection built
                // from another list still counts. The cost is folder items times selection size.
                if (selected.contains(media)) count++;
            }
            // Stored on the folder and read by onBindViewHolder; e.g. 2 of 30 items selected shows
            // a badge of 2, while 0 hides the badge.
            folder.setCheckedNum(count);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rc_picture_album_folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LocalMediaFolder folder = folders.get(position);
        holder.name.setText(folder.getName());
        holder.count.setText(context.getString(R.string.rc_picsel_folder_count, folder.getImages().size()));
        holder.checkedNum.setVisibility(folder.getCheckedNum() > 0 ? View.VISIBLE : View.GONE);
        holder.checkedNum.setText(String.valueOf(folder.getCheckedNum()));
        // Marks the row of the folder currently being shown.
        holder.itemView.setSelected(folder.isChecked());
        String cover = folder.getFirstImagePath();
        if (cover != null) {
            Glide.with(context).load(new File(cover)).into(holder.cover);
        } else {
            // Clears the recycled view so an empty folder does not keep another folder's cover.
            holder.cover.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag on every other folder, so at most one row is marked as shown.
                for (LocalMediaFolder each : folders) {
                    each.setChecked(each == folder);
                }
                // The whole list is redrawn because the previously checked row changes too, not
                // only the tapped one.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(folder.getName(), folder.getImages());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;
        final TextView checkedNum;

        ViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.rc_folder_cover);
            name = (TextView) itemView.findViewById(R.id.rc_folder_name);
            count = (TextView) itemView.findViewById(R.id.rc_folder_count);
            checkedNum = (TextView) itemView.findViewById(R.id.rc_folder_checked_num);
        }
    }
}
