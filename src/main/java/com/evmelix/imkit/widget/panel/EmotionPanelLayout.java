/*
 * Keeps tabs in groups keyed by tag, and refresh flattens the groups into mTabs, the single
 * position order shared by the pager, the tab bar and the selection index. Every change to the
 * groups goes through refresh, which clamps the selection, notifies the pager adapter and rebuilds
 * the icon bar. Page views and decoded icons are cached per tab and built the first time they are
 * needed. The bar is rebuilt from these caches on each selection change.
 */
package com.evmelix.imkit.widget.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmelix.imkit.R;
import com.evmelix.imkit.emoticon.IEmoticonDeleteClickListener;
import com.evmelix.imkit.emoticon.IEmoticonTab;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoticon panel of the chat input: one page per emoticon tab, with a bar of tab icons and a
 * delete key under it. Tabs come in groups named by a tag (the extension module that supplied
 * them), shown group after group. A tab icon is text: Base64 PNG bytes, or the uri/path of a
 * downloaded image; the selected tab shows its "holo light" icon.
 */
public class EmotionPanelLayout extends LinearLayout {
    /**
     * Insertion order of the LinkedHashMap is the order groups appear; a tag keeps its place when
     * more tabs are added to it later.
     */
    private final LinkedHashMap<String, List<IEmoticonTab>> mTagTabs = new LinkedHashMap<>();
    /**
     * Each tab's page view, kept across adapter rebuilds so obtainTabPager runs once per tab.
     */
    private final Map<IEmoticonTab, View> mPages = new HashMap<>();
    /**
     * Per tab, index 0 holds the normal icon and index 1 the holo light one; either is null when
     * its text did not decode.
     */
    private final Map<IEmoticonTab, Bitmap[]> mIcons = new HashMap<>();
    private final List<IEmoticonTab> mTabs = new ArrayList<>();
    private final ViewPager mPager;
    private final LinearLayout mTabBar;
    private final EmotionPagerAdapter mAdapter = new EmotionPagerAdapter();
    private IEmoticonDeleteClickListener mEmoticonDeleteClickListener;
    /**
     * Position in mTabs of the selected tab; refresh keeps it within 0..size-1, and at 0 when
     * there are no tabs.
     */
    private int mSelected;

    public EmotionPanelLayout(Context context) {
        this(context, null);
    }

    public EmotionPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_ext_emotion_panel, this);
        mPager = (ViewPager) findViewById(R.id.rc_ext_emotion_pager);
        mTabBar = (LinearLayout) findViewById(R.id.rc_ext_emotion_tab_bar);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Set before the bar is rebuilt so the new tab is drawn as selected.
                mSelected = position;
                refreshTabBar();
                // The tab is given its position in the flattened list, not within its own group.
                mTabs.get(position).onTableSelected(position);
            }
        });
        findViewById(R.id.rc_ext_emotion_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmoticonDeleteClickListener != null) {
                    mEmoticonDeleteClickListener.onDeleteClick();
                }
            }
        });
    }

    public void setmEmoticonDeleteClickListener(IEmoticonDeleteClickListener listener) {
        mEmoticonDeleteClickListener = listener;
    }

    /** Adds the tabs of one module under its tag, after the tabs already there. */
    public void initTabs(List<IEmoticonTab> tabs, String tag) {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        // Unlike addTab, this does not skip tabs the group already holds.
        groupOf(tag).addAll(tabs);
        refresh();
    }

    public boolean addTab(int index, IEmoticonTab tab, String tag) {
        List<IEmoticonTab> group = groupOf(tag);
        if (group.contains(tab)) {
            return false;
        }
        // The index is clamped within the tag's group, not all tabs: in a group of 2, index 5
        // becomes 2 (append) and -1 becomes 0, so addTab(tab, tag) appends.
        group.add(Math.max(0, Math.min(index, group.size())), tab);
        refresh();
        return true;
    }

    public void addTab(IEmoticonTab tab, String tag) {
        addTab(Integer.MAX_VALUE, tab, tag);
    }

    public boolean removeTab(IEmoticonTab tab, String tag) {
        List<IEmoticonTab> group = mTagTabs.get(tag);
        if (group == null || !group.remove(tab)) {
            return false;
        }
        // Dropping the emptied group makes getTagTabs return null and getTagTabIndex return -1 for
        // the tag.
        if (group.isEmpty()) {
            mTagTabs.remove(tag);
        }
        // The pager drops the tab's page during refresh, so the page is forgotten only after it.
        refresh();
        mPages.remove(tab);
        mIcons.remove(tab);
        return true;
    }

    public List<IEmoticonTab> getTagTabs(String tag) {
        return mTagTabs.get(tag);
    }

    /** Position of the tag's first tab among all tabs, -1 when the tag has none. */
    public int getTagTabIndex(String tag) {
        List<IEmoticonTab> group = mTagTabs.get(tag);
        // Example: groups A=[a1,a2] then B=[b1] give mTabs [a1,a2,b1], so the index for B is 2.
        return group == null || group.isEmpty() ? -1 : mTabs.indexOf(group.get(0));
    }

    public void setCurrentTab(IEmoticonTab tab, String tag) {
        List<IEmoticonTab> group = mTagTabs.get(tag);
        if (group != null && group.contains(tab)) {
            // Jumps without scrolling; when the page changes, onPageSelected updates the bar and
            // notifies the tab.
            mPager.setCurrentItem(mTabs.indexOf(tab), false);
        }
    }

    public void refreshTabIcon(IEmoticonTab tab, String tag) {
        List<IEmoticonTab> group = mTagTabs.get(tag);
        if (group != null && group.contains(tab)) {
            // With the cached bitmaps gone, refreshTabBar decodes both icon texts of this tab
            // again.
            mIcons.remove(tab);
            refreshTabBar();
        }
    }

    /** Every tab sees the result; each picks its own request code. */
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        // Loops over a copy, so a tab that adds or removes tabs from its callback does not disturb
        // the iteration.
        for (IEmoticonTab tab : new ArrayList<>(mTabs)) {
            tab.onActivityForResult(requestCode, resultCode, data);
        }
    }

    private List<IEmoticonTab> groupOf(String tag) {
        List<IEmoticonTab> group = mTagTabs.get(tag);
        if (group == null) {
            group = new ArrayList<>();
            mTagTabs.put(tag, group);
        }
        return group;
    }

    private void refresh() {
        mTabs.clear();
        for (List<IEmoticonTab> group : mTagTabs.values()) {
            mTabs.addAll(group);
        }
        // Example: with 3 tabs a selection of 4 becomes 2; with no tabs the min gives -1 and the
        // max brings it back to 0.
        mSelected = Math.max(0, Math.min(mSelected, mTabs.size() - 1));
        mAdapter.notifyDataSetChanged();
        // After a removal the pager's item can differ from the clamped selection; moving it fires
        // onPageSelected for the new tab.
        if (!mTabs.isEmpty() && mPager.getCurrentItem() != mSelected) {
            mPager.setCurrentItem(mSelected, false);
        }
        refreshTabBar();
    }

    private void refreshTabBar() {
        // Every icon view is inflated anew on each call; only the bitmaps are cached.
        mTabBar.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mTabs.size(); i++) {
            IEmoticonTab tab = mTabs.get(i);
            Bitmap[] icons = mIcons.get(tab);
            if (icons == null) {
                icons = new Bitmap[]{decodeIcon(tab.obtainTabDrawable(getContext())),
                        decodeIcon(tab.obtainTabHoloLightDrawable(getContext()))};
                mIcons.put(tab, icons);
            }
            ImageView icon = (ImageView) inflater.inflate(R.layout.rc_ext_emotion_tab_item, mTabBar, false);
            boolean selected = i == mSelected;
            // The holo light icon shows only on the selected tab and only if it decoded; otherwise
            // the normal icon is used.
            Bitmap bitmap = selected && icons[1] != null ? icons[1] : icons[0];
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            }
            icon.setSelected(selected);
            final int position = i;
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only moves the pager; selection and bar redraw then come from
                    // onPageSelected.
                    mPager.setCurrentItem(position, false);
                }
            });
            mTabBar.addView(icon);
        }
    }

    /** Base64 PNG/JPEG bytes, a file uri or a file path; null when it is none of them. */
    private static Bitmap decodeIcon(String icon) {
        if (TextUtils.isEmpty(icon)) {
            return null;
        }
        // A file: uri is reduced to its path; any other text is tried as a path first.
        String path = icon.startsWith("file:") ? Uri.parse(icon).getPath() : icon;
        // Only an absolute path to an existing file is read from disk; anything else falls through
        // to Base64.
        if (path != null && path.startsWith("/") && new File(path).isFile()) {
            return BitmapFactory.decodeFile(path);
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
            // returns null when the bytes are not an image.
            byte[] bytes = Base64.decode(icon, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private class EmotionPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            IEmoticonTab tab = mTabs.get(position);
            View page = mPages.get(tab);
            if (page == null) {
                // Built on first show, so a tab reads its state (user, downloads) then.
                page = tab.obtainTabPager(getContext());
                mPages.put(tab, page);
            }
            // A cached page can still be attached from an earlier pass, and a view cannot be added
            // to a second parent.
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            // The tab itself is the page key, which isViewFromObject and getItemPosition map back
            // through mPages and mTabs.
            return tab;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in mPages for when the tab is shown again.
            View page = mPages.get(object);
            if (page != null) {
                container.removeView(page);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mPages.get(object) == view;
        }

        @Override
        public int getItemPosition(Object object) {
            int position = mTabs.indexOf(object);
            // A removed tab reports POSITION_NONE so the pager destroys its page; remaining tabs
            // report their new flattened position.
            return position < 0 ? POSITION_NONE : position;
        }
    }
}
