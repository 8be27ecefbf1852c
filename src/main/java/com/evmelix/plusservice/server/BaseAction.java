/*
 * Base for network request actions. It keeps a Context and the client from
 * SyncHttpClient.getInstance(), builds request URLs from a main domain and a pay domain, and
 * passes JSON conversion through to JsonMananger. Subclasses build an address with getURL or
 * getPayURL and turn replies into objects with jsonToBean or jsonToList, or objects into JSON with
 * BeanTojson.
 */
package com.evmelix.plusservice.server;

import android.content.Context;
import android.support.annotation.Keep;

import com.evmelix.okhttp.setting.ServerManager;
import com.evmelix.plusservice.server.network.http.HttpException;
import com.evmelix.plusservice.server.network.http.SyncHttpClient;
import com.evmelix.plusservice.server.utils.json.JsonMananger;

import java.util.List;

/**
 * 网络请求动作
 */
@Keep
public class BaseAction {

    public BaseAction(Context mContext) {
        this.mContext = mContext;
        httpManager = SyncHttpClient.getInstance();
    }

    protected Context mContext;
    protected SyncHttpClient httpManager;
    /**
     * Both domains are read from ServerManager once, when the class loads; DOMAIN is static, so
     * setDomain changes it for every instance.
     */
    public static String DOMAIN = ServerManager.getInstance().getServer().getDoMainUrl();
    public static String PAY_DOMAIN = ServerManager.getInstance().getServer().getMemePayBaseUrl();


    public<T>  T jsonToBean(String json,Class<T> clazz) throws HttpException {
        return JsonMananger.jsonToBean(json, clazz);
    }

    public<T> List<T> jsonToList(String json,Class<T> clazz) throws HttpException {
        return JsonMananger.jsonToList(json,clazz);
    }

    public String BeanTojson(Object o) throws HttpException {
        return JsonMananger.beanToJson(o);
    }

    protected String getURL(String url) {
        return getURL(url, new String[0]);
    }

    public void setDomain(String domain){
        DOMAIN = domain;
    }

    /**
     * A slash goes before each appended part only when the text so far does not already end in
     * one: with PAY_DOMAIN "D", getPayURL("a", "b") gives "D/a/b", and getPayURL("a/", "b") also
     * gives "D/a/b".
     */
    protected String getPayURL(String url, String... append) {
        StringBuilder sb = new StringBuilder(PAY_DOMAIN);
        sb.append("/").append(url);
        if (append != null) {
            for (String param : append) {
                if (!sb.toString().endsWith("/")) {
                    sb.append("/");
                }
                sb.append(param);
            }
        }
        return sb.toString();
    }
    protected String getURL(String url, String... append) {
        // Nothing is trimmed, so a DOMAIN that ends in a slash gives a double slash before url.
        StringBuilder sb = new StringBuilder(DOMAIN);
        sb.append("/").append(url);
        if (append != null) {
            for (String param : append) {
                if (!sb.toString().endsWith("/")) {
                    sb.append("/");
                }
                sb.append(param);
            }
        }
        return sb.toString();
    }

    /**
     * Any parse failure, such as null, letters or a value beyond the long range, returns 0, so a
     * failure cannot be told apart from an input of "0".
     */
    public static long phoneNumberToInt(String phoneNumber){

        try {
            return  Long.parseLong(phoneNumber);
        }catch (Exception e){
            return 0L;
        }
    }

}
