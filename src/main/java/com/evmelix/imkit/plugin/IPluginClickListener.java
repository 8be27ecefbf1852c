package com.evmelix.imkit.plugin;

/**
 * Tap on a plugin of the plugin panel; position is its index among the panel's plugins.
 */
public interface IPluginClickListener {

    /**
     * position is the index in the panel, unrelated to any request code.
     */
    void onClick(IPluginModule pluginModule, int position);
}
