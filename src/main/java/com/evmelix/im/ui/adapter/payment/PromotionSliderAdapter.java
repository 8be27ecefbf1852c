/*
 * Feeds a ViewPager with campaign cards that scroll endlessly when there is more than one
 * campaign. getCount reports a huge page count, and instantiateItem maps each page back onto the
 * list by remainder. It then inflates a card, fills it through initViewData and adds it to the
 * container; destroyItem removes that same view. Tapping a card or its detail button opens the
 * campaign detail screen through openDetail.
 */
package com.evmelix.im.ui.adapter.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.CampaignModel;
import com.evmelix.im.server.widget.SelectableRoundedImageView;
import com.evmelix.im.ui.activity.vega.PromotionActivity;

import java.util.List;

public class PromotionSliderAdapter extends PagerAdapter {
    private List<CampaignModel> campaigns;
    private Context mContext;
    private Activity activity;

    public PromotionSliderAdapter(List<CampaignModel> campaigns, Context mContext, Activity activity) {
        this.campaigns = campaigns;
        this.mContext = mContext;
        this.activity = activity;
    }

    /**
     * Copies the campaign's merchant, titles, address, images, dates and description onto a
     * PromotionActivity instance through its setters; the Intent sent carries only the class.
     */
    private void openDetail(CampaignModel promotionInfo) {
        PromotionActivity promotion = new PromotionActivity();
        promotion.setPromotionMerchantName(promotionInfo.getMerchant__name());
        promotion.setPromotionMerchantUrl(promotionInfo.getMerchant__url());
        promotion.setCouponTitle(promotionInfo.getTitle());
        promotion.setCouponSubTitle(promotionInfo.getSub_title());
        promotion.setAddress(promotionInfo.getAddress());
        promotion.setCampaignList(promotionInfo.getImages());
        promotion.setPromotionStartDate(promotionInfo.getStart_date());
        promotion.setPromotionEndDate(promotionInfo.getEnd_date());
        promotion.setPromotionDescription(promotionInfo.getDescription());

        Intent intent = new Intent(mContext, promotion.getClass());
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may be a non-Activity context, and
        // starting an activity from one requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public int getCount() {
        // Multiple campaigns loop endlessly
        if (Utils.isEmpty(campaigns)) {
            return 0;
        } else if (campaigns.size() == 1) {
            return 1;
        } else {
            // Integer.MAX_VALUE pages let the pager keep scrolling in one direction.
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are keyed by their own root view, which instantiateItem returns.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 campaigns, page 7 shows campaign 7 % 3 = 1, the second one, so pages cycle
        // through the list. A single campaign always lands on index 0.
        final CampaignModel promotionInfo = campaigns.get(position % campaigns.size());
        // Inflated with no parent, so the card is attached only by the addView call that follows.
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.featured_promotion, null);
        initViewData(view, promotionInfo);
        container.addView(view);
        return view;
    }

    private void initViewData(View view, final CampaignModel promotionInfo) {
        ImageView merchant_image = view.findViewById(R.id.merchant_image);
        SelectableRoundedImageView featured_promotion_image = view.findViewById(R.id.featured_promotion_image);
        TextView coupon_description = view.findViewById(R.id.coupon_description);
        TextView coupon_title = view.findViewById(R.id.coupon_title);
        LinearLayout detailOpen = view.findViewById(R.id.detailOpen);
        final LinearLayout promotion_area = view.findViewById(R.id.promotion_area);
        coupon_description.setText(promotionInfo.getSub_title());
        coupon_title.setText(promotionInfo.getTitle());

        promotion_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(promotionInfo);
            }
        });
        // The first touch only installs the real listener, and that first event changes no alpha.
        // The installed listener dims the card to 30% on press and restores it on release or
        // cancel.
        promotion_area.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                promotion_area.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                promotion_area.setAlpha(0.3f);
                                break;
                            case MotionEvent.ACTION_UP:
                                promotion_area.setAlpha(1f);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                promotion_area.setAlpha(1f);
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the click listener on
                        // the same area still fires.
                        return false;
                    }
                });
                return false;
            }
        });

        // Uses the first campaign image as the banner, or a placeholder when the image list is
        // empty; getImages must not return null.
        if (promotionInfo.getImages().size() > 0) {
            Glide.with(mContext).load(promotionInfo.getImages().get(0).getUrl()).into(featured_promotion_image);
        } else {
            Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.cast_album_art_placeholder)).into(featured_promotion_image);
        }
        Glide.with(mContext).load(promotionInfo.getMerchant__url()).into(merchant_image);

        // The detail button opens the same detail screen as tapping the card area.
        detailOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(promotionInfo);
            }
        });
    }
}
