/*
 * PagerAdapter that shows a product's single picture as a center-cropped ImageView loaded by
 * Glide. A null item gives zero pages, so no page is ever built for it; otherwise there is exactly
 * one page.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evmelix.im.model.pay.ProductDetail;

/**
 * Picture pager of a product's detail page; the item carries one picture (its url).
 */
public class ProductImageAdapter extends PagerAdapter {

    private Context context;
    private ProductDetail item;

    public ProductImageAdapter(Context context, ProductDetail item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public int getCount() {
        // For example, a null item gives 0 and any product gives 1.
        return item == null ? 0 : 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(item.getUrl()).into(image);
        // The page must be added to the container here, because the pager does not add it.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same ImageView that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
