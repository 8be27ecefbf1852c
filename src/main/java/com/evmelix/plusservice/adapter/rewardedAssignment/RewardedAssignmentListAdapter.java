/*
 * Binds a list of rewarded assignments to RecyclerView rows built from the item_assignment layout.
 * The constructor prepares image options once. Each bind then loads the image with Glide, maps
 * reward and usage counts onto a star bar, and shows or hides the description. For assignments
 * whose task type matches the MINE tab, it also labels the row by its active state. Tapping a row
 * serializes its assignment to JSON and opens the detail screen with it, so the context passed in
 * must be an Activity.
 */
package com.evmelix.plusservice.adapter.rewardedAssignment;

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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.assignment.AssignmentActivity;
import com.evmelix.plusservice.activity.assignment.AssignmentDetailActivity;
import com.evmelix.plusservice.model.RewardedAssignmentListModel;

import java.util.List;

public class RewardedAssignmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private RequestOptions requestOptions;
    private Typeface fontSolid900, fontRegular400;
    private List<RewardedAssignmentListModel.Assignment> listData;
    private Gson gson = new Gson();

    /**
     * Keeps the given list itself rather than a copy, so the item count and row contents follow
     * later changes to that list. The rounded-corner transform, with a radius of 20 pixels, is
     * built here once and applied to every image load.
     */
    public RewardedAssignmentListAdapter(Context context, List<RewardedAssignmentListModel.Assignment> listData) {
        this.context = context;
        this.listData = listData;

        fontSolid900 = Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf");
        fontRegular400 = Typeface.createFromAsset(context.getAssets(), "fa-regular-400.ttf");

        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new RoundedCorners(20));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assignment, parent, false);
        return new AssignmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AssignmentViewHolder.
        populateAssignment((AssignmentViewHolder) holder, position);
    }

    private class AssignmentViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout raLayout;
        TextView raType;
        ImageView raImage;
        TextView raTitle;
        TextView raIcon;
        RatingBar raProgress;
        TextView raDescription;

        public AssignmentViewHolder(@NonNull View view) {
            super(view);

            raLayout = view.findViewById(R.id.assignItemRootLayout);
            raType = view.findViewById(R.id.assignItemImageType);
            raImage = view.findViewById(R.id.assignItemImage);
            raTitle = view.findViewById(R.id.assignItemTitle);
            raProgress = view.findViewById(R.id.assignItemProgress);
            raDescription = view.findViewById(R.id.assignItemDescription);
        }
    }

    private void populateAssignment(AssignmentViewHolder holder, int position) {
        // The position comes from RecyclerView and must lie within listData's current size.
        RewardedAssignmentListModel.Assignment assignment = listData.get(position);

        // 이미지
        Glide.with(context)
                .load(assignment.image)
                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.raImage);

        holder.raTitle.setText(assignment.title);

        // 별점 계수
        holder.raProgress.setNumStars(assignment.reward_count);
        holder.raProgress.setRating(assignment.used_count);

        // A null description throws here. For an empty description the view is cleared and hidden.
        if (!assignment.description.isEmpty()) {
            holder.raDescription.setText(assignment.description);
            holder.raDescription.setVisibility(View.VISIBLE);
        } else {
            holder.raDescription.setText("");
            holder.raDescription.setVisibility(View.GONE);
        }

        // task_type is compared with the ordinal of the MINE tab, so the status label is set and
        // shown only for rows of that type; for other rows this method leaves raType's text and
        // visibility untouched.
        if(assignment.task_type == AssignmentActivity.TYPE_TAB.MINE.ordinal()){

            // Active values 0, 1 and 2 each set their own label and background colour; any other
            // value keeps whatever the view already showed.
            switch (assignment.active){

                // 사용대기중
                case 0 :
                    holder.raType.setText(context.getResources().getString(R.string.in_being_waited));
                    holder.raType.setBackgroundColor(context.getResources().getColor(R.color.color_0A8855));
                    break;

                // 사용가능
                case 1 :
                    holder.raType.setText(context.getResources().getString(R.string.do_use));
                    holder.raType.setBackgroundColor(context.getResources().getColor(R.color.vega_blue_color));
                    break;

                // 사용완료
                case 2 :
                    holder.raType.setText(context.getResources().getString(R.string.coupon_used));
                    holder.raType.setBackgroundColor(context.getResources().getColor(R.color.redOrange));
                    break;
            }

            holder.raType.setVisibility(View.VISIBLE);
        }

        // The listener captures the assignment bound in this call. The cast below needs the
        // adapter to be built with an Activity, or a tap throws ClassCastException.
        holder.raLayout.setOnClickListener(view -> {

            Intent intent = new Intent(context, AssignmentDetailActivity.class);
            // The detail screen receives the whole assignment as a Gson JSON string under the
            // raItem key.
            intent.putExtra("raItem", gson.toJson(assignment));
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size live from the shared list, which must not be null.
        return listData.size();
    }
}
