/*
 * Shows the image paths from the "images" extra as swipeable pages, with a "current/total" counter
 * in the title bar. initChildView binds the views and reads the list. logic sets the first counter
 * and installs the adapter, and the page listener keeps the counter in step as pages change. Each
 * page inflates its own layout, turns the path into a full URL and loads it with Glide over a
 * default thumbnail.
 */
package com.evmelix.castkit.activity;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.R;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.widget.photo.PhotoView;
import com.evmelix.commonview.CommonTitleBar;

import java.util.List;

public class ImageViewerActivity extends BaseVMActivity {


    @Override
    public void initViewListener() {

        // Every title-bar callback leads to back, whatever its arguments.
        titleBar.setListener((arg0, arg1, title) -> onBackPressed());
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages are 0-based, so selecting page 2 of 5 shows "3/5".
                titleBar.getCenterTextView().setText(String.format("%d/%d",i+1,images.size()));

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    List<String> images;

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        // logic reads images.size(), so it relies on this list being set first.
        images = getIntent().getStringArrayListExtra("images");

    }

    @Override
    public int initLayout() {
        return R.layout.activity_image_viewer;
    }

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;

    @Override
    public void logic() {
        titleBar.getCenterTextView().setText(String.format("1/%d",images.size()));
        // The limit equals the page count, so once built, every page stays attached; with 10
        // images, all 10 views are kept.
        viewpager.setOffscreenPageLimit(images.size());
        viewpager.setAdapter(new ImageAdapter(images));
    }

    private void downLoadImg(Uri uri, final PhotoView view) {
        // The default drawable shows until Glide replaces it with the loaded image.
        view.setImageResource(R.drawable.cast_thumbnail_default);
        Glide.with(this).load(uri).into(view);
    }


    private class ImageAdapter extends PagerAdapter {
        private List<String> images;

        public ImageAdapter(List<String> images){
            this.images = images;
        }

        /**
         * The holder is stored as the view's tag so that destroyItem can reach the PhotoView.
         */
        private View newView(final Context context, String url) {

            View view = LayoutInflater.from(context).inflate(R.layout.cast_fr_image, null);

            ViewHolder holder = new ViewHolder();
            holder.progressBar = (ProgressBar) view.findViewById(R.id.rc_progress);
            holder.progressText = (TextView) view.findViewById(R.id.rc_txt);
            holder.photoView = (PhotoView) view.findViewById(R.id.rc_photoView);

            downLoadImg(Uri.parse(ImageBaseService.getInstance().getFullImageUrl(url)), holder.photoView);
            view.setTag(holder);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = newView(container.getContext(), images.get(position));
            // Using the position as the view id lets destroyItem find this page again with
            // findViewById(position).
            view.setId(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The image is cleared before the page view is removed from the pager.
            ViewHolder holder = (ViewHolder) container.findViewById(position).getTag();
            holder.photoView.setImageURI(null);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return (v == obj);
        }

        public class ViewHolder {
            ProgressBar progressBar;
            TextView progressText;
            PhotoView photoView;
        }

    }

}
