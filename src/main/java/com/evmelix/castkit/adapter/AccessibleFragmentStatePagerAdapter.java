/*
 * Keeps a lookup from page position to the fragment currently attached for it, on top of the
 * state-saving fragment pager, so callers can reach live page fragments. An entry is added when
 * the pager instantiates a page and removed when the pager destroys it, so the map holds only
 * pages the pager currently keeps.
 */
package com.evmelix.castkit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AccessibleFragmentStatePagerAdapter<T extends Fragment> extends
        FragmentStatePagerAdapter {

    /**
     * Package-private and keyed by pager position; a page that is destroyed or not yet created has
     * no entry.
     */
    Map<Integer, T> fragments = new HashMap<Integer, T>();

    public AccessibleFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T fragment = (T) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    /**
     * Returns null for a position whose page is not currently instantiated.
     */
    public T getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * The result follows HashMap key iteration order, which is not guaranteed to be position
     * order.
     */
    public List<T> getFragments() {
        List<T> list = new ArrayList<>();
        for (int i : fragments.keySet()) {
            list.add(fragments.get(i));
        }
        return list;
    }
}
