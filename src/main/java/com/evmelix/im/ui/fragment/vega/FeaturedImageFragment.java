/*
 * Holds a product picture URL and id that the pager sets before the page is shown. It loads the
 * picture, and on tap it hands the id and the gift shop's phone to ProductDetailActivity through
 * that class's static setters, not through intent extras. Both values are written to the saved
 * state and read back in onCreate, so a page the system recreates keeps them without the setters
 * being called again.
 */
package com.evmelix.im.ui.fragment.vega;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.ui.activity.vega.payment.MemeGiftActivity;
import com.evmelix.im.ui.activity.vega.payment.ProductDetailActivity;

/**
 * One page of the gift shop's featured pager: the item's picture; a tap opens the item.
 */
public class FeaturedImageFragment extends Fragment {

    private String imageurl;
    private Long prodid;

    private static final String KEY_IMAGEURL = "imageurl";
    private static final String KEY_PRODID = "prodid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imageurl = savedInstanceState.getString(KEY_IMAGEURL);
            // The id is stored as Serializable, so a null prodid comes back as null.
            prodid = (Long) savedInstanceState.getSerializable(KEY_PRODID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_IMAGEURL, imageurl);
        outState.putSerializable(KEY_PRODID, prodid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured_image, container, false);
        ImageView featured_image = view.findViewById(R.id.featured_image);
        // imageurl must already be set by this point; setting it after the view exists does not
        // reload the picture.
        Glide.with(this).load(imageurl).into(featured_image);
        featured_image.setOnClickListener(v -> {
            ProductDetailActivity.setItem_id(prodid);
            ProductDetailActivity.setPhone(MemeGiftActivity.getPhone());
            startActivity(new Intent(getActivity(), ProductDetailActivity.class));
        });
        return view;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setProdid(Long prodid) {
        this.prodid = prodid;
    }
}
