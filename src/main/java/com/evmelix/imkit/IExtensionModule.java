/*
 * Callbacks for a module plugged into RongExtension: SDK init with an app key, connect and
 * disconnect, received and sent messages, and attach and detach, plus its emoticon tabs and
 * per-conversation-type plugins.
 */
package com.evmelix.imkit;

import com.evmelix.imkit.emoticon.IEmoticonTab;
import com.evmelix.imkit.plugin.IPluginModule;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public interface IExtensionModule {

    void onInit(String appKey);

    void onConnect(String token);

    void onDisconnect();

    void onReceivedMessage(Message message);

    void onSendMessage(Object message);

    void onAttachedToExtension(RongExtension extension);

    void onDetachedFromExtension();

    List<IEmoticonTab> getEmoticonTabs();

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
