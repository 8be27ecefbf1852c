/*
 * Supplies ViewPager pages, one per Promotion in the given list. instantiateItem inflates a page
 * and fills it with the discounted price, the struck-through original price, a discount label, the
 * title and the date range. It loads the promotion and merchant images with Glide and adds the
 * page to the pager, and destroyItem removes it again. The page view itself is the key object, so
 * isViewFromObject is a plain identity check. Tapping a page sets the promotion's values on a
 * PromotionActivity instance and starts that activity class.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.Promotion;
import com.evmelix.im.ui.activity.vega.PromotionActivity;

import java.text.DecimalFormat;
import java.util.List;

public class FeaturedPromotionListAdapter extends PagerAdapter {

    /**
     * Held by reference; getCount and each page read it directly.
     */
    private List<Promotion> fplist;
    private Context mContext;
    /**
     * These fields are reassigned on every instantiateItem, so they point at the views of
     * whichever page was built last. Each page's text is set right after its own lookup.
     */
    private TextView fp_price;
    private TextView fp_sale;
    private TextView fp_real_price;
    private TextView fp_detail_price_point;
    private TextView fp_discount_txt;
    private TextView fp_start_end_date;
    private LayoutInflater layoutInflater;

    public FeaturedPromotionListAdapter(Context context, List<Promotion> featuredPromotionslist) {
        fplist = featuredPromotionslist;
        mContext = context;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without a parent; the page joins the pager only when it is added at the end of
        // this method.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.featured_promotion, null);

        ImageView merchantImageView = (ImageView) itemView.findViewById(R.id.merchant_image);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.featured_promotion_image);
        fp_price = itemView.findViewById(R.id.fp_price);
        fp_sale = itemView.findViewById(R.id.fp_sale);
        fp_real_price = itemView.findViewById(R.id.fp_real_price);
        fp_detail_price_point = itemView.findViewById(R.id.fp_detail_price_point);
        fp_discount_txt = itemView.findViewById(R.id.fp_discount_txt);
        fp_start_end_date = itemView.findViewById(R.id.fp_start_end_date);

        // Prices are rounded to a whole number before grouping, so a discounted price of 12499.5
        // becomes 12500 and is shown as "12,500".
        int roundedPrice = Math.round(fplist.get(position).getDiscounted_price().floatValue());
        fp_price.setText(currencyMask(String.valueOf(roundedPrice)));

        roundedPrice = Math.round(fplist.get(position).getPrice().floatValue());
        fp_real_price.setText(currencyMask(String.valueOf(roundedPrice)));
        // OR-ing keeps the existing paint flags and adds strikethrough, marking the original price
        // as replaced by the discounted one.
        fp_real_price.setPaintFlags(fp_real_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Discount type 0 shows the discount as a percentage, such as "(20% off)" with the
        // localized word. Any other type shows it as an amount followed by a fixed currency
        // symbol.
        if (fplist.get(position).getDiscount_type() == 0) {
            fp_sale.setText("(" + fplist.get(position).getDiscount() + "% " + mContext.getResources().getString(R.string.off) + ")");
        } else {
            fp_sale.setText("(" + fplist.get(position).getDiscount() + "\u20AE " + mContext.getResources().getString(R.string.off) + ")");
        }
        // The icon font is loaded from assets again for every page that is built.
        fp_detail_price_point.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "icomoon.ttf"));
        Glide.with(mContext).load(fplist.get(position).getUrl()).into(imageView);
        Glide.with(mContext).load(fplist.get(position).getMerchant__url()).into(merchantImageView);
        fp_discount_txt.setText(fplist.get(position).getTitle());
        fp_start_end_date.setText(fplist.get(position).getStart_date() + "-" + fplist.get(position).getEnd_date());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The Intent below carries no extras and only takes this instance's class to start
                // the screen; the values are set through the setters on this separately created
                // object.
                PromotionActivity promotionActivity = new PromotionActivity();
                promotionActivity.setPromotionMerchantName(fplist.get(position).getMerchant__name());
                promotionActivity.setPromotionMerchantUrl(fplist.get(position).getMerchant__url());
                promotionActivity.setPromotionUrl(fplist.get(position).getUrl());
                promotionActivity.setPromotionTitle(fplist.get(position).getTitle());
                promotionActivity.setPromotionDescription(fplist.get(position).getDescription());
                promotionActivity.setPromotionStartDate(fplist.get(position).getStart_date());
                promotionActivity.setPromotionEndDate(fplist.get(position).getEnd_date());
                promotionActivity.setPromotionPrice(fplist.get(position).getPrice());
                promotionActivity.setPromotionDiscountedPrice(fplist.get(position).getDiscounted_price());
                promotionActivity.setPromotionDiscount(fplist.get(position).getDiscount());
                promotionActivity.setPromotionDiscountType(fplist.get(position).getDiscount_type());

                mContext.startActivity(new Intent(mContext, promotionActivity.getClass()));

            }
        });
        ((ViewPager) container).addView(itemView, 0);
        // Returned as the page key that isViewFromObject compares with the view.
        return itemView;
    }

    /**
     * Strips any commas, parses the rest as a long and regroups it, so "1234567" becomes
     * "1,234,567". Input that is not a whole number throws NumberFormatException.
     */
    private String currencyMask(String pass) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        return formatter.format(Long.parseLong(pass.replace(",", "")));
    }

    @Override
    public int getCount() {
        // The page count follows the list size at the moment the pager asks.
        return fplist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Undoes instantiateItem by detaching the page view that is passed back as the key object.
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }
}
