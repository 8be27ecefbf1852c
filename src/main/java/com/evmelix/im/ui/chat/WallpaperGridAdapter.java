package com.evmelix.im.ui.chat;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.im.R;
import com.evmelix.im.db.ChatBg;

import java.util.List;

public class WallpaperGridAdapter extends BaseQuickAdapter<ChatBg, BaseViewHolder> {

    private ChatBg selectedChatBg;

    public WallpaperGridAdapter(int layoutResId, @Nullable List<ChatBg> data) {
        super(layoutResId, data);
    }

    public ChatBg getSelectedChatBg() {
        return selectedChatBg;
    }

    /**
     * Only stores the choice; cells show the new marker only after the caller refreshes the
     * adapter.
     */
    public void setSelectedChatBg(ChatBg selectedChatBg) {
        this.selectedChatBg = selectedChatBg;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatBg item) {
        //设置默认背景
        if (item.getBgPath().startsWith("color://")) {
            ((SimpleDraweeView) helper.getView(R.id.iv_wallpaper)).setImageResource(0);
            helper.getView(R.id.iv_wallpaper).setBackgroundColor(Color.parseColor(item.getBgPath().split("color://")[1]));
        } else {
            ((SimpleDraweeView) helper.getView(R.id.iv_wallpaper)).setImageURI(Uri.parse(item.getBgPath()));
        }
        //设置选中背景
        if (selectedChatBg != null && selectedChatBg.getBgPath().equals(item.getBgPath())) {
            // Both branches set visibility because a recycled cell may still show the marker from
            // the item it held before.
            helper.getView(R.id.rl_selected).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.rl_selected).setVisibility(View.GONE);
        }
    }
}
