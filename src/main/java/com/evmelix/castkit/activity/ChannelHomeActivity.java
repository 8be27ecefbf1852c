/*
 * Builds the channel home screen for one channel type and keeps its followed-channel section in
 * step with follow changes. logic requests the home info, then getCategories requests the category
 * list and assembles one flat row list: an optional banner of featured editors, an expanded
 * category menu, a header row holding the following count, then the followed users or, when there
 * are none, an empty-state footer. refreshFollowingChannels relies on that order to find the
 * header at index 1 or 2 and edit the rows after it. The title bar offers search and back, plus a
 * map screen for type "B" only.
 */
package com.evmelix.castkit.activity;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allure.fragment.utils.CollectionUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.R;
import com.evmelix.castkit.R2;
import com.evmelix.castkit.adapter.EditoChannelAdapter;
import com.evmelix.castkit.event.RefreshFollowingChannelEvent;
import com.evmelix.castkit.model.BannerInfo;
import com.evmelix.castkit.model.CategoryMenu;
import com.evmelix.castkit.model.EditorChannelInfo;
import com.evmelix.castkit.model.ExtraCategories;
import com.evmelix.castkit.model.MainInfo;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.util.utils.Lists;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/cast/channel/EditorChannelActivity")
public class ChannelHomeActivity extends BaseVMActivity {

    @BindView(2131427859)
    CommonTitleBar titleBar;
    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;

    @Autowired
    String channelType;

    EditoChannelAdapter adapter;
    /**
     * Rows are appended here in getCategories and the list is then handed to the adapter as its
     * data.
     */
    List<MultiItemEntity> data = Lists.newArrayList();

    @Override
    protected boolean useEventBus() {
        return true;
    }


    @SuppressLint("CheckResult")
    @Override
    public void logic() {
        // "B" selects the business-channels title; any other type gets the editor-channels title.
        titleBar.getCenterTextView().setText(channelType.equals("B") ?
                R.string.cast_business_channels : R.string.cast_txt_editor_channels);
        adapter = new EditoChannelAdapter(Lists.newArrayList(), channelType);
        recyclerView.setAdapter(adapter);
        // The dialog is dismissed when the home info arrives or when the request fails.
        LoadDialog.show(getActivity());
        CastRetrofit.getInstance(this).getCastService().getHomeChannels(channelType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((MainInfo info) -> {
                    if (!isFinishing()) {
                        LoadDialog.dismiss(getActivity());
                        // The category request starts only once the home info is in, so both
                        // results are available when the rows are built.
                        getCategories(info);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    LoadDialog.dismiss(getActivity());
                });
    }

    @SuppressLint("CheckResult")
    private void getCategories(final MainInfo info) {
        CastRetrofit.getInstance(this).getCastService().getCategoryList(channelType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ExtraCategories categories) -> {
                    if (!isFinishing()) {
                        LoadDialog.dismiss(getActivity());
                        // The banner row is added only when featured editors exist, and that is
                        // what moves the header from index 1 to index 2.
                        if (info != null && !info.getFeaturedEditors().isEmpty()) {
                            BannerInfo bannerInfo = new BannerInfo();
                            bannerInfo.bannerInfoItems = info.getFeaturedEditors();
                            data.add(bannerInfo);
                        }
                    }
                    CategoryMenu categoryMenu = new CategoryMenu();
                    // The menu starts expanded and carries the fetched category list.
                    categoryMenu.setExpand(true);
                    categoryMenu.setData(categories.getCategories());
                    data.add(categoryMenu);
                    EditorChannelInfo editorChannelInfo = new EditorChannelInfo();
                    // Header row showing the following count. refreshFollowingChannels expects
                    // this row right after the menu, with followed channels after it.
                    editorChannelInfo.type = 3;
                    editorChannelInfo.amount = info.getFollowingCount();
                    data.add(editorChannelInfo);
                    // With no followed users, an empty-state footer stands in for them;
                    // refreshFollowingChannels removes it before applying a change.
                    if (CollectionUtils.isNullOrEmpty(info.getFollowingEditors())) {
                        adapter.addFooterView(View.inflate(getActivity(), R.layout.cast_empty_channel, null));
                    } else {
                        data.addAll(info.getFollowingEditors());
                    }
                    adapter.setNewData(data);
                    recyclerView.scrollToPosition(0);
                }, Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        View rightView = titleBar.getRightCustomView();
        // The map button is visible only for business channels, though its click stream below is
        // wired either way.
        rightView.findViewById(R.id.btn_location).setVisibility(channelType.equals("B") ? View.VISIBLE : View.GONE);
        RxView.clicks(rightView.findViewById(R.id.btn_location))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            ARouter.getInstance()
                    .build("/cast/business/channel/ChannelMapActivity")
                    .navigation();
        });

        RxView.clicks(rightView.findViewById(R.id.btn_search))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(o ->
                ARouter.getInstance()
                .build("/cast/channel/search/CastSearchActivity")
                        .withString("channelType", channelType)
                .navigation());

        titleBar.setListener((view, action, viewTag) -> {
            // Only the left button action triggers back navigation.
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // Injection fills channelType, which logic and initViewListener both read.
        ARouter.getInstance().inject(this);
    }

    @Override
    public int initLayout() {
        return R.layout.cast_ac_editor_channel;
    }

    /**
     * Applies a sticky follow or unfollow event for event.user to the followed section. The footer
     * is dropped first, then the header row is located by layout, e.g. rows [banner, menu, header,
     * ...] give index 2 and [menu, header, ...] give 1; every row after the header is a followed
     * user.
     */
    @SuppressWarnings("unchecked")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshFollowingChannels(RefreshFollowingChannelEvent event) {
        adapter.removeAllFooterView();
        int headerIndex = adapter.getData().get(0) instanceof BannerInfo ? 2 : 1;
        EditorChannelInfo editor = (EditorChannelInfo) adapter.getData().get(headerIndex);
        // An empty tail after the header means no channels are followed, so a new follow becomes
        // the first row and the count is set to 1.
        if (CollectionUtils.isNullOrEmpty(adapter.getData().subList(headerIndex + 1, adapter.getData().size()))) {
            // An unfollow with nothing listed falls through: the scan below finds no user and only
            // the sticky event is removed.
            if (event.user.getFollowUser()) {
                adapter.addData(event.user);
                editor.amount = 1;
                adapter.notifyItemChanged(headerIndex);
                return;
            }
        }
        // Looks the user up by uid among all rows; the first match settles the outcome and the
        // method returns at once, so the loop never continues after a removal.
        for (MultiItemEntity entity : adapter.getData()) {
            if (entity instanceof User) {
                if (((User) entity).getUid().equals(event.user.getUid())) {
                    if (!event.user.getFollowUser()) {
                        adapter.getData().remove(entity);
                        // Example: amount 3 and one unfollow gives 2; if that was the last
                        // followed row, the footer comes back and the count is forced to 0.
                        editor.amount--;
                        adapter.notifyDataSetChanged();
                        if (CollectionUtils.isNullOrEmpty(adapter.getData().subList(headerIndex + 1, adapter.getData().size()))) {
                            adapter.addFooterView(View.inflate(getActivity(), R.layout.cast_empty_channel, null));
                            editor.amount = 0;
                        }
                    }
                    // A follow event for a user who is already listed only refreshes the header
                    // row.
                    adapter.notifyItemChanged(headerIndex);
                    return;
                }
            }
        }
        // channel not listed yet: add it once, after iterating
        if (event.user.getFollowUser()) {
            // Example: amount 4 becomes 5 and the user appears at headerIndex + 1, above the rows
            // that were already followed.
            editor.amount++;
            // A follow for a channel not yet listed is inserted right after the header, at the top
            // of the followed rows.
            adapter.addData(headerIndex + 1, event.user);
            adapter.notifyItemChanged(headerIndex);
        }
        // Removing the sticky event keeps EventBus from delivering it again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is created in logic, so it is null if the activity is destroyed before logic
        // ran.
        if (adapter != null) {
            adapter.clearIntervalTask();
        }

    }
}
