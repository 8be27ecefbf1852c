/*
 * Supplies ViewPager pages that show each LocalMedia at full size in a zoomable PhotoView.
 * instantiateItem inflates a page on demand and loads its image through Universal Image Loader,
 * and destroyItem removes the page. isViewFromObject works because each page view is itself the
 * key object.
 */
package com.evmelix.imkit.plugin.picture;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evmelix.imkit.R;

import java.util.List;

public class PreviewAdapter extends PagerAdapter {

    private List<LocalMedia> images;

    public PreviewAdapter(List<LocalMedia> images){
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return images != null ? images.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater lif = LayoutInflater.from(container.getContext());
        View view = lif.inflate(R.layout.rc_picture_image_preview, container, false);
        PhotoView image = (PhotoView) view.findViewById(R.id.preview_image);
        LocalMedia media = images.get(position);
        if (media != null) {
            String path = media.getPath();
            if (media.getPath().contains("file:///") == false)
                path = "file:///" + media.getPath();
            ImageLoader.getInstance().displayImage(path, image);
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
