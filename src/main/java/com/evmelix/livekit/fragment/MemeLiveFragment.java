/*
 * Lists live-quiz categories in a single-column RecyclerView with pull-to-refresh. In
 * onViewCreated it injects userId and token, builds the LiveViewModel, sets up the adapter and
 * refresh listener, and then connects. A successful connect fetches the home list and hands it to
 * the adapter. A pull reruns the same connect-then-fetch chain, and the spinner stops when the
 * connect fails or the list reply arrives.
 */
package com.evmelix.livekit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.livekit.LiveViewModel;
import com.evmelix.livekit.R;
import com.evmelix.livekit.R2;
import com.evmelix.livekit.adapter.LiveCategoryAdapter;
import com.evmelix.livekit.model.SprintCategory;

import java.util.List;

public class MemeLiveFragment extends BaseVMFragment<LiveViewModel> {
    @BindView(R2.id.listView)
    RecyclerView listView;
    @BindView(R2.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @Autowired(name = "userId")
    String userId;
    @Autowired(name = "token")
    String token;
    Unbinder unbinder;

    public Context context;

    private LiveCategoryAdapter listAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        Log.d(MemeLiveFragment.class.getSimpleName(), "onCreateView");
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before connectLiveQuiz so userId and token are set from the arguments.
        ARouter.getInstance().inject(this);

        viewModel = new LiveViewModel(getActivity());
        initViewModel(viewModel);

        initAdapter();

        connectLiveQuiz();
    }

    @Override
    protected int initFragmentLayout() {
        return R.layout.lq_fragment_memelive;
    }


    /**
     * On failure the pull-to-refresh spinner is stopped so the user can pull again to retry.
     */
    private void connectLiveQuiz() {
        // The token comes from the arguments here; success goes on to getLiveList.
        viewModel.liveQuizConnect(userId, token, userInfo -> getLiveList(), integer -> {
            refreshEnd();
        });
    }

    private void initAdapter() {
        // A span count of 1 lays the grid out as one column.
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        listAdapter = new LiveCategoryAdapter(getActivity());
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        swipeLayout.setColorSchemeResources(R.color.lq_colorPrimary);
        swipeLayout.setOnRefreshListener(() -> connectLiveQuiz());
    }

    private void getLiveList() {
        // The spinner stops on every list reply, but a null list leaves the adapter's current data
        // in place.
        viewModel.getLiveHomeList(sprintCategories -> {
            refreshEnd();

            if (sprintCategories != null) {
                loadData(sprintCategories);
            }
        });
    }

    private void refreshEnd() {
        swipeLayout.setRefreshing(false);

    }

    private void loadData(List<SprintCategory> categories) {

        if (listAdapter != null) {
            // notifyDataSetChanged makes every row rebind after setData.
            listAdapter.setData(categories);
            listAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Loading starts from onViewCreated, so nothing is deferred to here.
     */
    @Override
    protected void lazyLoadData() {

    }
}
