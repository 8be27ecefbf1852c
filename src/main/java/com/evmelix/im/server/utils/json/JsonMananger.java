/*
 * Wraps three service-hub JSON calls (bean from JSON, list from JSON, bean to JSON) so callers
 * deal only with the app's HttpException. Each method passes its arguments straight through and
 * rethrows the hub's HttpException wrapped in the app's.
 */
package com.evmelix.im.server.utils.json;

import com.evmelix.im.server.network.http.HttpException;

import java.util.List;

/**
 * The app's JSON helper: the service hub's fastjson wrappers, failing with the app's HttpException.
 */
public class JsonMananger {

    public static <T> T jsonToBean(String json, Class<T> toClazz) throws HttpException {
        try {
            return com.evmelix.plusservice.server.utils.json.JsonMananger.jsonToBean(json, toClazz);
        } catch (com.evmelix.plusservice.server.network.http.HttpException e) {
            // Rewrapping lets callers that catch the app's HttpException also handle errors raised
            // inside the hub's parser.
            throw new HttpException(e);
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> toClazz) throws HttpException {
        try {
            return com.evmelix.plusservice.server.utils.json.JsonMananger.jsonToList(json, toClazz);
        } catch (com.evmelix.plusservice.server.network.http.HttpException e) {
            throw new HttpException(e);
        }
    }

    public static String beanToJson(Object bean) throws HttpException {
        try {
            return com.evmelix.plusservice.server.utils.json.JsonMananger.beanToJson(bean);
        } catch (com.evmelix.plusservice.server.network.http.HttpException e) {
            throw new HttpException(e);
        }
    }
}
