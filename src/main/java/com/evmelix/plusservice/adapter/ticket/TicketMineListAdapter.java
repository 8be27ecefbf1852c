/*
 * Binds the user's own tickets into cards from item_ticket_use, showing image, title, end date and
 * time, like count and address. A tap opens TicketUseActivity for the tapped ticket. Binding reads
 * the ticket__-prefixed fields and the ticket's userlike flag. Images go through Glide with
 * fit-centre scaling and corners rounded at a radius of 30, cached on disk. There is no filtering
 * or layout override, and the context must be an Activity because the click handler casts it.
 */
package com.evmelix.plusservice.adapter.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.ticket.TicketUseActivity;
import com.evmelix.plusservice.model.TicketMineListModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Custom RecyclerView adapter
 */
public class TicketMineListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // region Variable
    private List<TicketMineListModel.Ticket> listData;
    private Context context;

    /**
     * Every new ItemViewHolder reloads these and overwrites the fields. Only fontAwesomeFont and
     * fontAwesomeSolidFont are applied in this class.
     */
    private Typeface helveticaneue;
    private Typeface helveticaneuelight;
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;

    /**
     * The image is scaled with FitCenter first, then corners of radius 30 pixels are cut on the
     * scaled image.
     */
    private RequestOptions requestOptions;

    // endregion

    // region Constructor
    public TicketMineListAdapter(Context context, List<TicketMineListModel.Ticket> listData) {
        this.context = context;
        this.listData = listData;

        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new FitCenter(), new RoundedCorners(30));
    }
    // endregion

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_use, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        populateItemRows((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    // region RecyclerView ViewHolder
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        TextView date;
        TextView time;
        TextView rate;
        TextView location;
        Button button;
        TextView rateIcon;
        TextView locationIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            helveticaneue = Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeue.ttf");
            helveticaneuelight = Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeue-Light.ttf");

            // The icon fonts load through the adapter's context, while the text fonts above use
            // the item view's context.
            fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fa-light-300.ttf");
            fontAwesomeSolidFont = Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf");
            fontAwesomeRegularFont = Typeface.createFromAsset(context.getAssets(), "fa-regular-400.ttf");

            image = (ImageView) itemView.findViewById(R.id.ticketUseImage);
            title = (TextView) itemView.findViewById(R.id.ticketUseTitle);
            date = (TextView) itemView.findViewById(R.id.ticketUseDate);
            time = (TextView) itemView.findViewById(R.id.ticketUseTime);
            rate = (TextView) itemView.findViewById(R.id.ticketUseRate);
            location = (TextView) itemView.findViewById(R.id.ticketUseLocation);
            button = (Button) itemView.findViewById(R.id.ticketUseButton);
            rateIcon = (TextView) itemView.findViewById(R.id.ticketUseRateIcon);
            locationIcon = (TextView) itemView.findViewById(R.id.ticketUseLocationIcon);
            locationIcon.setTypeface(fontAwesomeFont);
        }
    }
    // endregion

    // region RecyclerView ItemRows
    private void populateItemRows(ItemViewHolder holder, int position) {
        // DiskCacheStrategy.ALL keeps both the downloaded source and the transformed image on disk
        // for recycled cards.
        Glide.with(holder.itemView.getContext())
                .load(listData.get(position).ticket__url)
                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.image);
        holder.title.setText(listData.get(position).ticket__title);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat tmpFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // This works the same way as the other ticket list. A ticket__end_date of 5 March at 14:07
        // reads as MONTH index 2, so 3 goes to MISC.convertDateTo2Digits along with 5, 14 and 7.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        try {
            calendar.setTime(listData.get(position).ticket__end_date);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            holder.date.setText(String.format("%1$s/%2$s",
                    MISC.convertDateTo2Digits(month),
                    MISC.convertDateTo2Digits(day)));
            holder.time.setText(String.format("%1$s:%2$s",
                    MISC.convertDateTo2Digits(hour),
                    MISC.convertDateTo2Digits(minute)));
        } catch (Exception e) {
            // A null end date makes setTime throw. Blanking both views keeps a recycled card from
            // showing another ticket's date.
            holder.date.setText("");
            holder.time.setText("");
        }

        // A userlike of 0 shows the light outline icon; any other value shows the solid one.
        holder.rateIcon.setTypeface(listData.get(position).userlike == 0 ? fontAwesomeFont : fontAwesomeSolidFont);
        holder.rate.setText(String.valueOf(listData.get(position).ticket__like));
        holder.location.setText(listData.get(position).ticket__address);
        // The whole Ticket object at the position captured during this bind goes to setTicketData
        // on a new TicketUseActivity object. That class is then started with an Intent carrying no
        // extras.
        holder.itemView.setOnClickListener(view -> {
            TicketUseActivity activity = new TicketUseActivity();
            activity.setTicketData(listData.get(position));
            context.startActivity(new Intent(context, activity.getClass()));
            ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
        });

    }
    // endregion
}
