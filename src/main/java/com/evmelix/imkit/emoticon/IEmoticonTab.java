/*
 * Contract for one emoticon tab: two icon strings, a page view, a selection hook and forwarded
 * activity results.
 */
package com.evmelix.imkit.emoticon;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public interface IEmoticonTab {

    String obtainTabDrawable(Context context);

    String obtainTabHoloLightDrawable(Context context);

    View obtainTabPager(Context context);

    void onTableSelected(int i);

    void onActivityForResult(int requestCode, int resultCode, Intent data);

}
