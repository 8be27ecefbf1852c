package com.evmelix.imkit;

import android.content.Context;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide registry of the extension modules that every RongExtension (chat input bar) builds
 * its plugins and emoticon tabs from. RongIM.init calls init, RongIM.connect/disconnect and the
 * receive path call the matching fan-outs, so each module sees the IM lifecycle.
 */
public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();

    /**
     * Not synchronized; the fan-outs walk copies, so a module may register or unregister from
     * inside a callback.
     */
    private final List<IExtensionModule> mExtModules = new ArrayList<>();
    private String mAppKey;
    /**
     * Until init, registration only stores modules; from then on it calls onInit at once.
     */
    private boolean mInitialized;

    private RongExtensionManager() {
    }

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called once from RongIM.init: every module registered so far gets onInit, and modules
     * registered later get it at registration.
     */
    public void init(Context context, String appKey) {
        mAppKey = appKey;
        mInitialized = true;
        // From RongIM.init appKey is null, so modules get onInit(null).
        for (IExtensionModule module : new ArrayList<>(mExtModules)) {
            module.onInit(appKey);
        }
    }

    /**
     * A module already registered is not added twice. Extensions built after this call pick it
     * up; those already showing keep the modules they attached.
     */
    public void registerExtensionModule(IExtensionModule module) {
        // contains compares with equals, so an equal module counts as already registered.
        if (module == null || mExtModules.contains(module)) {
            return;
        }
        mExtModules.add(module);
        if (mInitialized) {
            module.onInit(mAppKey);
        }
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        if (module != null) {
            mExtModules.remove(module);
        }
    }

    /**
     * The live list: RongExtension keeps it as its module list, so a module registered before an
     * extension is attached takes part in it.
     */
    public List<IExtensionModule> getExtensionModules() {
        // Not a copy: changes made through it change the registry.
        return mExtModules;
    }

    public void connect(String token) {
        for (IExtensionModule module : new ArrayList<>(mExtModules)) {
            module.onConnect(token);
        }
    }

    public void disconnect() {
        for (IExtensionModule module : new ArrayList<>(mExtModules)) {
            module.onDisconnect();
        }
    }

    public void onReceivedMessage(Message message) {
        for (IExtensionModule module : new ArrayList<>(mExtModules)) {
            module.onReceivedMessage(message);
        }
    }
}
