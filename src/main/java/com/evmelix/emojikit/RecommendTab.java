/*
 * Minimal emoticon tab. Both tab icons are the same bundled history drawable, encoded to a Base64
 * string by BitmapUtil. The page is the shared emoji pager layout, inflated with no adapter or
 * listeners attached. Selection and activity results are ignored.
 */
package com.evmelix.emojikit;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;

import com.evmelix.imkit.emoticon.IEmoticonTab;
import com.evmelix.imkit.utils.BitmapUtil;

public class RecommendTab implements IEmoticonTab {
  @Override public String obtainTabDrawable(Context context) {
    // The drawable is decoded and encoded again on every call; nothing is cached.
    return BitmapUtil.saveBitmap2Base64(BitmapFactory.decodeResource(context.getResources(), R.drawable.em_ext_history));
  }

  @Override public String obtainTabHoloLightDrawable(Context context) {
    return BitmapUtil.saveBitmap2Base64(BitmapFactory.decodeResource(context.getResources(), R.drawable.em_ext_history));
  }

  @Override public View obtainTabPager(Context context) {
    return LayoutInflater.from(context).inflate(R.layout.xg_ext_emoji_pager, null);
  }

  @Override public void onTableSelected(int i) {

  }

  @Override public void onActivityForResult(int requestCode, int resultCode, Intent data) {

  }
}
