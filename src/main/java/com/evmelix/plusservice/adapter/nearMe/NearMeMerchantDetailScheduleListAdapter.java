/*
 * Lists a merchant's opening hours in a plain ListView, one text line per TimeTableModel entry.
 * getCount and getItem read the list given to the constructor. getView inflates a fresh
 * single-line row each time and writes the day, start time and end time into it.
 */
package com.evmelix.plusservice.adapter.nearMe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.TimeTableModel;

import java.util.List;

public class NearMeMerchantDetailScheduleListAdapter extends BaseAdapter {

    ///////////////////////////////////////////////////////////////////////////
    // Data Member
    ///////////////////////////////////////////////////////////////////////////
    private Activity context;
    /**
     * Held by reference and must not be null, since getCount reads its size; the caller calls
     * notifyDataSetChanged after changing it.
     */
    private List<TimeTableModel> listData;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public NearMeMerchantDetailScheduleListAdapter(Activity context, List<TimeTableModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override the basic method
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int getCount() { return listData.size(); }
    @Override
    public Object getItem(int i) { return listData.get(i); }
    /**
     * The position serves as the id, so ids follow positions rather than entries.
     */
    @Override
    public long getItemId(int i) { return i; }

    ///////////////////////////////////////////////////////////////////////////
    // View Binder
    ///////////////////////////////////////////////////////////////////////////
    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View view, ViewGroup viewgroup) {
        // A new row is inflated on every call and the passed-in view is not reused.
        view = LayoutInflater.from(context).inflate(R.layout.item_singleline_text, null);
        TextView itemSingleLineTextView = view.findViewById(R.id.itemSingleLineTextView);
        // Example: day Monday, start_time 09:00 and end_time 18:00 give "Monday: 09:00 - 18:00".
        itemSingleLineTextView.setText(String.format("%1$s: %2$s - %3$s",
                listData.get(position).day,
                listData.get(position).start_time,
                listData.get(position).end_time));
        return view;
    }
}
