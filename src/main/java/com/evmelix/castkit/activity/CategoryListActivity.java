/*
 * Shows the users of one category in a vertical list. initChildView binds the views, injects
 * title, cateId and channelType from the intent and attaches an empty CategoryAdapter. logic then
 * sets the title text, makes any title-bar action go back, and fetches the category's user list by
 * cateId, replacing the adapter's data on the main thread. The adapter has to exist by the time
 * that callback runs, since it writes to it with no null check.
 */
package com.evmelix.castkit.activity;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.R;
import com.evmelix.castkit.R2;
import com.evmelix.castkit.adapter.CategoryAdapter;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.util.utils.Lists;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/cast/business/channel/categorylist/CategoryListActivity")
public class CategoryListActivity extends BaseVMActivity {

    @BindView(R2.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;
    @Autowired(name = "title")
    String title;
    @Autowired(name = "cateId")
    int cateId;
    @Autowired(name = "channelType")
    String channelType;

    CategoryAdapter adapter;

    @SuppressLint("CheckResult")
    @Override
    public void logic() {
        titleBar.getCenterTextView().setText(title);
        // The listener ignores which action fired, so a press on any title-bar button goes back.
        titleBar.setListener((view, action, viewTag) -> {
            onBackPressed();
        });
        CastRetrofit.getInstance(getActivity()).getCastService().getCategoryList(cateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A response arriving after the activity began finishing is dropped; errors
                    // are only printed, which leaves the list empty.
                    if (!isFinishing()) {
                        adapter.setNewData(result.getUserList());
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // channelType is handed to the adapter here, so the injection above has to run first.
        adapter = new CategoryAdapter(R.layout.include_category_item, channelType, Lists.newArrayList());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int initLayout() {
        return R.layout.cast_ac_common_list;
    }
}
