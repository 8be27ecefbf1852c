/*
 * Concrete cache that stores files in the directory FileManager reports as its save-file path,
 * naming each by the key's hashCode, with a "blur" or "halfblur" suffix for blurred variants.
 */
package com.evmelix.castkit.utils.cache;

import android.content.Context;

import com.evmelix.castkit.utils.FileManager;

/**
 * 이미지 캐쉬
 */

public class FileCache extends AbstractFileCache {
    private Context mContext;

    public FileCache(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getSavePath(String imgUrl) {
        String filename = String.valueOf(imgUrl.hashCode());
        // The directory and the name are joined with no separator between them; the key "abc"
        // gives the directory followed by 96354.
        return getCacheDir() + filename;
    }

    @Override
    public String getBlurSavePath(String imgUrl, boolean isThumb) {
        String filename = String.valueOf(imgUrl.hashCode());
        filename = isThumb ? filename + "halfblur" : filename + "blur";
        return getCacheDir() + filename;
    }

    @Override
    public String getCacheDir() {
        return FileManager.getInstance(mContext).getSaveFilePath();
    }

    @Override
    public double getCacheSize() {
        return FileManager.dirSizeInMB(getCacheDir());
    }
}
