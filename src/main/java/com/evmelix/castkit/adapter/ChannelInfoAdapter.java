/*
 * Pages a list of fragments with matching titles in a FragmentPagerAdapter and can swap the whole
 * list at runtime. setFragments removes the old fragments from the fragment manager at once, then
 * installs the new list. Because getItemPosition always answers POSITION_NONE,
 * notifyDataSetChanged makes the pager drop every page and call getItem again.
 */
package com.evmelix.castkit.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class ChannelInfoAdapter extends FragmentPagerAdapter {

    FragmentManager fm;
    List<android.support.v4.app.Fragment> fragmentList;
    /**
     * Titles are indexed by page position, so the array needs at least one entry per fragment.
     */
    String[] title;

    public ChannelInfoAdapter(FragmentManager fm, List<android.support.v4.app.Fragment> fragmentList, String[] title) {
        super(fm);
        this.fm = fm;
        this.fragmentList = fragmentList;
        this.title =title;
    }

    /**
     * This constructor leaves fragmentList null, so getCount throws until setFragments
     * supplies a list, and setFragments then skips removal.
     */
    public ChannelInfoAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public void setFragments(List<android.support.v4.app.Fragment> fragments) {
        if(this.fragmentList != null){
            // Without this removal, FragmentPagerAdapter would find the old fragments by their
            // position-based tags and reattach them instead of calling getItem for the new list.
            android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
            for(android.support.v4.app.Fragment f:this.fragmentList){
                ft.remove(f);
            }
            ft.commit();
            // Runs the removal immediately so it is finished before notifyDataSetChanged makes the
            // pager build the new pages.
            fm.executePendingTransactions();
        }
        this.fragmentList = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
