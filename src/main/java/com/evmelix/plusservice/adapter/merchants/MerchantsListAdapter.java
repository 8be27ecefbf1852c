/*
 * Shows merchants in a category, each with a rounded image, a name and a formatted branch count,
 * and loads the three icon typefaces when holders are created. Tapping a row reads the merchant
 * back from the row view's tag and hands its id, name and image url to MerchantsBranchActivity
 * through that class's static setters before starting it. add and clear change listData, which is
 * the caller's own list, and then refresh every row. tmpListData keeps a copy of the list as it
 * was at construction.
 */
package com.evmelix.plusservice.adapter.merchants;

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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.merchants.MerchantsBranchActivity;
import com.evmelix.plusservice.model.MerchantsListByCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class MerchantsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        TextView branchIcon;
        TextView branch;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each new holder reloads the typefaces and overwrites the adapter's fields; only the
            // solid one is applied, to the branch icon.
            fontAwesomeFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-light-300.ttf");
            fontAwesomeSolidFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-solid-900.ttf");
            fontAwesomeRegularFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-regular-400.ttf");
            image = itemView.findViewById(R.id.merchantImage);
            title = itemView.findViewById (R.id.merchantTitle);

            branchIcon = itemView.findViewById (R.id.merchantBranchCountIcon);
            branchIcon.setTypeface(fontAwesomeSolidFont);

            branch = itemView.findViewById (R.id.merchantBranchCount);
        }
    }

    private Context context;
    private List<MerchantsListByCategoryModel.Merchant> listData;
    /**
     * Copy of the list taken in the constructor; add and clear do not change it.
     */
    private List<MerchantsListByCategoryModel.Merchant> tmpListData;
    private RequestOptions requestOptions;

    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;

    public MerchantsListAdapter(Context context, List<MerchantsListByCategoryModel.Merchant> listData) {

        this.context = context;
        this.listData = listData;

        // Copies the entries, so later changes to listData do not show up in tmpListData.
        this.tmpListData = new ArrayList<>();
        this.tmpListData.addAll(this.listData);

        this.requestOptions = new RequestOptions();
        this.requestOptions.placeholder(R.drawable.rc_image_placeholder);
        this.requestOptions.error(R.drawable.rc_image_placeholder);
        this.requestOptions = this.requestOptions.transforms(new FitCenter(), new RoundedCorners(25));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_merchants_by_sara, viewGroup, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        populateItemRows((ItemViewHolder) viewHolder, i);
    }

    private void populateItemRows(ItemViewHolder holder, int i) {

        Glide.with(holder.itemView.getContext())
                .load(listData.get(i).url)
                .apply(this.requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.image);

        holder.title.setText(listData.get(i).name);
        // The branch_count string resource supplies the format, and the merchant's branch count
        // fills it.
        holder.branch.setText(String.format(context.getResources().getString(R.string.branch_count), listData.get(i).branch_count));

        // The merchant itself is stored as the tag, so the click handler works from whatever
        // merchant was last bound to this view.
        holder.itemView.setTag(listData.get(i));

        holder.itemView.setOnClickListener((v) -> {

            final MerchantsListByCategoryModel.Merchant selectedMerchant = (MerchantsListByCategoryModel.Merchant) v.getTag();

            /* Move parents parameters into another page */
            final MerchantsBranchActivity activity = new MerchantsBranchActivity();

            // Values reach the next screen through static setters rather than Intent extras, so
            // they are set before startActivity.
            MerchantsBranchActivity.setParentID(selectedMerchant.id);
            MerchantsBranchActivity.setParentName(selectedMerchant.name);
            MerchantsBranchActivity.setParentImageUrl(selectedMerchant.url);

            context.startActivity(new Intent(context, activity.getClass()));
            ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public void add(List<MerchantsListByCategoryModel.Merchant> resultList) {
        // Appends to the caller's list and refreshes all rows, since the inserted range is not
        // announced.
        listData.addAll(resultList);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the caller's list too, because listData is the same list object passed to the
        // constructor.
        listData.clear();
        notifyDataSetChanged();
    }
}
