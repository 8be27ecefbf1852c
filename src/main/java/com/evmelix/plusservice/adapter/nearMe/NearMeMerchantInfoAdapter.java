/*
 * Shows service merchants in a RecyclerView, with paging on the client side and filters in memory.
 * The constructor copies the merchant list into tmpListData, the full set, while
 * listData.merchants is the visible set that the filters and Refill rebuild from that copy.
 * itemsPerPage is the number of visible rows RecyclerView is told about: the constructor and
 * Refill start it at 1, NextPage grows it by tmpItemPerPage, and each filter sets it to the match
 * count. Each item row binds text, a rating and a horizontal image strip, and a tap opens
 * NearMeDetailActivity with the merchant and category ids.
 */
package com.evmelix.plusservice.adapter.nearMe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.nearMe.NearMeDetailActivity;
import com.evmelix.plusservice.model.ServiceMerchantModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NearMeMerchantInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ///////////////////////////////////////////////////////////////////////////
    // Data Members
    ///////////////////////////////////////////////////////////////////////////
    private Context context;
    /**
     * Public and shared with the caller; its merchants list is the visible subset, which the
     * filters and Refill clear and refill.
     */
    public ServiceMerchantModel listData;
    /**
     * Full copy taken at construction; add and remove keep it in step with the visible list.
     */
    private List<ServiceMerchantModel.Merchant> tmpListData;

    /**
     * Layout params for the loading row's progress bar; null keeps the layout's own size.
     */
    private LinearLayout.LayoutParams progressLayoutCustomSize;

    /**
     * Number of rows shown; it must stay at or below merchants.size(), since getItemCount returns
     * it and each shown row indexes the visible list.
     */
    public int itemsPerPage = 0;
    /**
     * Step that NextPage adds; set to 1 in the constructor and not changed anywhere else in this
     * class.
     */
    private int tmpItemPerPage = 0;

    private final int VIEW_TYPE_ITEM    = 0;
    private final int VIEW_TYPE_LOADING = 1;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public NearMeMerchantInfoAdapter(Context context, ServiceMerchantModel listData, LinearLayout.LayoutParams progressLayoutCustomSize) {
        // listData and its merchants list must be non-null, since the copy reads them; the copy
        // holds the same Merchant objects, not clones.
        this.context   = context;
        this.listData  = listData;
        tmpListData    = new ArrayList<>();
        tmpListData.addAll(listData.merchants);

        this.progressLayoutCustomSize = progressLayoutCustomSize;
        // Only the first merchant is shown until NextPage or a filter raises the count.
        this.itemsPerPage   = 1;
        this.tmpItemPerPage = 1;
    }

    ///////////////////////////////////////////////////////////////////////////
    // ViewType: Item, Loading
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int getItemViewType(int position) {
        // A null merchant in the visible list becomes a loading row.
        return listData.merchants.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Create View Holder
    ///////////////////////////////////////////////////////////////////////////
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view   = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_nearme_merchant_special, viewGroup, false);
            return new ItemViewHolder(view);
        }
        else {
            View view   = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) viewHolder, position);
        } else if (viewHolder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        try {
            // The row count is the paging counter, not the list size: for example, 10 merchants
            // with itemsPerPage 3 show only the first 3.
            return listData == null ? 0 : itemsPerPage;
        }
        catch (IndexOutOfBoundsException ex) {
            return (itemsPerPage = listData.merchants.size());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // View Holder: Loading, and its layout binding
    ///////////////////////////////////////////////////////////////////////////
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {}

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar         progressBar;

        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            // The size is applied once per inflated loading row and stays for later rebinds.
            if (progressLayoutCustomSize != null) {
                progressBar.setLayoutParams(progressLayoutCustomSize);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // View Holder: Item, and its layout binding
    ///////////////////////////////////////////////////////////////////////////
    @SuppressLint("StringFormatInvalid")
    private void populateItemRows(ItemViewHolder viewHolder, int position) {
        // Title
        viewHolder.title.setText(listData.merchants.get(position).name);
        // Rank
        viewHolder.count.setText(String.format(context.getResources().getString(R.string.integer_in_brackets),
                listData.merchants.get(position).review_user_count));
        // Type
        viewHolder.type.setText(listData.merchants.get(position).category__name);
        // Star
        viewHolder.star.setRating(listData.merchants.get(position).star);
        // Percent
        viewHolder.percent.setText(String.format(context.getResources().getString(R.string.merchant_voucher_percent),
                listData.merchants.get(position).loyalty));
        // Location
        viewHolder.location.setText(listData.merchants.get(position).address);
        // The main url becomes the first image, followed by the merchant's gallery; if images is
        // null, addAll throws, the exception is logged and no new image adapter is set.
        try {
            List<ServiceMerchantModel.Image> images = new ArrayList<>();
            ServiceMerchantModel.Image imageTmp = new ServiceMerchantModel.Image();
            imageTmp.url = listData.merchants.get(position).url;
            images.add(imageTmp);
            images.addAll(listData.merchants.get(position).images);
            // Each successful bind sets a new image adapter, so a recycled row shows this
            // merchant's images from the start.
            NearMeMerchantInfoImagesAdapter adapter = new NearMeMerchantInfoImagesAdapter(context, images);
            viewHolder.imageScroll.setAdapter(adapter);
        }
        catch (Exception ex) {
            Log.d("Debug", "<NearMeMerchantInfoAdapter>:" + ex.getMessage());
        }

        // OnClick event in order to get Merchant ID
        viewHolder.itemView.setTag(listData.merchants.get(position).id);
        // The listener reads the ids at tap time, using the position captured when the row was
        // bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prepare bundle set
                Bundle bundle = new Bundle(2);
                // The detail screen receives the merchant and category ids as long extras under
                // the keys merchantID and categoryID.
                bundle.putLong("merchantID", listData.merchants.get(position).id);
                bundle.putLong("categoryID", listData.merchants.get(position).category_id);
                // The context must be an Activity, because the slide animation after starting the
                // screen casts it.
                Intent intent = new Intent(context, NearMeDetailActivity.class);
                intent.putExtras(bundle);

                // then start and route
                context.startActivity(intent);
                // make animation
                ((Activity)context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
            }
        });
        // End of user interface interaction
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView  title;
        RatingBar star;
        TextView  count;
        TextView  type;
        TextView  percent;
        TextView  location;
        RecyclerView imageScroll;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Title
            title = itemView.findViewById(R.id.nearMeMerchantSpecialTitle);
            // Star
            star = itemView.findViewById(R.id.merchantRating);
            // Rank
            count = itemView.findViewById(R.id.nearMeMerchantSpecialRank);
            // Type
            type = itemView.findViewById(R.id.nearMeMerchantSpecialType);
            // Percent
            percent = itemView.findViewById(R.id.nearMeMerchantSpecialPercent);
            // Location
            location = itemView.findViewById(R.id.nearMeMerchantSpecialLocation);
            // Images Scroll
            imageScroll = itemView.findViewById(R.id.nearMeMerchantSpecialImagesScroll);
            // A horizontal grid with one span lays the images out as a single scrolling row.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
            layoutManager.setSmoothScrollbarEnabled(true);
            imageScroll.setLayoutManager(layoutManager);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Data Operation: add, remove, filter by keyword
    ///////////////////////////////////////////////////////////////////////////
    public ServiceMerchantModel.Merchant getCurrentItem(int position) {
        // Indexes the visible list, so positions refer to the current filter result, not the full
        // set.
        return listData.merchants.get(position);
    }

    public void add(ServiceMerchantModel.Merchant merchant) {
        // Appends to both the visible and the full lists without changing itemsPerPage; with 5 of
        // 5 shown, the new merchant appears only after the next NextPage.
        listData.merchants.add(merchant);
        tmpListData.add(merchant);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Example: with itemsPerPage 3, removing position 1 leaves 2 rows shown, while removing
        // position 5 leaves the count at 3.
        ServiceMerchantModel.Merchant removed = listData.merchants.remove(position);
        // Removes the same merchant from the full list, whatever its index there.
        tmpListData.remove(removed);
        // A shown row is gone, so one row fewer is shown.
        if (position < itemsPerPage) {
            itemsPerPage--;
        }
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive match on name or category name; an empty string restores all merchants.
     * Like the other filters, it shows every match at once.
     */
    public void FilterByString(String str) {
        try {
            // The query and each field are lowercased with the same default locale, so they
            // compare consistently; for example "caf" matches a merchant named "Corner Cafe".
            String each_str = str.toLowerCase(Locale.getDefault());
            listData.merchants.clear();
            if (each_str.length() == 0) {
                listData.merchants.addAll(tmpListData);
            }
            else {
                for (ServiceMerchantModel.Merchant merchant: tmpListData) {
                    // A merchant without a name or category name is matched on the other one.
                    if ((merchant.name != null && merchant.name.toLowerCase(Locale.getDefault()).contains(each_str)) ||
                            (merchant.category__name != null && merchant.category__name.toLowerCase(Locale.getDefault()).contains(each_str))) {
                        listData.merchants.add(merchant);
                    }
                }
            }
            // An empty query also lands here, so the whole list becomes visible at once, unlike
            // Refill, which restarts at one row.
            itemsPerPage = listData.merchants.size();
            notifyDataSetChanged();
        } catch (Exception exception) {
            // A null str ends up here, after the visible list was already cleared.
            Log.d("Debug", "<NearMeMerchantInfoAdapter>" + ":" + exception.getMessage());
        }
    }

    public void FilterByMerchantID(long id) {
        // Rebuilds the visible list from the full copy; ids are compared exactly, so an unknown id
        // leaves zero rows and duplicate ids would all show.
        listData.merchants.clear();
        for (ServiceMerchantModel.Merchant each_item: tmpListData) {
            if (each_item.id == id) {
                listData.merchants.add(each_item);
            }
        }

        itemsPerPage = listData.merchants.size();
        notifyDataSetChanged();
    }

    /**
     * Same as FilterByMerchantID but matched on category_id, so every merchant in the category
     * becomes visible together.
     */
    public void FilterByCategoryID(long id) {
        listData.merchants.clear();
        for (ServiceMerchantModel.Merchant each_item: tmpListData) {
            if (each_item.category_id == id) {
                listData.merchants.add(each_item);
            }
        }

        itemsPerPage = listData.merchants.size();
        notifyDataSetChanged();
    }

    public void Refill() {
        // filling all merchant
        listData.merchants.clear();
        listData.merchants.addAll(tmpListData);
        // Restarts paging at a single row after restoring the full set.
        itemsPerPage = 1;
        notifyDataSetChanged();
    }

    public void NextPage() {
        // Example: with 4 visible merchants and itemsPerPage 1, one call raises it to 2 and
        // announces an insert at index 1; once it reaches 4, further calls do nothing.
        if (itemsPerPage < listData.merchants.size()) {
            itemsPerPage += tmpItemPerPage;
            // The newly shown row is the last one shown.
            notifyItemInserted(itemsPerPage - 1);
        }
    }
}
