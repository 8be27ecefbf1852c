/*
 * Sorts AppInfo by ascending getSequence(): sequences 3 and 5 compare as 3 - 5 = -2, so 3 comes
 * first.
 */
package com.evmelix.castkit.utils;

import com.evmelix.castkit.model.AppInfo;

import java.util.Comparator;

public class ComparatorAppInfo implements Comparator<AppInfo> {
    @Override
    public int compare(AppInfo kt1, AppInfo kt2) {
        return kt1.getSequence() - kt2.getSequence();
    }
}
