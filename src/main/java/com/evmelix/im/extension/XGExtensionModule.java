package com.evmelix.im.extension;

import com.evmelix.im.plugin.MoneyPlugin;
import com.evmelix.im.plugin.VideoPlugin;
import com.evmelix.imkit.plugin.IPluginModule;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * The module of chats with friends and groups: the default plugins, then the app's own: video
 * and sending points (to the friend, or to a member picked in a group).
 */
public class XGExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Appends to the parent's list, so picture and location come first, then video, then
        // points.
        List<IPluginModule> plugins = super.getPluginModules(conversationType);
        plugins.add(new VideoPlugin());
        plugins.add(new MoneyPlugin());
        return plugins;
    }
}
