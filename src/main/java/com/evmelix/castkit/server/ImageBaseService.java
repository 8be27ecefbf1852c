/*
 * Turns image paths from the server into full URLs by putting a default base address in front of
 * relative paths, and keeps the stored API root in line with the built-in constant. getImageBase
 * fetches the base from the server, keeping it on success and calling setDefaultImageBase on
 * failure.
 */
package com.evmelix.castkit.server;

import android.os.AsyncTask;
import android.util.Log;

import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.db.ServiceConfigDAO;
import com.evmelix.castkit.model.ImageBase;
import com.evmelix.castkit.utils.Const;
import com.evmelix.castkit.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 이미지 베이스 적용 구간.
 */
public class ImageBaseService {
    private static final String TAG = ImageBaseService.class.getSimpleName();
    /**
     * Created eagerly when the class loads.
     */
    private static ImageBaseService instance = new ImageBaseService();

    private long receiveTime;
    private static ImageBase mImageBase;
    private AsyncTask<String, String, String> timerAsyncTask;
    private Integer imageBaseIndex = 0;
    private Integer userProfileBaseIndex = imageBaseIndex;

    /**
     * SingleTon 구조이다. static 으로 접근가능하다.
     * @return ImageBaseService instance.
     */
    public static ImageBaseService getInstance() {
        if (instance == null) {
            ImageBaseService.instance = new ImageBaseService();
            init();
        }
        return ImageBaseService.instance;
    }

    /**
     * Overwrites the stored API root and CastKit.server with Const.Server.API_ROOT_URL when the
     * stored value is empty or differs.
     */
    private static void init() {
        ServiceConfigDAO dao = ServiceConfigDAO.getInstance();
        String server = dao.getApiRootUrl();
        if(!Utils.hasText(server) || !Const.Server.API_ROOT_URL.equals(server)) {
            server = Const.Server.API_ROOT_URL;
            CastKit.getInstance().server = server;
            dao.saveApiRootUrl(server);
        }
    }

    /**
     * 서버로부터 이미지 베이스 받아오기
     */
    private void getImageBase() {
        // The request runs on an I/O thread and both callbacks run on the main thread.
        CastRetrofit.getInstance(CastKit.getInstance().getContext()).getCastService().getImageBase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(image -> {
                    mImageBase = image;
                    updateImageBase();
                    Log.i(TAG, "success received url");
                }, throwable -> {
                    Log.i(TAG, "fail received url");
                    setDefaultImageBase();
                });
    }

    /**
     * 서버와 통신해서 이미지 베이스 받아 오고 나서 갱신시
     */
    private void updateImageBase() {
        if(mImageBase == null) {
            return;
        }
    }

    public String getFullImageUrl(String url) {
        return ((null != url && !url.contains("http://") && !url.contains("https://")) ? Const.ImageBase.defaultBaseContentsUrl : "") + url;
    }

    /**
     * Follows the same rule and uses the same default base as getFullImageUrl.
     */
    public String getFullUserPhotoUrl(String url) {
        return ((null != url && !url.contains("http://") && !url.contains("https://")) ? Const.ImageBase.defaultBaseContentsUrl : "") + url;
    }

    public synchronized void setDefaultImageBase() {
    }

    public void setImageBaseDevelopment() {
    }

    public void startCheckImageBase() {
    }

}
