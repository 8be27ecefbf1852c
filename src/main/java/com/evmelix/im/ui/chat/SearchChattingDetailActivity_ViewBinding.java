/*
 * Wires five views from a layout hierarchy into fields of a search chat-detail activity, and
 * clears them again on unbind. The one-argument constructor searches the activity window's decor
 * view, and the two-argument constructor performs the lookups. A binding can be unbound only once,
 * because unbind clears the stored target before nulling the fields.
 */
package com.evmelix.im.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

public class SearchChattingDetailActivity_ViewBinding implements Unbinder {
    private SearchChattingDetailActivity target;

    @UiThread
    public SearchChattingDetailActivity_ViewBinding(SearchChattingDetailActivity target) {
        // Delegates with the window's decor view, so the lookups search the whole activity view
        // tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchChattingDetailActivity_ViewBinding(SearchChattingDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not the given class, naming the
        // quoted field in the error.
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_search_more_info_title, "field 'mTitleTextView'", TextView.class);
        target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEditText'", AppCompatEditText.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", AppCompatTextView.class);
        target.mChattingRecordsListView = Utils.findRequiredViewAsType(source, R.id.lv_more_info_list_detail_info, "field 'mChattingRecordsListView'", ListView.class);
        target.mSearchNoResultsTextView = Utils.findRequiredViewAsType(source, R.id.tv_search_no_results, "field 'mSearchNoResultsTextView'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchChattingDetailActivity target = this.target;
        // A second unbind call fails here because the first call already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to the bound views.
        target.mTitleTextView = null;
        target.mSearchEditText = null;
        target.tvCancel = null;
        target.mChattingRecordsListView = null;
        target.mSearchNoResultsTextView = null;
    }
}
