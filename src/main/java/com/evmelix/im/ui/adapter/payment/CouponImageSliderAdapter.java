/*
 * Supplies a ViewPager with one page per campaign image; each page is inflated from
 * item_coupon_image and filled by Glide from the image URL. The page view itself is returned as
 * the page key, which isViewFromObject matches by identity and destroyItem removes from the pager.
 */
package com.evmelix.im.ui.adapter.payment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.CampaignImageModel;

import java.util.List;

public class CouponImageSliderAdapter extends PagerAdapter{

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<CampaignImageModel> campaignImageList;

    public CouponImageSliderAdapter(Context context, List<CampaignImageModel> campaignImageList) {
        mContext = context;
        this.campaignImageList = campaignImageList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is fetched on each page creation. Inflating with no parent means the layout
        // root's own layout params are not applied.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_coupon_image, null);

        ImageView couponImage = (ImageView) view.findViewById(R.id.couponImage);
        Glide.with(mContext).load(campaignImageList.get(position).getUrl()).into(couponImage);

        ViewPager vp = (ViewPager) container;
        // Adds the page at the end of the children; the pager lays pages out by position itself.
        vp.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The list must be non-null, and its size is the page count.
        return campaignImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
