/*
 * Finds six views by id in the activity's layout, assigns them to the activity's fields, and sets
 * them back to null on unbind.
 */
package com.evmelix.im.ui.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

public class SearchContactFriendActivity_ViewBinding implements Unbinder {
    private SearchContactFriendActivity target;

    @UiThread
    public SearchContactFriendActivity_ViewBinding(SearchContactFriendActivity target) {
        // Uses the window's decor view as the root, so the whole content tree is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchContactFriendActivity_ViewBinding(SearchContactFriendActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type. The quoted
        // string names the field in that error.
        target.etKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'etKeyword'", AppCompatEditText.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", TextView.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
        target.acTvSearchNoResults = Utils.findRequiredViewAsType(source, R.id.ac_tv_search_no_results, "field 'acTvSearchNoResults'", TextView.class);
        target.llSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_search_result, "field 'llSearchResult'", LinearLayout.class);
        target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchContactFriendActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, so this binding no longer holds the activity.
        this.target = null;

        target.etKeyword = null;
        target.btnSearch = null;
        target.llHeader = null;
        target.acTvSearchNoResults = null;
        target.llSearchResult = null;
        target.rvSearch = null;
    }
}
