/*
 * Adds a send-gift entry to the chat extension panel, taking its icon and title from resources. A
 * click sends a gift message through the app context singleton with a fixed image URL and fixed
 * text arguments. Activity results are ignored.
 */
package com.evmelix.im.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.imkit.RongExtension;
import com.evmelix.imkit.plugin.IPluginModule;

public class GiftPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ext_plugin_send_gift);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.ext_plugin_send_gift);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The target id is read from the extension at click time, so the gift goes to whichever
        // conversation the panel is attached to.
        SealAppContext.getInstance().sendGiftMessage(extension.getTargetId(),
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1566384730614&di=86b51dfe333f31366294920eaab81074&imgtype=0&src=http%3A%2F%2Fimg02.tooopen.com%2Fproducts%2F20150220%2Ftooopen_77647591.jpg",
                "9", "KFC", "MAC");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
