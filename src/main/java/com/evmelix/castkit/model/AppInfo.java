/*
 * A mutable holder for one share-sheet entry; each of the five fields has a plain getter and
 * setter that store nulls or any int as given, with no checks.
 */
package com.evmelix.castkit.model;

import android.graphics.drawable.Drawable;

/**
 * An app offered in the share sheet: the activity to start and its place in the list.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private String launcherName;
    private Drawable icon;
    /**
     * Only stored here; ordering entries by sequence is left to whoever reads them.
     */
    private int sequence;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLauncherName() {
        return launcherName;
    }

    public void setLauncherName(String launcherName) {
        this.launcherName = launcherName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
