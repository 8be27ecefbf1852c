package com.evmelix.imkit.plugin.picture;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the picker's catalog: its name, the media in it (newest first), how many of them
 * are selected, and whether it is the folder being shown.
 */
public class LocalMediaFolder {
    private String name;
    /**
     * Returned live by getImages; LocalMediaLoader fills it through that getter.
     */
    private List<LocalMedia> images = new ArrayList<>();
    /**
     * Not derived here. It is only as current as the last CatalogAdapter.notifyDataCheckedStatus
     * call.
     */
    private int checkedNum;
    /**
     * CatalogAdapter keeps exactly one folder checked after a tap.
     */
    private boolean checked;

    public LocalMediaFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public String getFirstImagePath() {
        // Null for an empty folder. Otherwise this is the newest item, because the loader keeps
        // the query order.
        return images.isEmpty() ? null : images.get(0).getPath();
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
