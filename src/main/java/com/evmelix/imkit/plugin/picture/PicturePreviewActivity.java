/*
 * Builds its page list once in onCreate as a copy of either the intent's preview list or the
 * shared observable's list, and keeps its own copy of the incoming selection. Every page change
 * and every toggle ends in updateViews, which derives the counter, the check state and the send
 * label from the pager's current index and selectList. toggleCurrent posts a fresh copy of the
 * selection on the default EventBus, so subscribers never hold this activity's list. send builds
 * the result from selectList, or from the page on screen when nothing is selected.
 */
package com.evmelix.imkit.plugin.picture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.base.base.BaseKitActivity;
import com.evmelix.imkit.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Full-screen pages of the picker's pictures: either the whole grid from "position" on (the list
 * comes through ImagesObservable) or, with "bottom_preview", only "previewSelectList". The check
 * changes the selection ("selectList"), which the grid learns through EventEntity 2774. Send
 * finishes with result code 1 and the chosen file uris, which the picker returns as its own
 * result.
 */
public class PicturePreviewActivity extends BaseKitActivity {
    /**
     * Equal to Activity.RESULT_FIRST_USER, so it is distinct from RESULT_OK and RESULT_CANCELED.
     */
    public static final int RESULT_DONE = 1;

    private List<LocalMedia> images;
    private List<LocalMedia> selectList;
    private ViewPager pager;
    private TextView tvTitle;
    private TextView tvCheck;
    private TextView tvSend;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_picture_preview_activity);
        // Installs a default configuration only when none exists, leaving an app-wide
        // configuration untouched.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // Missing extras act as an empty bundle: nothing selected, grid mode, first page.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        List<LocalMedia> selected = (List<LocalMedia>) extras.getSerializable("selectList");
        // Copied so that toggling does not change the list deserialized from the intent.
        selectList = selected != null ? new ArrayList<>(selected) : new ArrayList<LocalMedia>();
        int position = 0;
        if (extras.getBoolean("bottom_preview", false)) {
            List<LocalMedia> preview = (List<LocalMedia>) extras.getSerializable("previewSelectList");
            images = preview != null ? new ArrayList<>(preview) : new ArrayList<LocalMedia>();
        } else {
            // Copied so that later changes published through the observable cannot shift pages
            // under the adapter.
            images = new ArrayList<>(ImagesObservable.getInstance().readLocalMedias());
            position = extras.getInt("position", 0);
        }

        pager = (ViewPager) findViewById(R.id.rc_preview_pager);
        tvTitle = (TextView) findViewById(R.id.rc_preview_title);
        tvCheck = (TextView) findViewById(R.id.rc_preview_check);
        tvSend = (TextView) findViewById(R.id.rc_preview_send);
        findViewById(R.id.rc_preview_back).setOnClickListener(v -> finish());
        pager.setAdapter(new PreviewAdapter(images));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateViews();
            }
        });
        // Clamped to the list. For example, position 12 with 10 images opens page 9; an empty list
        // gives max(0, -1) = 0. false jumps without the scroll animation.
        pager.setCurrentItem(Math.max(0, Math.min(position, images.size() - 1)), false);
        tvCheck.setOnClickListener(v -> toggleCurrent());
        tvSend.setOnClickListener(v -> send());
        updateViews();
    }

    private LocalMedia current() {
        int index = pager.getCurrentItem();
        // null only when there are no pages, so every caller checks for it.
        return index >= 0 && index < images.size() ? images.get(index) : null;
    }

    private void toggleCurrent() {
        LocalMedia media = current();
        if (media == null) {
            return;
        }
        if (selectList.contains(media)) {
            selectList.remove(media);
        } else if (selectList.size() >= PictureImageGridAdapter.MAX_SELECT) {
            Toast.makeText(this, getString(R.string.rc_picsel_selected_max, PictureImageGridAdapter.MAX_SELECT), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectList.add(media);
        }
        updateViews();
        // A copy is posted so that later toggles here do not change what subscribers received. The
        // position is the index that PictureImageGridAdapter.bindImagesData stored on the item.
        EventBus.getDefault().post(new EventEntity(2774, new ArrayList<>(selectList), media.getPosition()));
    }

    /** The selection, or the picture on screen when nothing is selected. */
    private void send() {
        List<LocalMedia> chosen = new ArrayList<>(selectList);
        // With no selection and no pages nothing is added, and the result carries an empty uri
        // list.
        if (chosen.isEmpty() && current() != null) {
            chosen.add(current());
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (LocalMedia media : chosen) {
            uris.add(Uri.parse("file:///" + media.getPath()));
        }
        Intent data = new Intent();
        // Always false; nothing on this screen changes it.
        data.putExtra("sendOrigin", false);
        // The uri list travels under the EXTRA_RETURN_RESULT key; the picker reads it from there.
        data.putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, uris);
        setResult(RESULT_DONE, data);
        finish();
    }

    private void updateViews() {
        LocalMedia media = current();
        // 1-based counter, so the third of ten pages reads 3/10; blank when there are no pages.
        tvTitle.setText(images.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + images.size());
        tvCheck.setSelected(media != null && selectList.contains(media));
        int count = selectList.size();
        // With items selected, the count is formatted into the numbered label, for example 2.
        tvSend.setText(count == 0 ? getString(R.string.rc_picsel_toolbar_send)
                : String.format(getString(R.string.rc_picsel_toolbar_send_num), count));
    }
}
