/*
 * Plain greenDAO entity holding one chat's wallpaper row, keyed by targetId. ChatBgDao writes each
 * field to a column of CHAT_BG and reads it back through these getters and setters.
 */
package com.evmelix.im.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The wallpaper of one chat: the picture ("color://#RRGGBB", "asset://…" or base64 PNG) and the
 * bar colours drawn over it; isDefault marks a built-in wallpaper (dark bar text).
 */
@Entity
public class ChatBg {
    /**
     * Primary key of the row; ChatBgDao loads and replaces rows by it. It must be non-null to be
     * stored, since the column is NOT NULL.
     */
    @Id
    private String targetId;
    private String bgPath;
    private String statusBarColor;
    private String toolBarColor;
    private String bottomLineColor;
    /**
     * Stored as INTEGER 1 or 0 and read back as true for any non-zero value.
     */
    private boolean isDefault;

    /**
     * ChatBgDao.readEntity needs this no-argument form: it builds a blank object and fills it
     * through the setters.
     */
    public ChatBg() {
    }

    public ChatBg(String targetId, String bgPath, String statusBarColor, String toolBarColor,
                  String bottomLineColor, boolean isDefault) {
        this.targetId = targetId;
        this.bgPath = bgPath;
        this.statusBarColor = statusBarColor;
        this.toolBarColor = toolBarColor;
        this.bottomLineColor = bottomLineColor;
        this.isDefault = isDefault;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public String getToolBarColor() {
        return toolBarColor;
    }

    public void setToolBarColor(String toolBarColor) {
        this.toolBarColor = toolBarColor;
    }

    public String getBottomLineColor() {
        return bottomLineColor;
    }

    public void setBottomLineColor(String bottomLineColor) {
        this.bottomLineColor = bottomLineColor;
    }

    /**
     * ChatBgDao reads the flag through this getter and writes it through setIsDefault, so renaming
     * either breaks the mapping.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
