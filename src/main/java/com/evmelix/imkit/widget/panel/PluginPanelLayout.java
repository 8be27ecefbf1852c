/*
 * Lays plugins out in pages of PAGE_SIZE cells, each page a GridView whose adapter covers one
 * slice of mPlugins, and puts caller-supplied views after the last plugin page. Each add or remove
 * that changes a list notifies the pager, and because every page reports POSITION_NONE, all pages
 * are rebuilt from the current lists. Grid cells read mPlugins by index when drawn, and a click
 * reports that index.
 */
package com.evmelix.imkit.widget.panel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.imkit.R;
import com.evmelix.imkit.plugin.IPluginClickListener;
import com.evmelix.imkit.plugin.IPluginModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The "+" panel of the chat input: the plugins as pages of a 4 x 2 grid (icon and title each),
 * followed by any custom pages. A tap reports the plugin and its position to the click listener.
 */
public class PluginPanelLayout extends LinearLayout {
    /**
     * Cells per grid page; both the page count and each grid's slice of mPlugins are derived from
     * it.
     */
    private static final int PAGE_SIZE = 8;

    private final List<IPluginModule> mPlugins = new ArrayList<>();
    private final List<View> mCustomPages = new ArrayList<>();
    private final ViewPager mPager;
    private final PluginPagerAdapter mAdapter = new PluginPagerAdapter();
    private IPluginClickListener mPluginClickListener;

    public PluginPanelLayout(Context context) {
        this(context, null);
    }

    public PluginPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_ext_plugin_panel, this);
        mPager = (ViewPager) findViewById(R.id.rc_ext_plugin_pager);
        mPager.setAdapter(mAdapter);
    }

    public void setOnPluginClickListener(IPluginClickListener listener) {
        mPluginClickListener = listener;
    }

    /**
     * Nulls and plugins already present are skipped, and the adapter is notified once for the
     * whole list.
     */
    public void addPlugins(List<IPluginModule> plugins) {
        for (IPluginModule plugin : plugins) {
            if (plugin != null && !mPlugins.contains(plugin)) {
                mPlugins.add(plugin);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void addPlugin(IPluginModule plugin) {
        if (!mPlugins.contains(plugin)) {
            mPlugins.add(plugin);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void removePlugin(IPluginModule plugin) {
        if (mPlugins.remove(plugin)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public List<IPluginModule> getPluginModules() {
        // Returns the live list, so changes made through it do not notify the adapter.
        return mPlugins;
    }

    /** The plugin at position, or null when there is none there (such as -1). */
    public IPluginModule getPluginModule(int position) {
        return position >= 0 && position < mPlugins.size() ? mPlugins.get(position) : null;
    }

    public int getPluginPosition(IPluginModule plugin) {
        return mPlugins.indexOf(plugin);
    }

    public void addPager(View pagerView) {
        if (pagerView != null && !mCustomPages.contains(pagerView)) {
            mCustomPages.add(pagerView);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void removePager(View pagerView) {
        if (mCustomPages.remove(pagerView)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private int pluginPageCount() {
        // Ceiling division: 0 plugins give 0 pages, 8 give 1, 9 give 2.
        return (mPlugins.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private class PluginPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Plugin pages come first; position pluginPageCount() is the first custom page.
            return pluginPageCount() + mCustomPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            int pluginPages = pluginPageCount();
            if (position < pluginPages) {
                GridView grid = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_plugin_grid, container, false);
                // Each grid starts at its page times PAGE_SIZE, so page 2 starts at plugin 16.
                grid.setAdapter(new PluginGridAdapter(position * PAGE_SIZE));
                page = grid;
            } else {
                // Example: with 9 plugins (2 pages), position 3 is custom page 1.
                page = mCustomPages.get(position - pluginPages);
                // A custom view kept in mCustomPages may still sit in an old container, and it
                // cannot be added to a second parent.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever plugins or custom pages change.
            return POSITION_NONE;
        }
    }

    private class PluginGridAdapter extends BaseAdapter {
        private final int first;

        PluginGridAdapter(int first) {
            this.first = first;
        }

        @Override
        public int getCount() {
            // The last grid holds the remainder: with 11 plugins the grid starting at 8 shows 3
            // cells.
            return Math.min(PAGE_SIZE, mPlugins.size() - first);
        }

        @Override
        public Object getItem(int position) {
            return mPlugins.get(first + position);
        }

        @Override
        public long getItemId(int position) {
            return first + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is rebound fully, including a new click listener for its new index.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_plugin_item, parent, false);
            // Index into the whole plugin list, not the page; it matches getPluginModule and
            // getPluginPosition.
            final int index = first + position;
            final IPluginModule plugin = mPlugins.get(index);
            ((ImageView) view.findViewById(R.id.rc_ext_plugin_icon)).setImageDrawable(plugin.obtainDrawable(getContext()));
            ((TextView) view.findViewById(R.id.rc_ext_plugin_title)).setText(plugin.obtainTitle(getContext()));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPluginClickListener != null) {
                        mPluginClickListener.onClick(plugin, index);
                    }
                }
            });
            return view;
        }
    }
}
