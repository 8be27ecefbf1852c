/*
 * Shows each package as a toggle button and keeps at most one of them checked. The chosen
 * package's id and name go to the listener given to the constructor. The adapter holds on to the
 * last checked button so the next click can uncheck it before checking its own.
 */
package com.evmelix.plusservice.adapter.mnbc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.MNBCPackageListModel;

import java.util.List;

public class MNBCCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MNBCPackageListModel.Package> listData;
    /**
     * Button checked by the last click, or null before any click; checking a new button unchecks
     * this one.
     */
    private ToggleButton prevCheckedButton = null;
    private ChosenCategoryListener listener;

    public interface ChosenCategoryListener {
        void onChosenCategory(long categoryId, String categoryName);
    }

    public MNBCCategoryListAdapter(Context context, List<MNBCPackageListModel.Package> listData, ChosenCategoryListener listener) {
        this.context = context;
        this.listData = listData;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.button_toggle_round_corner_10, parent, false);
        return new ItemViewHolderByCategory(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolderByCategory) {
            populateCategory((ItemViewHolderByCategory) holder, position);
        }
    }

    /**
     * An inner class, so that its constructor can use the adapter's context for the 20 dp left
     * padding, converted to pixels, and for the blue toggle background.
     */
    private class ItemViewHolderByCategory extends RecyclerView.ViewHolder {
        ToggleButton button;

        public ItemViewHolderByCategory(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.buttonToggleRoundCorner);
            button.setTextSize(16);
            button.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            button.setPadding((int) MISC.convertDpToPixels(20, context), 0, 0, 0);
            button.setBackground(context.getResources().getDrawable(R.drawable.color_outset_inset_toggle_blue));
        }
    }

    private void populateCategory(ItemViewHolderByCategory subview, int position) {
        subview.button.setText(listData.get(position).name);
        subview.button.setTextOn(listData.get(position).name);
        subview.button.setTextOff(listData.get(position).name);

        // ToggleButton flips its own state before this listener runs, so a click on the checked
        // button first unchecks it. In that case prev is the same button, so it is unchecked and
        // then checked again: it stays selected, and the listener fires again with the same
        // category.
        subview.button.setOnClickListener(view -> {
            if (prevCheckedButton != null) {
                prevCheckedButton.setChecked(false);
            }
            prevCheckedButton = subview.button;
            prevCheckedButton.setChecked(true);

            // listener must not be null; it is called directly.
            listener.onChosenCategory(listData.get(position).id, listData.get(position).name);
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
}
