/*
 * Hosts the contacts home screen: a title bar with a search button and a two-tab pager holding the
 * friends list and friend requests. lazyLoadData, an override from the base fragment, fills the
 * header first and then builds the pager. Views are bound by ButterKnife in onCreateView and
 * unbound in onDestroyView, so setup must run between those two calls.
 */
package com.evmelix.im.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.im.R;
import com.evmelix.im.ui.home.friend.FriendRequestFragment;
import com.evmelix.im.ui.home.friend.MyFriendFragment;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/home/ContactsHomeFragment")
public class ContactsHomeFragment extends BaseVMFragment {


    Unbinder unbinder;

    @BindView(R.id.iv_search)
    AppCompatImageView ivSearch;

    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;


    ContactsHomeAdapter adapter;

    @Override
    protected void lazyLoadData() {
        setupHeader();
        setupViewPager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    private void setupViewPager() {
        // The adapter is kept across loads, but both page fragments are fetched anew through
        // ARouter on each load and replace the adapter's list.
        if (adapter == null) {
            adapter = new ContactsHomeAdapter(getChildFragmentManager());
        }

        // The casts assume these route paths resolve to these fragment classes.
        MyFriendFragment myFriendFragment = (MyFriendFragment) ARouter.getInstance().build("/App/home/MyFriendFragment")
                .navigation();
        FriendRequestFragment friendRequestFragment = (FriendRequestFragment) ARouter.getInstance().
                build("/App/home/FriendRequestFragment")
                .navigation();
        List<Fragment> list = new ArrayList<>();
        list.add(myFriendFragment);
        list.add(friendRequestFragment);
        adapter.setData(list);

        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive while the other one is shown.
        viewPager.setOffscreenPageLimit(2);
        // Runs after setAdapter so the tabs take their labels from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }


    @SuppressLint("CheckResult")
    private void setupHeader() {
        tvTitle.setText(R.string.vega_contactlist_title);
        ivSearch.setVisibility(View.VISIBLE);

        // The subscription is not kept; a tap on search opens the global search screen.
        RxView.clicks(ivSearch).subscribe(o -> {
            ARouter.getInstance().build("/App/friend/Search/SearchByGlobalActivity").navigation();

        });
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected int initFragmentLayout() {
        return R.layout.fragment_contacts;
    }

}
