package com.evmelix.castkit.utils;

import com.evmelix.castkit.model.AppInfo;

/**
 * Callback for a share choice, given either a share id or the chosen app's info.
 */
public interface ShareCallbacks {
    void onClick(String shareId);
    void onClick(AppInfo appInfo);
}
