/*
 * Shows a merchant's pictures as rounded, center-cropped images loaded by Glide, one picture per
 * row of the list it is given. Each row inflates the same image layout, and its holder can swap in
 * layout parameters supplied by the caller. Each bind builds request options whose corner radius
 * comes from the constructor, with 0 standing for 20. The image list is held by reference, so its
 * size at each call to getItemCount decides how many rows there are.
 */
package com.evmelix.plusservice.adapter.nearMe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.ServiceMerchantModel;

import java.util.List;

public class NearMeMerchantInfoImagesAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    private Context context;
    private List<ServiceMerchantModel.Image> listData;
    /**
     * Corner radius in pixels for RoundedCorners. The two-argument constructor leaves it at 0,
     * which populateItemRows treats as 20, so rounding cannot be switched off through the
     * constructors.
     */
    private int radius = 0;
    /**
     * When set, this one LayoutParams instance is applied to the image of every holder created, so
     * all images share the same size.
     */
    private LinearLayout.LayoutParams layoutCustom;

    public NearMeMerchantInfoImagesAdapter(Context context, List<ServiceMerchantModel.Image> images) {
        this.context = context;
        this.listData = images;
    }

    /**
     * For Merchant Special
     */
    public NearMeMerchantInfoImagesAdapter(Context context, List<ServiceMerchantModel.Image> images, int radius) {
        this.context = context;
        this.listData = images;
        this.radius = radius;
    }

    public NearMeMerchantInfoImagesAdapter(Context context, List<ServiceMerchantModel.Image> images, LinearLayout.LayoutParams layoutCustom, int radius){
        this.context = context;
        this.listData = images;
        this.layoutCustom = layoutCustom;
        this.radius = radius;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_nearme_merchant_special_image, parent, false);
        return new ItemViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder, int i) {
        if (recyclerViewHolder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) recyclerViewHolder, i);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list instead of an exception.
        return (listData == null) ? 0 : listData.size();
    }

    @SuppressLint("CheckResult")
    private void populateItemRows(ItemViewHolder holder, int position) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.round_border_gray_20);
        options.error(R.drawable.round_border_gray_20);
        options.priority(Priority.LOW);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);    //Cache
        // CenterCrop runs before RoundedCorners, so the image first fills the slot and the filled
        // bounds are then rounded. For example, radius 0 gives RoundedCorners(20) and radius 12
        // gives RoundedCorners(12).
        if(radius == 0)
            options = options.transforms(new CenterCrop(),new RoundedCorners(20));
        else
            options = options.transforms(new CenterCrop(),new RoundedCorners(radius));

        // Loads the url of the image at this position. The same gray rounded drawable is shown
        // while loading and when the load fails.
        Glide.with(context).load(listData.get(position).url).apply(options).into(holder.image);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder{

        ImageView image;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            this.image = itemView.findViewById(R.id.nearMeMerchantSpecialImage);

            if(layoutCustom != null)
                image.setLayoutParams(layoutCustom);
        }
    }
}
