/*
 * Converts between JSON text and Java objects or lists through fastjson's static JSON methods,
 * passing each call straight through.
 */
package com.evmelix.plusservice.server.utils.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;
import com.evmelix.plusservice.server.network.http.HttpException;

import java.util.List;

public class JsonMananger {

    private static final String tag = JsonMananger.class.getSimpleName();

    static {
        // Runs once when the class loads, so every conversion below uses this fastjson setting.
        TypeUtils.compatibleWithJavaBean = true;
    }

    public static <T> T jsonToBean(String json, Class<T> toClazz) throws HttpException {
        return JSON.parseObject(json, toClazz);
    }

    public static <T> List<T> jsonToList(String json, Class<T> toClazz) throws HttpException {
        return JSON.parseArray(json, toClazz);
    }

    public static String beanToJson(Object bean) throws HttpException {
        return JSON.toJSONString(bean);
    }
}
