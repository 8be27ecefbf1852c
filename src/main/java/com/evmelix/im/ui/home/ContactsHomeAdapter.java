/*
 * Supplies the contacts home pager with fragments from a list the caller sets, and titles each
 * page by its position.
 */
package com.evmelix.im.ui.home;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evmelix.base.application.BaseApplication;
import com.evmelix.im.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsHomeAdapter extends FragmentPagerAdapter {

    private List<Fragment> mData = new ArrayList<>();

    public ContactsHomeAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the list reference without notifying the pager, so it must be called before the
     * adapter is attached.
     */
    public void setData(List<Fragment> mData) {
        this.mData = mData;
    }

    @Override
    public Fragment getItem(int position) {
        return mData.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 gets the friends-list title; every other position gets the friend-requests
        // title.
        if(position==0){
            return BaseApplication.getAppContext().getString(R.string.txt_my_friends);
        }else{
            return BaseApplication.getAppContext().getString(R.string.txt_friend_request);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }
}
