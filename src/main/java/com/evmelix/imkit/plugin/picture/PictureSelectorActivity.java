/*
 * Lets the user pick local images or videos from a grid and returns the chosen files to the caller
 * as a result. Once storage permission is granted, initView sets up a folder catalog list and a
 * four-column grid. readLocalMedia then loads folders through LocalMediaLoader and binds the first
 * folder to both adapters. Grid callbacks update the send and preview labels, open a preview
 * screen or play a video. The preview screen reports selection changes back over EventBus and can
 * end the flow with RESULT_DONE. The grid adapter holds the live selection, which the send,
 * preview and catalog handlers all read.
 */
package com.evmelix.imkit.plugin.picture;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.base.base.BaseKitActivity;
import com.evmelix.imkit.R;
import com.evmelix.imkit.utilities.PermissionCheckUtil;
import com.evmelix.imkit.utilities.RongUtils;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureSelectorActivity extends BaseKitActivity implements CatalogAdapter.OnItemClickListener, PictureImageGridAdapter.OnPhotoSelectChangedListener {
    /**
     * Both read and write storage must be granted before any media is loaded, and the same set is
     * checked again after the user returns from the settings screen.
     */
    static final String[] READ_EXTERNAL_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private AppCompatImageView mBtnBack;
    private TextView mBtnSend;
    private RecyclerView mGridView;
    private RecyclerView mCatalogListView;
    private View mCatalogView;
    /**
     * Returned to the caller in the sendOrigin result extra.
     */
    private boolean mSendOrigin = false;
    /**
     * Image or video
     */
    private int type = 1;
    /**
     * Selected media
     */
    protected List<LocalMedia> selectionMedias = new ArrayList<>();
    /**
     * All image or video object
     */
    private List<LocalMedia> images = new ArrayList<>();
    /**
     * Loader for local media
     */
    private LocalMediaLoader mediaLoader;
    /**
     * Adapter and callback
     */
    private PictureImageGridAdapter adapter;
    private CatalogAdapter catalogAdapter;
    /**
     * Replaced by the loader's folder list after each non-empty load.
     */
    private List<LocalMediaFolder> foldersList = new ArrayList<>();

    private TextView tvTitle;
    private LinearLayout llType;
    private LinearLayout llPerview;
    private TextView tvPreview;
    private TextView tvType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The guard keeps a second register call from failing when this instance is already
        // subscribed.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // A missing extra falls back to 1, which changeTitle and changePerview treat as images;
        // any other value means video.
        type = getIntent().getIntExtra("mediaType", 1);

        setContentView(R.layout.rc_picture_selector_activity);
        mGridView = (RecyclerView) findViewById(R.id.picture_recycler);
        mBtnBack = (AppCompatImageView) findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBtnSend = (TextView) findViewById(R.id.tvSend);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        llType = (LinearLayout) findViewById(R.id.pic_type);
        llPerview = (LinearLayout) findViewById(R.id.preview);
        tvPreview = (TextView) findViewById(R.id.preview_text);
        tvType = (TextView) findViewById(R.id.type_text);
        mCatalogView = findViewById(R.id.catalog_window);
        mCatalogListView = (RecyclerView) findViewById(R.id.folder_list);

        // Before anything is selected only the folder toggle works; the preview button stays
        // disabled until changeImageNumber sees a non-empty selection.
        llType.setEnabled(true);
        llPerview.setEnabled(false);
        changeTitle(null);
        changePerview();

        // Created before the permission request so that readLocalMedia, reached through initView,
        // has a loader to use.
        mediaLoader = new LocalMediaLoader(this, type);
        // initView runs only when permission is granted. On denial the settings alert uses request
        // code 100, and onActivityResult checks the permissions again when the user comes back.
        PermissionCheckUtil.requestPermissions(this, READ_EXTERNAL_PERMISSIONS, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if(aBoolean){
                    initView();
                } else {
                    PermissionCheckUtil.showPermissionSettingAlert(PictureSelectorActivity.this, null, 100, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the main thread because it touches the adapter. Only events whose what equals 2774
     * are handled: the event's list becomes the adapter's selection, and only the item at
     * event.position is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectionChanged(EventEntity event){

        if (event.what == 2774) {
            List<LocalMedia> list = event.medias;
            int position = event.position;
            adapter.bindSelectImages(list);
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * init view
     */
    private void initView() {
        // Gallery directory
        mCatalogListView.setLayoutManager(new LinearLayoutManager(this));
        catalogAdapter = new CatalogAdapter(this);
        mCatalogListView.setAdapter(catalogAdapter);
        catalogAdapter.setOnItemClickListener(this);

        mGridView.setHasFixedSize(true);
        // The decoration and the layout manager use the same span count of four, so the 2dp gaps
        // line up with the cells.
        mGridView.addItemDecoration(new GridSpacingItemDecoration(4, RongUtils.dip2px(2.0F)));
        mGridView.setLayoutManager(new GridLayoutManager(this, 4));
        ((SimpleItemAnimator) mGridView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter gets selectionMedias as its starting selection before any data loads, and
        // later handlers read the selection back through getSelectedImages.
        adapter = new PictureImageGridAdapter(this);
        adapter.setOnPhotoSelectChangedListener(this);
        adapter.bindSelectImages(selectionMedias);
        mGridView.setAdapter(adapter);
        // Loading starts only after both adapters exist, because the load callback binds data into
        // them.
        readLocalMedia();

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each selected path becomes a file URI. The list, an ArrayList, goes out as a
                // Serializable extra next to the sendOrigin flag, and the activity finishes with
                // RESULT_OK.
                List<LocalMedia> list = adapter.getSelectedImages();
                List<Uri> uris = new ArrayList<>();
                for(LocalMedia media : list){
                    Uri uri = Uri.parse("file:///" + media.getPath());
                    uris.add(uri);
                }
                Intent intent = new Intent();
                intent.putExtra("sendOrigin", mSendOrigin);
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, (Serializable) uris);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // select gallery dir
        llType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mCatalogView.getVisibility() == View.VISIBLE) {
                    mCatalogView.setVisibility(View.GONE);
                } else {
                    mCatalogView.setVisibility(View.VISIBLE);
                }
                // The catalog toggles even when nothing is loaded, but the check-status refresh is
                // skipped then; otherwise the catalog marks its folders against the current
                // selection.
                if (images == null || images.size() <= 0)
                    return;
                List<LocalMedia> selectedImages = adapter.getSelectedImages();
                if(catalogAdapter != null) {
                    catalogAdapter.notifyDataCheckedStatus(selectedImages);
                }
            }
        });
        // Preview
        llPerview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LocalMedia> medias = adapter.getSelectedImages();
                // A separate copy is passed as the preview list while the adapter's own list goes
                // as selectList, so both keys hold the same items at launch. Request code 0 is
                // used, and the outcome arrives in onActivityResult.
                List<LocalMedia> previewMedias = new ArrayList<>();
                for(LocalMedia media : medias){
                    previewMedias.add(media);
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("previewSelectList", (Serializable) previewMedias);
                bundle.putSerializable("selectList", (Serializable) medias);
                bundle.putBoolean("bottom_preview", true);
                intent.setClass(PictureSelectorActivity.this, PicturePreviewActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
        mCatalogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the dimmed area outside the folder list closes the catalog on finger-up.
                // Returning true consumes every touch, so nothing reaches the grid beneath.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(mCatalogView.getVisibility() == View.VISIBLE){
                        mCatalogView.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the return from the permission settings screen, and permissions that are
        // still missing end the activity.
        if(requestCode == 100) {
            if(PermissionCheckUtil.checkPermissions(this, READ_EXTERNAL_PERMISSIONS)) {
                initView();
            } else {
                finish();
            }
        }
        // Checked separately from the request code: a Done from either preview launch forwards its
        // data unchanged as this activity's result.
        if(resultCode == PicturePreviewActivity.RESULT_DONE) { // Done
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open catalog first and leaves the activity only when the catalog is
        // already hidden.
        if(keyCode == KeyEvent.KEYCODE_BACK && mCatalogView != null && mCatalogView.getVisibility() == View.VISIBLE){
            mCatalogView.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Read local resources
     */
    protected void readLocalMedia() {
        mediaLoader.loadAllMedia(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                // Because images starts empty, the first load always passes the size check. For
                // example, a first folder of 40 items replaces the empty list and all folders are
                // bound.
                if (folders.size() > 0) {
                    foldersList = folders;
                    LocalMediaFolder folder = folders.get(0);
                    folder.setChecked(true);
                    List<LocalMedia> localImg = folder.getImages();
                    // Only replace when the first folder holds at least as many items
                    if (localImg.size() >= images.size()) {
                        images = localImg;
                        bindFolder(folders);
                    }
                }

                // The adapter is rebound even when no folders came back, so the grid then shows
                // the current list, which may be empty.
                if (adapter != null) {
                    if(images == null){
                        images = new ArrayList<>();
                    }
                    adapter.bindImagesData(images);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Drops the list that startPreview stored in the shared ImagesObservable.
        ImagesObservable.getInstance().clearLocalMedia();
    }

    @Override
    public void onItemClick(String folderName, List<LocalMedia> medias) {
        // Shows the chosen folder in the grid without changing images, then closes the catalog and
        // shows the folder name.
        adapter.bindImagesData(medias);
        mCatalogView.setVisibility(View.GONE);
        changeTitle(folderName);
    }

    @Override
    public void onChange(List<LocalMedia> selectImages) {
        changeImageNumber(selectImages);
    }

    @Override
    public void onPictureClick(LocalMedia media, int position) {
        // Passes the adapter's current list, so position indexes the folder on screen rather than
        // the images field.
        startPreview(adapter.getImages(), position);
    }

    public void bindFolder(List<LocalMediaFolder> folders) {
        catalogAdapter.bindFolderData(folders);
    }

    protected void changeTitle(String title){
        // A folder name updates both the title and the toggle label. A null title restores the
        // default title for the media type and leaves the label as it is.
        if(title != null){
            tvType.setText(title);
            tvTitle.setText(title);
        } else {
            if(type == 1){
                tvTitle.setText(R.string.rc_picsel_img);
            } else {
                tvTitle.setText(R.string.rc_picsel_video);
            }
        }
    }

    protected void changePerview(){
        // The preview bar is offered only for images.
        if(type == 1){
            llPerview.setVisibility(View.VISIBLE);
        } else {
            llPerview.setVisibility(View.GONE);
        }
    }

    private void changeImageNumber(List<LocalMedia> selectImages) {
        // Null counts as zero selected. A count above MAX_SELECT changes nothing, so the labels keep
        // their previous values.
        int selectCount = selectImages != null ? selectImages.size() : 0;
        if(selectCount == 0){
            mBtnSend.setEnabled(false);
            mBtnSend.setText(R.string.rc_picsel_toolbar_send);
            llPerview.setEnabled(false);
            tvPreview.setEnabled(false);
            tvPreview.setText(R.string.rc_picsel_toolbar_preview);
        } else if(selectCount <= PictureImageGridAdapter.MAX_SELECT){
            llPerview.setEnabled(true);
            mBtnSend.setEnabled(true);
            // The count fills the format placeholders; with three items selected, both labels are
            // formatted with 3.
            mBtnSend.setText(String.format(getResources().getString(R.string.rc_picsel_toolbar_send_num), selectCount));
            tvPreview.setEnabled(true);
            tvPreview.setText(String.format(getResources().getString(R.string.rc_picsel_toolbar_preview_num), selectCount));
        }
    }

    /**
     * preview
     */
    public void startPreview(List<LocalMedia> images, int position) {
        LocalMedia media = images.get(position);
        String pictureType = media.getPictureType();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Images open the pager preview, with the whole list stored in ImagesObservable and the
        // selection plus start position in the bundle. Videos open a player that returns no
        // result. Any other type does nothing.
        int mediaType = PictureMimeType.isPictureType(pictureType);
        switch (mediaType) {
            case PictureMimeType.TYPE_IMAGE:
                List<LocalMedia> selectImages = adapter.getSelectedImages();
                ImagesObservable.getInstance().saveLocalMedia(images);
                bundle.putSerializable("selectList", (Serializable) selectImages);
                bundle.putInt("position", position);
                intent.setClass(this, PicturePreviewActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
            case PictureMimeType.TYPE_VIDEO:
                bundle.putString("video_path", media.getPath());
                intent.setClass(this, PictureVideoPlayActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
