package com.evmelix.contactcard;

import com.evmelix.contactcard.message.ContactMessage;
import com.evmelix.contactcard.message.ContactMessageItemProvider;
import com.evmelix.imkit.IExtensionModule;
import com.evmelix.imkit.RongExtension;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.emoticon.IEmoticonTab;
import com.evmelix.imkit.plugin.IPluginModule;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact cards in chats: the "contact card" plugin of private and group chats (pick one of the
 * users the info provider gives, and send their card), and the card message with its provider,
 * whose taps go to the click listener. The app registers it with RongExtensionManager.
 */
public class ContactCardExtensionModule implements IExtensionModule {
    /**
     * This is the last module constructed. Building another one replaces it for getInfoProvider.
     */
    private static ContactCardExtensionModule sInstance;

    private final IContactCardInfoProvider mInfoProvider;
    private final IContactCardClickListener mClickListener;

    public ContactCardExtensionModule(IContactCardInfoProvider infoProvider, IContactCardClickListener clickListener) {
        mInfoProvider = infoProvider;
        mClickListener = clickListener;
        sInstance = this;
    }

    /**
     * This is null until a module is constructed. In that case the contact list stays empty.
     */
    static IContactCardInfoProvider getInfoProvider() {
        return sInstance != null ? sInstance.mInfoProvider : null;
    }

    @Override
    public void onInit(String appKey) {
        // The message type and its provider are registered together, and cards are read with the
        // click listener this module was built with.
        RongIM.registerMessageType(ContactMessage.class);
        RongIM.registerMessageTemplate(new ContactMessageItemProvider(mClickListener));
    }

    @Override
    public void onConnect(String token) {
        // Cards need nothing from the connection.
    }

    @Override
    public void onDisconnect() {
        // Cards need nothing from the connection.
    }

    @Override
    public void onReceivedMessage(Message message) {
        // Received cards are shown by their provider.
    }

    @Override
    public void onSendMessage(Object message) {
        // Cards are sent by the plugin, not from the input bar.
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        // The plugin takes the extension it was tapped in.
    }

    @Override
    public void onDetachedFromExtension() {
        // Nothing is kept per extension.
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        // null gives the chat no emoticon tabs from this module.
        return null;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Any other conversation type gets an empty list, so the plugin appears only in private
        // and group chats.
        List<IPluginModule> plugins = new ArrayList<>();
        if (conversationType == Conversation.ConversationType.PRIVATE || conversationType == Conversation.ConversationType.GROUP) {
            // Each call makes a new plugin, so every plugin keeps the extension it was tapped in.
            plugins.add(new ContactCardPlugin());
        }
        return plugins;
    }
}
