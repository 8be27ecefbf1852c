/*
 * Stand-in for NewbieGuide's Controller (com.app.hubert.guide): puts the guide's pages, one at a
 * time, over the activity's decor view; a tap moves to the next page, and after the last the
 * guide is gone. A label is shown once (remembered in preferences) unless alwaysShow is set.
 */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

public class Controller {
    private static final String PREFS = "NewbieGuide";
    private final Activity activity;
    private final List<GuidePage> guidePages;
    private final String label;
    private final boolean alwaysShow;
    private final SharedPreferences sp;
    private GuideLayout currentLayout;
    private int current = -1;

    Controller(Builder builder) {
        activity = builder.activity;
        guidePages = builder.guidePages;
        label = builder.label;
        alwaysShow = builder.alwaysShow;
        sp = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public void show() {
        if (!alwaysShow && sp.getInt(label, 0) >= 1) return;
        if (guidePages.isEmpty() || currentLayout != null) return;
        sp.edit().putInt(label, sp.getInt(label, 0) + 1).apply();
        showPage(0);
    }

    private void showPage(int index) {
        current = index;
        GuidePage page = guidePages.get(index);
        GuideLayout layout = new GuideLayout(activity, page);
        if (page.getLayoutResId() != 0) {
            View view = LayoutInflater.from(activity).inflate(page.getLayoutResId(), layout, false);
            layout.addView(view);
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(view);
            }
        }
        layout.setOnClickListener(v -> {
            removeCurrent();
            if (current + 1 < guidePages.size()) showPage(current + 1);
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentLayout = layout;
    }

    private void removeCurrent() {
        if (currentLayout != null && currentLayout.getParent() != null) {
            ((ViewGroup) currentLayout.getParent()).removeView(currentLayout);
        }
        currentLayout = null;
    }
}
