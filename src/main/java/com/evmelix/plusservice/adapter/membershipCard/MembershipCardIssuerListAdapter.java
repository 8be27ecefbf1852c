/*
 * Lists card-issuing merchants in a RecyclerView as single-line button rows. Each row shows the
 * merchant's name with a card icon on the left and a plus icon on the right. Tapping a row opens
 * MembershipCardAddInfoActivity with the merchant's id, url and name as extras and plays a slide
 * transition. The constructor's context is used for Glide, for starting the activity and for the
 * transition, so it must be an Activity.
 */
package com.evmelix.plusservice.adapter.membershipCard;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.membershipCard.MembershipCardAddInfoActivity;
import com.evmelix.plusservice.model.MembershipCardIssuerMerchantsListModel;

import java.util.List;

public class MembershipCardIssuerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MembershipCardIssuerMerchantsListModel.Merchant> listData;
    private RequestOptions requestOptions;

    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;

    private Context context;

    public MembershipCardIssuerListAdapter(Context context, List<MembershipCardIssuerMerchantsListModel.Merchant> listData) {
        this.context = context;
        // Placeholder and error use the same drawable; these options are applied to both row
        // icons.
        this.requestOptions = new RequestOptions().placeholder(R.drawable.rc_image_placeholder).error(R.drawable.rc_image_placeholder);
        this.listData = listData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_singleline_button, parent, false);
        return new MembershipCardIssuerListAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is unchecked because onCreateViewHolder only ever creates ItemViewHolder.
        populateItemRows((MembershipCardIssuerListAdapter.ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // listData must not be null, since its size is read directly.
        return listData.size();
    }

    private void populateItemRows(ItemViewHolder holder, int position) {
        holder.name.setText(listData.get(position).name);
        // The lambda keeps the bind-time position and reads listData when tapped, so it uses
        // whatever item sits at that index at tap time.
        holder.layout.setOnClickListener(v -> {
            Intent intent = new Intent(context, MembershipCardAddInfoActivity.class);
            intent.putExtra("merchant_id", listData.get(position).id);
            intent.putExtra("merchant_url", listData.get(position).url);
            intent.putExtra("merchant_name", listData.get(position).name);
            // The next line casts context to Activity, so a non-Activity context throws
            // ClassCastException after the new activity has already been started.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.base_slide_left_out, R.anim.base_slide_right_in);
        });
    }

    // Item View Holder
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageLeft;
        TextView name;
        ImageView imageRight;
        RelativeLayout layout;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // Loaded on every holder creation and stored in the adapter's shared fields;
            // createFromAsset throws if a file is missing from assets.
            fontAwesomeFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-light-300.ttf");
            fontAwesomeSolidFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-solid-900.ttf");
            fontAwesomeRegularFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-regular-400.ttf");

            imageLeft = itemView.findViewById(R.id.common_singleline_button_icon_left);
            imageRight = itemView.findViewById(R.id.common_singleline_button_icon_right);
            name = itemView.findViewById(R.id.common_singleline_button_title);

            layout = itemView.findViewById(R.id.common_singleline_button_root);

            // The icons are fixed drawables that do not depend on the row. They are loaded once
            // per holder through Glide with the shared options, not on each bind.
            Glide.with(context)
                    .load(context.getResources().getDrawable(R.drawable.ico_credit_card))
                    .apply(requestOptions)
                    .into(imageLeft);

            Glide.with(context)
                    .load(context.getResources().getDrawable(R.drawable.ico_plus_small))
                    .apply(requestOptions)
                    .into(imageRight);
        }
    }

}
