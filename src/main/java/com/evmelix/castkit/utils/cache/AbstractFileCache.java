/*
 * Base for a file cache kept in one directory. Subclasses supply the directory, the path for a
 * key, the path for a blurred variant and the size report. This class turns those paths into File
 * objects and passes removal, clearing and pruning by age to FileHelper.
 */
package com.evmelix.castkit.utils.cache;

import android.content.Context;

import com.evmelix.castkit.utils.FileHelper;

import java.io.File;

/**
 * 파일 캐쉬
 */
abstract class AbstractFileCache {
    private String dirString = getCacheDir();

    AbstractFileCache(Context context){
        FileHelper.createDirectory(dirString);
    }

    public abstract double getCacheSize();

    /**
     * Only builds the path; the file is neither created nor checked for existence here.
     */
    public File getFile(String imgUrl) {
        return new File(getSavePath(imgUrl));
    }

    public File getBlurFile(String imgUrl, boolean isThumb) {
        return new File(getBlurSavePath(imgUrl, isThumb));
    }

    protected abstract String getSavePath(String imgUrl);

    protected abstract String getBlurSavePath(String imgUrl, boolean isThumb);

    public void remove(String imgUrl) {
        FileHelper.deleteDirectory(getSavePath(imgUrl));
    }

    public void clear() {
        FileHelper.deleteDirectory(dirString);
    }

    public void clearOldestCache() {
        FileHelper.deleteDirectoryByTime(dirString);
    }

    public void clearOldestCache(double maxAgeDays) {
        FileHelper.deleteDirectoryByTime(dirString, maxAgeDays);
    }

    protected abstract String getCacheDir();

}
