/*
 * Shows a list of campaign entries in a RecyclerView, one card per CampaignModel with its first
 * image, title and subtitle. The adapter works directly on the list passed to its constructor, so
 * add and remove change the caller's list and then tell the view which single position changed.
 * Tapping either the detail button or the card body goes through openDetail. openDetail passes the
 * campaign's fields to PromotionActivity through its setters and then starts that activity by
 * class.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.CampaignModel;
import com.evmelix.im.ui.activity.vega.PromotionActivity;
import com.evmelix.imkit.widget.AsyncImageView;

import java.util.HashMap;
import java.util.List;

public class PromotionListAdapter extends RecyclerView.Adapter<PromotionListAdapter.ViewHolder> {
    private Context context;

    /**
     * This is the same list object the caller passed in, not a copy; the indexes used by add,
     * remove and binding all refer to it.
     */
    private List<CampaignModel> promotions;

    private HashMap<String, String> urllist;

    private LayoutInflater layoutInflater;
    /**
     * The position must be between 0 and the current size. Otherwise List.add throws before any
     * notification is sent.
     */
    public void add(int position, CampaignModel item) {
        promotions.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Only the removed slot is notified, so later rows shift up by one without a full rebind.
     */
    public void remove(int position) {
        promotions.remove(position);
        notifyItemRemoved(position);
    }

    public PromotionListAdapter(Context context, List<CampaignModel> myDataset) {
        promotions = myDataset;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View initView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.promotions, parent, false);
        return new ViewHolder(initView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CampaignModel promotioninfo = promotions.get(position);
        // Only the first image is loaded. With an empty image list no Glide request is made.
        if (promotioninfo.getImages().size() > 0) {
            Glide.with(context).load(promotioninfo.getImages().get(0).getUrl())
                    .into(holder.promotion_img);
        }
        holder.coupon_sub_title.setText(promotions.get(position).getSub_title());
        holder.coupon_title.setText(promotions.get(position).getTitle());
        // Both the button and the whole card open the same detail screen for the campaign captured
        // at bind time.
        holder.btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(promotioninfo);
            }
        });
        holder.promotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(promotioninfo);
            }
        });
    }

    private void openDetail(CampaignModel promotioninfo) {
        PromotionActivity promotionAct = new PromotionActivity();
        promotionAct.setPromotionMerchantName(promotioninfo.getMerchant__name());
        promotionAct.setPromotionMerchantUrl(promotioninfo.getMerchant__url());
        PromotionActivity.setCouponSubTitle(promotioninfo.getSub_title());
        promotionAct.setPromotionTitle(promotioninfo.getTitle());
        PromotionActivity.setAddress(promotioninfo.getAddress());
        promotionAct.setPromotionStartDate(promotioninfo.getStart_date());
        promotionAct.setPromotionEndDate(promotioninfo.getEnd_date());
        PromotionActivity.setCampaignList(promotioninfo.getImages());
        promotionAct.setPromotionDescription(promotioninfo.getDescription());
        // The Intent carries no extras and names only the activity class, so the values reach the
        // new screen only through the setter calls above, which must run before this line.
        context.startActivity(new Intent(context, promotionAct.getClass()));
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public AsyncImageView promotion_img;
        public LinearLayout promotions;
        public TextView coupon_title, coupon_sub_title, btn_detail;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView;
            promotion_img = (AsyncImageView) itemView.findViewById(R.id.promotion_img);
            coupon_title = (TextView)itemView.findViewById(R.id.coupon_title);
            coupon_sub_title = (TextView)itemView.findViewById(R.id.coupon_sub_title);
            promotions = (LinearLayout)itemView.findViewById(R.id.promotions);
            btn_detail = (TextView)itemView.findViewById(R.id.btn_detail);
        }
    }
}
