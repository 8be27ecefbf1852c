/*
 * Loads the built-in chat wallpapers from a JSON asset and hands them out through a lazily created
 * singleton. The constructor reads the asset via getJsonString, parses it with Gson into ChatBg
 * objects and flags each one as a default. getDefaultWallpaper returns the first entry, or null if
 * there is none.
 */
package com.evmelix.im.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmelix.im.App;
import com.evmelix.im.db.ChatBg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class WallpaperManager {

    private List<ChatBg> wallpaperList;

    private WallpaperManager() {
        try {
            // The anonymous TypeToken keeps the generic List<ChatBg> type, so Gson builds ChatBg
            // elements.
            Type listType = new TypeToken<List<ChatBg>>() {
            }.getType();
            String json = getJsonString("wallpaper/default.json", App.getAppContext());

            wallpaperList = new Gson().fromJson(json, listType);

            for (ChatBg item : wallpaperList) {
                item.setIsDefault(true);
            }
        } catch (Exception e) {
            // Because this runs while the holder class initialises, the failure reaches the first
            // getInstance caller as an ExceptionInInitializerError.
            throw new RuntimeException(e);
        }
    }

    public ChatBg getDefaultWallpaper(){
        if (wallpaperList != null && !wallpaperList.isEmpty()){
            return wallpaperList.get(0);
        }else {
            return null;
        }
    }

    public List<ChatBg> DefaultWallpaperList() {
        // The stored list itself is returned, so any change a caller makes is seen by every other
        // user of the singleton.
        return wallpaperList;
    }

    public static String getJsonString(String file, Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(file)));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without separators, which the JSON parse does not need.
                builder.append(line);
            }
        } catch (IOException e) {
            // On a read error, whatever text was read so far, possibly empty, is returned instead
            // of an exception.
            e.printStackTrace();
        }
        return builder.toString();
    }


    public static WallpaperManager getInstance() {
        return SingletonHolder.instance;
    }


    private static class SingletonHolder {
        /**
         * The JVM initialises this holder once, on the first getInstance call, so the asset is
         * parsed at most once.
         */
        private static WallpaperManager instance = new WallpaperManager();
    }

}
