/*
 * Downloads a URL into the file cache and returns the cached File, either as an RxJava Observable
 * (download) or by blocking (downloadFile); getLocalFilePath and existFile only look the cache up.
 * Each path finds the cache file from the URL's hashCode and returns it at once when it already
 * exists. Otherwise it streams the HTTP body into that file with copyStream and compares the byte
 * count with Content-Length. The cache and the OkHttp client live in static fields that every
 * instance shares.
 */
package com.evmelix.castkit.utils.cache;

import android.content.Context;
import android.text.TextUtils;

import com.evmelix.castkit.utils.Utils;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Downloader {
    /**
     * Weak, so a pending download does not keep an Activity alive; get() returns null once it has
     * been collected.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * Static and rebuilt on every download, downloadFile and getLocalFilePath call, so each
     * instance sees the one made last; existFile builds one only while this is still null.
     */
    private static AbstractFileCache fileCache;
    /**
     * Created on first use by download or downloadFile and reused by both after that.
     */
    private static OkHttpClient httpClient;

    public Downloader(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    public Observable<File> download(String url) {
        // The work runs when the Observable is subscribed, on whatever scheduler the caller picks;
        // nothing here moves it off that thread.
        return Observable.create(emitter -> {
            fileCache = new FileCache(contextWeakReference.get());
            // The hash becomes a decimal string, and FileCache.getSavePath hashes that string
            // again, so the stored name is the hash of the hash's text; every lookup in this class
            // takes the same step, so all of them agree.
            String fileName = String.valueOf(url.hashCode());
            File file = fileCache.getFile(fileName);

            if (file != null && file.exists()) {
                emitter.onNext(file);
                emitter.onComplete();
                return;
            }

            InputStream input = null;
            OutputStream output = null;
            try {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
                // execute() blocks until the response arrives; a non-2xx status closes it and
                // fails through the catch below.
                Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected HTTP status " + response.code());
                }
                // A missing Content-Length header gives -1, and the length check below is then
                // skipped.
                int contentLength = Integer.parseInt(response.header("Content-Length", "-1"));
                input = response.body().byteStream();
                output = new FileOutputStream(file);
                copyStream(input, output);
                response.body().close();

                // A short or mismatched download is moved aside under a timestamped name, deleted
                // and reported as an error.
                if (file != null && contentLength >= 0 && file.length() != contentLength) {
                    // For example, Content-Length 1000 with 900 bytes written fails here, while a
                    // missing header (-1) lets any length pass.
                    File fileTemp = new File(file.getAbsolutePath() + System.currentTimeMillis());
                    file.renameTo(fileTemp);
                    fileTemp.delete();
                    throw new IOException("Downloaded length does not match Content-Length");
                }
                emitter.onNext(file);
                emitter.onComplete();
            } catch (Exception e) {
                // Also reached for a bad status or an unparsable Content-Length; the file is
                // removed only if the FileOutputStream had already created it.
                if (file != null && file.exists()) {
                    File fileTemp = new File(file.getAbsolutePath() + System.currentTimeMillis());
                    file.renameTo(fileTemp);
                    fileTemp.delete();
                }
                emitter.onError(e);
            } finally {
                Utils.closeSilently(output);
                Utils.closeSilently(input);
            }
        });
    }

    /**
     * Blocking counterpart of download, for callers already off the main thread: returns the
     * cached or freshly downloaded file, or null for a non-2xx status, a length mismatch or any
     * exception, which is printed rather than rethrown.
     */
    public File downloadFile(String url) {
        fileCache = new FileCache(contextWeakReference.get());
        String fileName = String.valueOf(url.hashCode());
        File file = fileCache.getFile(fileName);

        if (file != null && file.exists()) {
            return file;
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            if (httpClient == null) {
                httpClient = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                httpClient = new OkHttpClient();
            }
            Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            int contentLength = Integer.parseInt(response.header("Content-Length", "-1"));
            input = response.body().byteStream();
            output = new FileOutputStream(file);
            copyStream(input, output);
            response.body().close();

            // The renamed copy is deleted here, as in download.
            if (file != null && contentLength >= 0 && file.length() != contentLength) {
                File fileTemp = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(fileTemp);
                fileTemp.delete();
                return null;
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();

            if (file != null && file.exists()) {
                File fileTemp = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(fileTemp);
                fileTemp.delete();
            }
        } finally {
            Utils.closeSilently(output);
            Utils.closeSilently(input);
        }
        return null;
    }

    /**
     * Returns the cached file's path when one exists, the url itself when it does not, and null
     * for an empty url or when an exception is thrown.
     */
    public static String getLocalFilePath(Context context, String url) {
        String returnValue = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return returnValue;
            }
            fileCache = new FileCache(context.getApplicationContext());
            String fileName = String.valueOf(url.hashCode());
            File f = fileCache.getFile(fileName);

            if (f == null || !f.exists()) {
                return url;
            } else {
                returnValue = f.toString();  // string (.getPath())
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Copies in 8192-byte reads until read returns -1; a 20000-byte body takes reads of 8192, 8192
     * and 3616 bytes. Neither stream is closed here.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        int DEFAULT_BUFFER_SIZE = 8192;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int n;
        while ((n = input.read(buffer, 0, DEFAULT_BUFFER_SIZE)) != -1) {
            output.write(buffer, 0, n);
        }
        output.flush();
    }

    /**
     * Checks only that the file exists, not that it is complete.
     */
    public boolean existFile(String url) {
        if (fileCache == null) {
            fileCache = new FileCache(contextWeakReference.get());
        }
        String fileName = String.valueOf(url.hashCode());
        File file = fileCache.getFile(fileName);

        return file != null && file.exists();
    }
}
