/*
 * Connects SearchByGlobalActivity's eight view fields to views in a layout. The constructor looks
 * up each id in the given root, which defaults to the window's decor view, and casts it to the
 * field's type. ButterKnife's findRequiredViewAsType fails with an exception that names the field
 * when an id is missing or has an unexpected type. So the activity's layout must contain all eight
 * ids. unbind sets every field back to null.
 */
package com.evmelix.im.ui.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

public class SearchByGlobalActivity_ViewBinding implements Unbinder {
  private SearchByGlobalActivity target;

  @UiThread
  public SearchByGlobalActivity_ViewBinding(SearchByGlobalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchByGlobalActivity_ViewBinding(SearchByGlobalActivity target, View source) {
    this.target = target;

    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'etKeyword'", AppCompatEditText.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.editLayout, "field 'editLayout'", FrameLayout.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", TextView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    target.acTvSearchKey = Utils.findRequiredViewAsType(source, R.id.ac_tv_search_key, "field 'acTvSearchKey'", TextView.class);
    target.acTvSearchNoResults = Utils.findRequiredViewAsType(source, R.id.ac_tv_search_no_results, "field 'acTvSearchNoResults'", TextView.class);
    target.llSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_search_result, "field 'llSearchResult'", LinearLayout.class);
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchByGlobalActivity target = this.target;
    // target doubles as a bound flag: it is set by the constructor and nulled here, so calling
    // unbind twice throws instead of clearing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etKeyword = null;
    target.editLayout = null;
    target.btnSearch = null;
    target.llHeader = null;
    target.acTvSearchKey = null;
    target.acTvSearchNoResults = null;
    target.llSearchResult = null;
    target.rvSearch = null;
  }
}
