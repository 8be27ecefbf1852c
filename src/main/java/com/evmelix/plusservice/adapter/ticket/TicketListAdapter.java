/*
 * Binds ticket cards showing image, title, end date and time, like count, address and price;
 * TicketAdapter uses it for the horizontal pages inside each category row. Three constructors
 * cover a plain list, a list plus LayoutParams applied to every card, and a list of liked tickets
 * copied field by field into TicketItemModel objects marked as liked. Each card loads its image
 * through Glide with fit-centre scaling and rounded corners, and a tap opens TicketDetailActivity
 * for that ticket. The context must be an Activity, because the click handler casts it.
 */
package com.evmelix.plusservice.adapter.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.ticket.TicketDetailActivity;
import com.evmelix.plusservice.model.TicketItemModel;
import com.evmelix.plusservice.model.TicketLikeListModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Custom RecyclerView adapter
 */
public class TicketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // region Variable
    private Context context;

    /**
     * Every new ItemViewHolder reloads these from assets and overwrites the fields. Only
     * fontAwesomeFont (location icon and unliked rate icon) and fontAwesomeSolidFont (liked rate
     * icon) are applied here.
     */
    private Typeface helveticaneue;
    private Typeface helveticaneuelight;
    private Typeface comfortaa;
    private Typeface helvetica;
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;
    private Typeface pointIconFont;

    /**
     * For the first two constructors this is the caller's list object; the liked-tickets
     * constructor builds a new list.
     */
    private List<TicketItemModel> listData;

    /**
     * The image is scaled with FitCenter first and then gets RoundedCorners with a radius of 30
     * pixels, so the corners are cut on the already-scaled image.
     */
    private RequestOptions requestOptions;

    /**
     * This stays null unless the three-argument list constructor is used. When it is null, each
     * card keeps the params inflated from item_ticket.
     */
    private LinearLayout.LayoutParams layoutParams;
    // endregion

    // region Constructor
    public TicketListAdapter(Context context, List<TicketItemModel> listData) {
        this.context = context;
        this.listData = listData;

        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new FitCenter(), new RoundedCorners(30));
    }

    public TicketListAdapter(Context context, List<TicketItemModel> listData, LinearLayout.LayoutParams layoutParams) {
        this.context = context;
        this.listData = listData;
        this.layoutParams = layoutParams;

        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new FitCenter(), new RoundedCorners(30));
    }

    /**
     * The String argument is not read. Each liked ticket's fields are copied into a new
     * TicketItemModel; object-valued fields such as dates are shared, not cloned.
     */
    public TicketListAdapter(Context context, String tmp, List<TicketLikeListModel.Ticket> listData) {
        Gson gson = new Gson();
        this.context = context;

        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new FitCenter(), new RoundedCorners(30));

        this.listData = new ArrayList<>();
        for (TicketLikeListModel.Ticket ticket : listData) {
            TicketItemModel tmpItemModel = new TicketItemModel();
            tmpItemModel.id = ticket.id;
            tmpItemModel.merchant = ticket.merchant;
            tmpItemModel.merchant__url = ticket.merchant__url;
            tmpItemModel.merchant__phone = ticket.merchant__phone;
            tmpItemModel.merchant__loyalty = ticket.merchant__loyalty;
            tmpItemModel.sub_title = ticket.sub_title;
            tmpItemModel.title = ticket.title;
            tmpItemModel.start_date = ticket.start_date;
            tmpItemModel.end_date = ticket.end_date;
            tmpItemModel.address = ticket.address;
            tmpItemModel.description = ticket.description;
            tmpItemModel.instruction = ticket.instruction;
            tmpItemModel.price = ticket.price;
            tmpItemModel.discount = ticket.discount;
            tmpItemModel.discounted_price = ticket.discounted_price;
            tmpItemModel.url = ticket.url;
            tmpItemModel.like = ticket.like;
            tmpItemModel.status = ticket.status;
            tmpItemModel.category_id = ticket.category_id;
            tmpItemModel.category__name_mn = ticket.category__name_mn;
            tmpItemModel.category__name_en = ticket.category__name_en;
            tmpItemModel.category__description_mn = ticket.category__description_mn;
            tmpItemModel.category__description_en = ticket.category__description_en;
            // Every ticket from this source is marked as liked, so its rate icon is drawn with the
            // solid font.
            tmpItemModel.userlike = 1;
            this.listData.add(tmpItemModel);
        }
    }
    // endregion

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket, parent, false);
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
        ImageView image;
        TextView title;
        TextView date;
        TextView time;
        TextView rate;
        TextView location;
        TextView price;
        LinearLayout ticketItemRateLayout;
        TextView rateIcon;
        TextView locationIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            helveticaneue = Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeue.ttf");
            helveticaneuelight = Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeue-Light.ttf");
            comfortaa = Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeue.ttf");
            helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeue.ttf");

            fontAwesomeFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-light-300.ttf");
            fontAwesomeSolidFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-solid-900.ttf");
            fontAwesomeRegularFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-regular-400.ttf");

            pointIconFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "icomoon.ttf");

            image = (ImageView) itemView.findViewById(R.id.ticketItemImage);
            title = (TextView) itemView.findViewById(R.id.ticketItemTitle);
            date = (TextView) itemView.findViewById(R.id.ticketItemDate);
            time = (TextView) itemView.findViewById(R.id.ticketItemTime);
            rate = (TextView) itemView.findViewById(R.id.ticketItemRate);
            location = (TextView) itemView.findViewById(R.id.ticketItemLocation);
            price = (TextView) itemView.findViewById(R.id.ticketItemPrice);
            ticketItemRateLayout = (LinearLayout) itemView.findViewById(R.id.ticketItemRateLayout);
            rateIcon = (TextView) itemView.findViewById(R.id.ticketItemRateIcon);
            locationIcon = (TextView) itemView.findViewById(R.id.ticketItemLocationIcon);
            locationIcon.setTypeface(fontAwesomeFont);
        }
    }
    // endregion

    // region RecyclerView ItemRows
    private void populateItemRows(ItemViewHolder holder, int position) {
        // DiskCacheStrategy.ALL keeps both the downloaded source and the transformed result on
        // disk, so rebinding a recycled card avoids refetching.
        Glide.with(holder.itemView.getContext())
                .load(listData.get(position).url)
                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.image);
        holder.title.setText(listData.get(position).title);
        // Fields are read in the default time zone. Example: end date of 5 March at 14:07 gives
        // MONTH index 2, plus one gives 3, with day 5, hour 14 and minute 7. Each part then goes
        // through MISC.convertDateTo2Digits before joining as month/day and hour:minute.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        try {
            calendar.setTime(listData.get(position).end_date);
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
            // A null end_date makes setTime throw. Clearing both views here stops a recycled card
            // from showing the previous ticket's date.
            holder.date.setText("");
            holder.time.setText("");
        }

        // A userlike of 0 uses the light outline font; any other value uses the solid font.
        holder.rateIcon.setTypeface(listData.get(position).userlike == 0 ? fontAwesomeFont : fontAwesomeSolidFont);
        holder.rate.setText(String.valueOf(listData.get(position).like));
        holder.location.setText(listData.get(position).address);
        // The price is converted to a double before MISC.currencyMask formats it.
        holder.price.setText(MISC.currencyMask(listData.get(position).price.doubleValue()));
        // The same LayoutParams object is set on every card, giving all of them the width and
        // margins TicketAdapter chose.
        if (layoutParams != null)  holder.itemView.setLayoutParams(layoutParams);
        // The listener reads listData at the position captured during this bind. It sets the
        // ticket id on a new TicketDetailActivity object and starts that class with an Intent
        // carrying no extras.
        holder.itemView.setOnClickListener(view -> {
            TicketDetailActivity activity = new TicketDetailActivity();
            activity.setTicketID(listData.get(position).id);
            context.startActivity(new Intent(context, activity.getClass()));
            ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
        });
    }
    // endregion
}
