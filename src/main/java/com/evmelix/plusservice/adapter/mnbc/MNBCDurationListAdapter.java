/*
 * Shows twelve duration choices, one per month from 1 to 12, each priced at the selected package's
 * price times the month count. Selecting a row marks it pressed and releases the previously
 * selected row. It then calls MISC.toggleButton with the button passed to the constructor and
 * reports the month count to the listener.
 */
package com.evmelix.plusservice.adapter.mnbc;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.MNBCPackageListModel;

import java.math.BigDecimal;
import java.util.List;

public class MNBCDurationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ChosenDurationListener listener;
    private RelativeLayout prevCheckedButton = null;
    /**
     * Package id held as a string; it is parsed as a long and compared with each package's id when
     * rows are priced.
     */
    private String selected_package = "0";
    private final List<MNBCPackageListModel.Package> listPackage;
    /**
     * Button outside the list that is handed to MISC.toggleButton when a duration is picked.
     */
    private Button button;

    public interface ChosenDurationListener {
        void onChosenDuration(int duration);
    }

    public MNBCDurationListAdapter(Context context, ChosenDurationListener listener, List<MNBCPackageListModel.Package> listPackage, String selected_package, Button button) {
        this.context = context;
        this.listener = listener;
        this.listPackage = listPackage;
        this.selected_package = selected_package;
        this.button = button;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.button_toggle_mnbc_package, parent, false);
        return new DurationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DurationViewHolder) {
            populateDuration((DurationViewHolder) holder, position);
        }
    }

    private class DurationViewHolder extends RecyclerView.ViewHolder {
        TextView package_duration, price, pointicon;
        RelativeLayout button_view;

        public DurationViewHolder(@NonNull View itemView) {
            super(itemView);
            package_duration = itemView.findViewById(R.id.package_duration);
            price = itemView.findViewById(R.id.price);
            button_view = itemView.findViewById(R.id.button_view);
            package_duration.setTextSize(18);
            package_duration.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            pointicon = itemView.findViewById(R.id.pointicon);
            // Both faces are loaded from assets again for every holder created.
            Typeface pointIconFont = Typeface.createFromAsset(context.getAssets(), "icomoon.ttf");
            Typeface fontRubik = Typeface.createFromAsset(context.getAssets(), "font/Rubik-Regular.ttf");
            pointicon.setTypeface(pointIconFont);
            price.setTypeface(fontRubik);
        }
    }

    private void populateDuration(DurationViewHolder subview, int position) {
        // Positions 0 to 11 map to durations 1 to 12.
        Integer duration = position + 1;
        BigDecimal total = new BigDecimal("0");
        // If the list is null, empty or has no package with the selected id, the total stays 0; if
        // several packages match, the last one wins. selected_package must parse as a long
        // whenever it is non-null and the list has entries. For a price of 15000 at position 2,
        // duration is 3 and the total is 45000.
        if(listPackage != null) {
            for (int x = 0; x < listPackage.size(); x++) {
                if(selected_package != null && listPackage.get(x).getId() == Long.parseLong(selected_package)){
                    total = listPackage.get(x).getPrice().multiply(new BigDecimal(duration.toString()));
                }
            }
        }
        // The duration label repeats the total on a second line after CRLF, in addition to the
        // separate price field.
        subview.package_duration.setText(String.format(context.getResources().getString(R.string.duration_in_month_with_number), (position + 1)) + "\r\n" + total.toString());
        subview.price.setText(total.toString());

        subview.button_view.setOnClickListener(view -> {
            // Pressed state marks the single selected row; the previous row is released first.
            if (prevCheckedButton != null) {
                prevCheckedButton.setPressed(false);
            }
            prevCheckedButton = subview.button_view;
            prevCheckedButton.setPressed(true);
            MISC.toggleButton(button,true);
            // Sends the month count, not the position: tapping position 0 sends 1.
            listener.onChosenDuration(position + 1);
        });
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at twelve, whatever the size of the package list.
        return 12;
    }
}
