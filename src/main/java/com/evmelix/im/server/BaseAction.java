/*
 * Base for request helpers. It holds a context and the shared SyncHttpClient, forwards JSON
 * conversion to JsonMananger, and builds request URLs by joining a base domain, a key and optional
 * path segments with slashes. DOMAIN and PAY_DOMAIN are static and are read once from
 * ServerManager's current server when the class loads, so setDomain on any instance changes the
 * base for every instance.
 */
package com.evmelix.im.server;

import android.content.Context;
import android.support.annotation.Keep;

import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.network.http.SyncHttpClient;
import com.evmelix.im.server.utils.json.JsonMananger;
import com.evmelix.okhttp.setting.ServerManager;

import java.util.List;

/**
 * 基类
 *
 */
@Keep
public class BaseAction {
    /**
     * 域名获取
     */
    public static String DOMAIN = ServerManager.getInstance().getServer().getDoMainUrl();

    /**
     * Base for getPayURL, read once at class load; no setter for it exists here.
     */
    public static String PAY_DOMAIN = ServerManager.getInstance().getServer().getMemePayBaseUrl();

    protected Context mContext;

    protected SyncHttpClient httpManager;

    /**
     * Every action built here shares the one client returned by SyncHttpClient.getInstance.
     */
    public BaseAction(Context context) {
        mContext = context;
        httpManager = SyncHttpClient.getInstance();
    }

	public <T> T jsonToBean(String jsonStr, Class<T> clazz) throws HttpException {
		return JsonMananger.jsonToBean(jsonStr, clazz);
	}

	public <T> List<T> jsonToList(String json, Class<T> clazz)
			throws HttpException {
		return JsonMananger.jsonToList(json, clazz);
	}

	public String BeanTojson(Object t) throws HttpException {
		return JsonMananger.beanToJson(t);
	}
	
    protected String getURL(String key) {
        // An empty segment array gives just DOMAIN + "/" + key.
        return getURL(key, new String[]{});
    }

    public void setDomain(String domain) {
        DOMAIN = domain;
    }

    /**
     * Same joining as getURL but on PAY_DOMAIN; with base D, key "order" and segments "a", "b" the
     * result is "D/order/a/b".
     */
    protected String getPayURL(String key, String... param) {
        StringBuilder dm = new StringBuilder(PAY_DOMAIN);
        dm.append("/").append(key);
        if (param != null) {
            for (String s : param) {
                if (!dm.toString().endsWith("/")) {
                    dm.append("/");
                }
                dm.append(s);
            }
        }
        return dm.toString();
    }

    protected String getURL(String key, String... param) {
        StringBuilder dm = new StringBuilder(DOMAIN);
        dm.append("/").append(key);
        if (param != null) {
            for (String s : param) {
                // A slash is added before a segment only when the text does not already end with
                // one, so key "user/" with segment "5" gives "D/user/5", not "D/user//5".
                if (!dm.toString().endsWith("/")) {
                    dm.append("/");
                }
                dm.append(s);
            }
        }
        return dm.toString();
    }
    
    /**
     * Returns the parsed value, or 0 when parsing fails for any reason: null, empty, text such as
     * "138-0000", or digits beyond the long range.
     */
    public static long phoneNumberToInt(String phone) {
    	try {
    		return Long.parseLong(phone);
    	}catch(Exception e) {
    	}
    	return 0;
    }
}
