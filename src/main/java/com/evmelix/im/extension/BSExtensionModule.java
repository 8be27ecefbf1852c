package com.evmelix.im.extension;

import com.evmelix.im.plugin.VideoPlugin;
import com.evmelix.imkit.plugin.IPluginModule;
import com.evmelix.imkit.plugin.ImagePlugin;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The module of chats with a business channel: the emoji and sticker tabs and media only
 * (pictures and video); no location or points go to a channel.
 */
public class BSExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Builds a fresh list rather than calling super, so no location plugin appears.
        // conversationType is ignored.
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        plugins.add(new VideoPlugin());
        return plugins;
    }
}
