package com.evmelix.im.extension;

import com.evmelix.emojikit.EmojiExtensionModule;
import com.evmelix.imkit.plugin.CombineLocationPlugin;
import com.evmelix.imkit.plugin.DefaultLocationPlugin;
import com.evmelix.imkit.plugin.IPluginModule;
import com.evmelix.imkit.plugin.ImagePlugin;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input's default module, registered by SealAppContext.init: the emoji and sticker tabs
 * (from emojikit's module) and the picture and location plugins (location with live sharing in
 * private chats). ConversationActivity swaps it for XGExtensionModule or BSExtensionModule, which
 * extend it, when a chat opens.
 */
public class DefaultExtensionModule extends EmojiExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list on every call, so a subclass can append to it without affecting other chats.
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        // Only private chats get CombineLocationPlugin; groups and every other type get
        // DefaultLocationPlugin.
        plugins.add(conversationType == Conversation.ConversationType.PRIVATE
                ? new CombineLocationPlugin() : new DefaultLocationPlugin());
        return plugins;
    }
}
