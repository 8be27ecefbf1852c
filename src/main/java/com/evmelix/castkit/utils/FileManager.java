/*
 * Resolves, creates and measures the app's storage directories. The constructor records once
 * whether external storage is mounted and caches both the internal files directory and the
 * external storage root. getAppDirPath and getAppPath pick one of the two from that flag. The
 * download and crash getters build on that choice and create their directory with mkdirs when it
 * is absent. Because the mount state is read only in the constructor, the shared instance keeps
 * its first choice for as long as it lives. Static helpers read image bounds and sum directory
 * sizes, and megabyte figures are rounded to two decimals.
 */
package com.evmelix.castkit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 앱 Disk사용에 대해서
 * File Directory 관리자
 *
 * <br><br>
 * SD카드가 마운트되어 있으면 외부 저장소(getAppAbsoluteDirectoryPath())를,
 * 그렇지 않으면 내부 저장소(getAppDirectoryPath())를 기준 경로로 사용합니다.<br>
 * 기준 경로 아래의 앱 디렉토리에 download, crash 디렉토리를 만들어 사용합니다.<br>
 */
public class FileManager {
    /**
     * Shared instance, created lazily by getInstance and then reused.
     */
    private static FileManager instance;

    // Applicaion Storage Directory
    private final String APP_DIR_NAME = "memeChat";
    //  Subdirectory: Download
    private final String DOWNLOAD_DIR_NAME = "download";
    //  Subdirectory: PICTURE
    private final String PICTURE_DIR_NAME = "memeChat";
    //  Subdirectory: TEMP
    private final String TEMP_DIR_NAME = "temp";

    // APP CRASH
    private final String CRASH = "crash";

    private final String NOMEDIA_FILE_NAME = ".nomedia";

    /**
     * Always the application context, taken from whatever context the constructor receives.
     */
    private Context mContext;

    // File Storage Path
    private String mAppDataPath;        // internal
    private String mAppStoragePath;     // external

    /**
     * Snapshot of the mount state from construction, and every storage branch below reads it.
     */
    private boolean hasSDCard = false;

    /**
     * Only the first call's context builds the instance, and later calls ignore their argument.
     */
    public static FileManager getInstance(Context context) {
        if (instance == null)
            instance = new FileManager(context);
        return instance;
    }

    public FileManager(Context context) {
        mContext = context.getApplicationContext();

        // hasSDCard is set before the paths are cached, but the external root is stored whether or
        // not it is mounted.
        hasSDCard = hasSDCard();
        mAppDataPath = getAppDirectoryPath();
        mAppStoragePath = getAppAbsoluteDirectoryPath();

    }

    private boolean hasSDCard() {
        // Any state other than MEDIA_MOUNTED, such as a read-only mount, counts as having no SD
        // card.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // 다운로드 디렉토리 경로를 알려줍니다.
    public String getSaveFilePath() {
        String saveFilePath;
        // Both branches return the download directory and create it if missing; only the mounted
        // branch appends another "/".
        if (hasSDCard) {
            saveFilePath = getDownloadDirectoryPath() + "/";
        } else {
            saveFilePath = getDownloadDirectoryPath();

        }
        return saveFilePath;
    }

    // 내부 저장소(files dir)의 경로입니다.
    private String getAppDirectoryPath() {
        return mContext.getFilesDir().getAbsolutePath();
    }

    private String getAppAbsoluteDirectoryPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // SD카드가 있으면 외부 저장소, 없으면 내부 저장소 아래의 앱 디렉토리 경로를 가져옵니다.
    private String getAppDirPath() {
        String appDirPath;
        if (hasSDCard) {
            // The app directory is the chosen root, then File.separator, then APP_DIR_NAME.
            appDirPath = mAppStoragePath + File.separator + APP_DIR_NAME;
        } else {
            appDirPath = mAppDataPath + File.separator + APP_DIR_NAME;
        }
        return appDirPath;
    }

    // application의 path를 가져옵니다.
    // app을 위한 directory path가 포함되어 있지 않습니다.
    private String getAppPath() {
        String appPath;
        if (hasSDCard) {
            appPath = mAppStoragePath;
        } else {
            appPath = mAppDataPath;
        }
        return appPath;
    }

    // 디렉토리가 없을 경우 dir을 생성해줍니다.
    public String getDownloadDirectoryPath() {
        String downloadFilePath;
        // The path ends with a separator so callers can append a file name. The mkdirs result is
        // not checked, so the path is returned even if creation failed.
        downloadFilePath = getAppDirPath() + File.separator + DOWNLOAD_DIR_NAME + File.separator;
        File downloadFilePathDir = new File(downloadFilePath + "/");
        if (!downloadFilePathDir.exists()) downloadFilePathDir.mkdirs();
        return downloadFilePath;
    }

    public String getCrashPath() {
        String crashPath;
        // Same pattern as the download directory, using the crash subdirectory under the same app
        // directory.
        crashPath = getAppDirPath() + File.separator + CRASH + File.separator;
        File downloadFilePathDir = new File(crashPath + "/");
        if (!downloadFilePathDir.exists()) downloadFilePathDir.mkdirs();
        return crashPath;
    }
    // 공용 Pictures 디렉토리 아래의 앱 디렉토리 경로를 알려줍니다.
    // 디렉토리가 없을 경우 dir을 생성해줍니다.
    public String getPicturePath() {
        String picturePath;
        // Built under the public Pictures directory, so it ignores hasSDCard and the app
        // directory.
        picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + PICTURE_DIR_NAME + File.separator;
        File downloadFilePathDir = new File(picturePath + "/");
        if (!downloadFilePathDir.exists()) downloadFilePathDir.mkdirs();
        return picturePath;
    }

    // 외부 저장소의 temp 디렉토리를 만들고, 미디어 스캔에서 빠지도록 .nomedia 파일을 생성합니다.
    public String getExternalStorageTempPath() {
        String tempPath;
        // Always under the external root, even when hasSDCard is false.
        tempPath = mAppStoragePath + File.separator + APP_DIR_NAME + File.separator + TEMP_DIR_NAME + File.separator;
        String emptyFilePath = tempPath + NOMEDIA_FILE_NAME + File.separator;

        File downloadFilePathDir = new File(tempPath + "/");
        if (!downloadFilePathDir.exists()) downloadFilePathDir.mkdirs();
        File noMediaFile = new File(emptyFilePath + "/");
        // A failure in createNewFile is printed and swallowed, and the temp path is still
        // returned.
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tempPath;
    }

    /*
    ###########################################################################
                                Disk Usage Related
    ###########################################################################
    */

    /**
     * 저장소에서 여유 공간을 가져옵니다.
     *
     * @return Number of available bytes on disk, -1 on error
     */
    @SuppressWarnings("deprecation")
    private long getDiskAvailableSpaceInBytes() {
        long diskSize;
        try {
            String path = getAppPath();
            StatFs stat = new StatFs(path);
            // Casting to long before multiplying keeps the product from overflowing int: 1,000,000
            // blocks of 4096 bytes gives 4,096,000,000. Any exception, such as an unreadable path,
            // gives -1.
            diskSize = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (Exception e) {
            e.printStackTrace();
            diskSize = -1;
        }
        return diskSize;
    }

    public double getDisakAvaiableSpaceInMB() {
        // For example, 5,767,168 bytes / 1,048,576 = 5.5, times 100 rounds to 550, and 550 / 100 =
        // 5.5. The error value -1 rounds to 0 and is reported as 0.0.
        return (double) Math.round((getDiskAvailableSpaceInBytes() / (double) SIZE_MB) * 100) / 100;
    }

    /**
     * KB is 1024 bytes and MB is 1,048,576 bytes.
     */
    private final static long SIZE_KB = 1024L;
    private final static long SIZE_MB = SIZE_KB * SIZE_KB;

    public static Pair<Integer, Integer> getImageInfo(File file) {
        int width = 0;
        int height = 0;

        try {
            try (FileInputStream fis = new FileInputStream(file)) {
                Bitmap originBitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds the decoder reads only the header and fills outWidth and
                // outHeight without allocating pixels.
                options.inJustDecodeBounds = true;

                originBitmap = BitmapFactory.decodeStream(fis, null, options);
                if (originBitmap != null && !originBitmap.isRecycled())
                    originBitmap.recycle();

                width = options.outWidth;
                height = options.outHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the file cannot be opened or read, the exception is printed and (0, 0) is returned.
        return new Pair<>(width, height);
    }

    private static long dirSize(File dir) {
        long result = 0;
        if (dir.exists()) {
            // Files add their length and subdirectories recurse. A missing directory counts as 0,
            // and directory entries themselves add nothing.
            for (File child : dir.listFiles())
                result += child.isDirectory() ? dirSize(child) : child.length();
        }
        return result;
    }

    public static double dirSizeInMB(File dir) {
        // Same two-decimal rounding as the disk figure, for example 2,621,440 bytes gives 2.5.
        return (double) Math.round((dirSize(dir) / (double) SIZE_MB) * 100) / 100;
    }

    public static double dirSizeInMB(String strDir) {
        return dirSizeInMB(new File(strDir));
    }
}
