/*
 * Single callback that receives the View behind an add action.
 */
package com.evmelix.imkit.emoticon;

import android.view.View;

public interface IEmoticonClickListener {

    void onAddClick(View view);

}
