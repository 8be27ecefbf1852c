/*
 * Part of the backend stand-in (see StandInServer): one request as the handlers read it.
 */
package com.evmelix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

final class Exchange {
    final String method;
    /** The path below the base URL's prefix, starting with "/". */
    final String path;
    final Map<String, String> headers;
    /** Query and form parameters, the first value of each. */
    final Map<String, String> params = new HashMap<>();
    /** Uploaded files by field name: the temporary file, and its name in "<field>.name". */
    final Map<String, String> files = new HashMap<>();
    /** A body that is not a form (JSON), or null. */
    final String body;

    private Exchange(String method, String path, Map<String, String> headers, String body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
    }

    static Exchange read(NanoHTTPD.IHTTPSession session, String prefix) throws IOException, NanoHTTPD.ResponseException {
        Map<String, String> files = new HashMap<>();
        NanoHTTPD.Method method = session.getMethod();
        if (method == NanoHTTPD.Method.POST || method == NanoHTTPD.Method.PUT || method == NanoHTTPD.Method.PATCH) {
            session.parseBody(files);
        }
        String body = files.remove("postData");
        String content = files.remove("content");
        if (body == null && content != null) {
            body = new String(Files.readAllBytes(Paths.get(content)), StandardCharsets.UTF_8);
        }
        Exchange exchange = new Exchange(method.name(), session.getUri().substring(prefix.length()),
                session.getHeaders(), body);
        for (Map.Entry<String, List<String>> param : session.getParameters().entrySet()) {
            if (!param.getValue().isEmpty()) {
                exchange.params.put(param.getKey(), param.getValue().get(0));
            }
        }
        for (Map.Entry<String, String> file : files.entrySet()) {
            exchange.files.put(file.getKey(), file.getValue());
            exchange.files.put(file.getKey() + ".name", exchange.params.get(file.getKey()));
        }
        return exchange;
    }

    boolean is(String method, String path) {
        return this.method.equals(method) && this.path.equals(path);
    }

    /** The value of the request's cookie of that name, or null. */
    String cookie(String name) {
        String header = headers.get("cookie");
        if (header != null) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    String param(String name) {
        return params.get(name);
    }

    int intParam(String name, int fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
    }

    double doubleParam(String name) {
        return Double.parseDouble(params.get(name));
    }

    /** The JSON body as an object (empty when there is none). */
    JsonObject json() {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = new JsonParser().parse(body);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }
}
