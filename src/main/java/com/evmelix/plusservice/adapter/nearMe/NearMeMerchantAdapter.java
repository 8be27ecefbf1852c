/*
 * Shows merchants in a RecyclerView, where a null entry in the list is drawn as a loading row.
 * Both constructors drop merchants without positive coordinates, and the second also sorts them by
 * great-circle distance from a given point. The displayed list, listData.merchants, is changed in
 * place by the filter, refill and sort methods, while tmpListData holds the full set that each
 * filter starts from, kept in step by add and remove. After filtering, sorting, refilling or
 * adding a non-null merchant, the listener receives the displayed list. Tapping a row opens
 * NearMeDetailActivity for that merchant.
 */
package com.evmelix.plusservice.adapter.nearMe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.nearMe.NearMeDetailActivity;
import com.evmelix.plusservice.model.ServiceMerchantModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class NearMeMerchantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null list entry maps to VIEW_TYPE_LOADING, any other entry to VIEW_TYPE_ITEM.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;
    /**
     * Backup of all merchants that the filters draw from; add and remove update it, but the
     * filters and sorting change only the shown list.
     */
    private List<ServiceMerchantModel.Merchant> tmpListData;
    private onNearMeMerchantChangedListener listener;
    /**
     * Public and mutated in place; its merchants list is the same object handed to the listener,
     * so a receiver holding it sees later changes.
     */
    public ServiceMerchantModel listData;
    /**
     * Optional layout for loading rows; null keeps the progress bar's own layout.
     */
    private LinearLayout.LayoutParams progressLayoutCustomSize;

    /**
     * The listener is called during construction, before progressLayoutCustomSize is set, so it
     * must be ready when the adapter is built.
     */
    public NearMeMerchantAdapter(Context context, ServiceMerchantModel merchantModel, LinearLayout.LayoutParams progressLayoutCustomSize, onNearMeMerchantChangedListener listener) {
        this.context = context;
        // The shown list drops zero-coordinate merchants, and the backup list and the first
        // listener call use the same filtered list.
        this.listData = EliminateMerchantsWithZeroCoordinate(merchantModel);
        tmpListData = new ArrayList<>();
        tmpListData.addAll(listData.merchants);
        this.listener = listener;
        this.listener.onNearMeMerchantChanged(listData.merchants);
        this.progressLayoutCustomSize = progressLayoutCustomSize;
    }

    /**
     * Filters first, then sorts the filtered copy nearest-first from pItem, so the caller's own
     * list keeps its order.
     */
    public NearMeMerchantAdapter(Context context, ServiceMerchantModel merchantModel, LinearLayout.LayoutParams progressLayoutCustomSize, onNearMeMerchantChangedListener listener, LatLng pItem) {
        this.context = context;
        this.progressLayoutCustomSize = progressLayoutCustomSize;
        ServiceMerchantModel m = EliminateMerchantsWithZeroCoordinate(merchantModel);
        //sort
        Collections.sort(m.merchants, new sortLocationByNearest(pItem));
        this.listData = m;
        tmpListData = new ArrayList<>();
        tmpListData.addAll(listData.merchants);
        this.listener = listener;
        notifyDataSetChanged();
        this.listener.onNearMeMerchantChanged(listData.merchants);
    }

    /**
     * Plain pair of a merchant id and a number, with getters and setters.
     */
    public static class MerchantIdHolder {
        public long id;
        public long number;

        public MerchantIdHolder(long id, long number) {
            this.id = id;
            this.number = number;
        }

        public long getId() {
            return this.id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getNumber() {
            return this.number;
        }

        public void setNumber(long number) {
            this.number = number;
        }
    }

    /**
     * Orders merchants by distance from pItem, nearest first, recomputing both distances on every
     * comparison.
     */
    private static class sortLocationByNearest implements Comparator<ServiceMerchantModel.Merchant> {

        private LatLng pItem;

        public sortLocationByNearest(LatLng pItem) {
            this.pItem = pItem;
        }

        @Override
        public int compare(ServiceMerchantModel.Merchant o1, ServiceMerchantModel.Merchant o2) {
            double r1 = getDistanceInRadius(this.pItem.latitude, this.pItem.longitude, o1.latitude, o1.longitude);
            double r2 = getDistanceInRadius(this.pItem.latitude, this.pItem.longitude, o2.latitude, o2.longitude);
            // Only the sign of the difference is used, so two merchants at the same distance
            // compare equal and, because Collections.sort is stable, keep their relative order.
            if((r1 - r2) > 0) return 1;
            if((r1 - r2) < 0) return -1;
            return 0;
        }

        /**
         * Haversine distance in kilometres on a sphere of radius 6371 km. For example, two points
         * one degree of latitude apart on the same meridian give deltaLat of about 0.017453 rad, a
         * of about 0.00007615, c of about 0.017453 and a result of about 111.19 km.
         */
        public double getDistanceInRadius(double A_lat, double A_long, double B_lat, double B_long){
            double R = 6371.0;
            double deltaLat = Math.toRadians(B_lat - A_lat);
            double deltaLon = Math.toRadians(B_long - A_long);
            double a_lat = Math.toRadians(A_lat);
            double b_lat = Math.toRadians(B_lat);

            double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2) + Math.sin(deltaLon / 2) * Math.sin(deltaLon / 2) * Math.cos(a_lat) * Math.cos(b_lat);
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            return R * c;
        }

    }

    //Notified whenever the displayed merchant list changes
    public interface onNearMeMerchantChangedListener {
        void onNearMeMerchantChanged(List<ServiceMerchantModel.Merchant> merchants);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, appended through add(null), becomes a loading row.
        return listData.merchants.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Indexes the currently shown, possibly filtered, list, not the backup.
     */
    public ServiceMerchantModel.Merchant getCurrentItem(int position) {
        return listData.merchants.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service_merchant, viewGroup, false);
            return new ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the displayed list, not the backup.
        return listData == null ? 0 : listData.merchants.size();
    }

    /**
     * Appends to both lists so a later filter or Refill still includes the entry; a null entry
     * adds a loading row without calling the listener.
     */
    public void add(ServiceMerchantModel.Merchant m) {
        listData.merchants.add(m);
        tmpListData.add(m);
        notifyDataSetChanged();
        if(m != null) {
            listener.onNearMeMerchantChanged(listData.merchants);
        }
    }

    /**
     * Removes by position in the shown list and does not call the listener.
     */
    public void remove(int position) {
        ServiceMerchantModel.Merchant removed = listData.merchants.remove(position);
        // Removes the same merchant from the backup list, whatever its index there.
        tmpListData.remove(removed);
        notifyDataSetChanged();
    }

    /**
     * Scans the whole shown list, so if several merchants share the id the last index wins;
     * returns -1 when none match or the list is empty.
     */
    public int findIndexByBranchID(long branch_id){
        int i = -1;
        for(int j = 0; j < listData.merchants.size(); j++){
            if(listData.merchants.get(j).id == branch_id){
                i = j;
            }
        }
        return i;
    }

    public void FilterByString(String constraint) {
        // Any exception, such as a null name or category, is logged and the list keeps whatever
        // was added so far, then is refreshed.
        try {
            constraint = constraint.toLowerCase(Locale.getDefault());
            listData.merchants.clear();
            // An empty query restores every stored merchant.
            if (constraint.length() == 0) {
                listData.merchants.addAll(tmpListData);
            } else {
                // Case-insensitive substring match on name or category name using the default
                // locale; for example, "caf" keeps a merchant named "Cafe Nord".
                for (ServiceMerchantModel.Merchant merchant : tmpListData) {
                    if (merchant.name.toLowerCase(Locale.getDefault()).contains(constraint)
                            || merchant.category__name.toLowerCase(Locale.getDefault()).contains(constraint)) {
                        listData.merchants.add(merchant);
                    }
                }
            }
            notifyDataSetChanged();
            listener.onNearMeMerchantChanged(listData.merchants);
        } catch (Exception ex) {
            Log.d("Debug", "<NearMeMerchantAdapter>" + ":" + ex.getMessage());
            notifyDataSetChanged();
            listener.onNearMeMerchantChanged(listData.merchants);
        }
    }

    /**
     * Keeps only backup entries with this id, skipping null loading entries; an unknown id leaves
     * the shown list empty.
     */
    public void FilterByMerchantID(long merchant_id) {
        listData.merchants.clear();
        for (ServiceMerchantModel.Merchant merchant : tmpListData) {
            if (merchant != null && merchant.id == merchant_id) {
                listData.merchants.add(merchant);
            }
        }
        notifyDataSetChanged();
        listener.onNearMeMerchantChanged(listData.merchants);
    }

    /**
     * Keeps only backup entries in this category, skipping null loading entries; an unknown
     * category leaves the shown list empty.
     */
    public void FilterByCategoryID(long category_id) {
        listData.merchants.clear();
        for (ServiceMerchantModel.Merchant merchant : tmpListData) {
            if (merchant != null && merchant.category_id == category_id) {
                listData.merchants.add(merchant);
            }
        }
        notifyDataSetChanged();
        listener.onNearMeMerchantChanged(listData.merchants);
    }

    /**
     * Restores the full backup list in its stored order, including any null loading entries.
     */
    public void Refill() {
        listData.merchants.clear();
        listData.merchants.addAll(tmpListData);
        notifyDataSetChanged();
        listener.onNearMeMerchantChanged(listData.merchants);
    }

    /**
     * Sorts only the shown list in place, so the backup keeps its order and a later Refill or
     * filter discards this sorting.
     */
    public void SortByNearest(LatLng mCurrentLatLng) {
        Collections.sort(listData.merchants, new sortLocationByNearest(mCurrentLatLng));
        notifyDataSetChanged();
        listener.onNearMeMerchantChanged(listData.merchants);
    }

    /**
     * Builds a new model holding only merchants whose latitude and longitude are both strictly
     * greater than zero, so zero and negative coordinates are both dropped; the input model's list
     * is left as it is.
     */
    private ServiceMerchantModel EliminateMerchantsWithZeroCoordinate(ServiceMerchantModel model) {
        ServiceMerchantModel m = new ServiceMerchantModel();
        m.merchants = new ArrayList<>();
        for (int i = 0; i < model.merchants.size(); i++) {
            if (model.merchants.get(i).longitude > 0 && model.merchants.get(i).latitude > 0) {
                m.merchants.add(model.merchants.get(i));
            }
        }
        return m;
    }

    /**
     * Image loading failures are logged and the text fields are still filled; Glide fits the
     * image, rounds its corners by 8 and caches it on disk.
     */
    private void populateItemRows(ItemViewHolder viewHolder, int position) {
        try {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.rc_image_placeholder);
            options.error(R.drawable.rc_image_error);
            options = options.transforms(new FitCenter(), new RoundedCorners(8));
            Glide.with(context).load(listData.merchants.get(position).url).apply(options
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewHolder.image);
        } catch (Exception ex) {
            Log.d("Debug", "<NearMeMerchantAdapter>" + ":" + ex.getMessage());
        }
        viewHolder.title.setText(listData.merchants.get(position).name);
        viewHolder.count.setText(String.format(context.getResources().getString(R.string.integer_in_brackets), listData.merchants.get(position).review_user_count));
        viewHolder.type.setText(listData.merchants.get(position).category__name);
        viewHolder.star.setRating(listData.merchants.get(position).star);
        viewHolder.location.setText(listData.merchants.get(position).address);
        // The merchant id is stored as the row tag so that, at click time, the handler finds the
        // merchant by id in the shown list rather than by the bound position.
        viewHolder.itemView.setTag(listData.merchants.get(position).id);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    long id = (long) view.getTag();
                    ServiceMerchantModel.Merchant m = null;
                    for (ServiceMerchantModel.Merchant merchant : listData.merchants) {
                        if (merchant.id == id) {
                            if (merchant != null) {
                                m = merchant;
                            }
                        }
                    }
                    // If no shown merchant matches the tag, m stays null and m.id throws a
                    // NullPointerException, which is caught below so no screen opens.
                    Bundle bundle = new Bundle(2);
                    bundle.putLong("merchantID", m.id);
                    bundle.putLong("categoryID", m.category_id);

                    // The slide transition that follows casts context to Activity, so this adapter
                    // must be built with an Activity context.
                    Intent intent = new Intent(context, NearMeDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);

                } catch (NullPointerException ex) {
                    Log.d("Debug", "<ERROR>" + ":" + ex.getMessage());
                }
            }
        });

    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {

    }

    /**
     * Looks up the row's views once per holder so that binding does not repeat the lookups.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        RatingBar star;
        TextView count;
        TextView type;
        TextView location;

        public ItemViewHolder(@NonNull View itemView){
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.merchantImage);
            title = (TextView) itemView.findViewById(R.id.merchantTitle);
            star = (RatingBar) itemView.findViewById(R.id.merchantRating);
            count = (TextView) itemView.findViewById(R.id.merchantReviewCount);
            type = (TextView) itemView.findViewById(R.id.merchantType);
            location = (TextView) itemView.findViewById(R.id.merchantLocation);
        }
    }

    /**
     * Inner and non-static so it can read progressLayoutCustomSize from the adapter.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            if (progressLayoutCustomSize != null) {
                progressBar.setLayoutParams(progressLayoutCustomSize);
            }
        }
    }

}
