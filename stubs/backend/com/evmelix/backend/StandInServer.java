/*
 * Stand-in for the app's servers, which can't be had here: one in-memory HTTP server on 127.0.0.1
 * with a free port. Each base URL of IServerUrl is a path under its root (ServerManager's
 * "server.url" setting points the app at it): /domain (the app server), /pay, /live, /static and
 * /web; cast paths come to the root itself. It stores what the app sends and answers from that, in
 * the envelopes that the app parses.
 */
package com.evmelix.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import fi.iki.elonen.NanoHTTPD;

public class StandInServer extends NanoHTTPD {
    static final Gson GSON = new Gson();
    private static StandInServer instance;

    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    private StandInServer() {
        super("127.0.0.1", 0);
    }

    /** The running server of this process, started on first use. */
    public static synchronized StandInServer get() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
            instance.start(SOCKET_READ_TIMEOUT, true);
        }
        return instance;
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (uri.equals("/domain/file/upload") && session.getMethod() == Method.POST) {
                return upload(session);
            }
            if (uri.startsWith("/static/") && session.getMethod() == Method.GET) {
                Upload upload = uploads.get(uri.substring("/static/".length()));
                if (upload != null) {
                    return newFixedLengthResponse(Response.Status.OK, upload.type,
                            new ByteArrayInputStream(upload.bytes), upload.bytes.length);
                }
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such path: " + uri);
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.getMessage());
        }
    }

    /** POST /file/upload (multipart "file"): keeps the file and answers the URL it is served at. */
    private Response upload(IHTTPSession session) throws IOException, ResponseException {
        Map<String, String> files = new HashMap<>();
        session.parseBody(files);
        String temp = files.get("file");
        List<String> names = session.getParameters().get("file");
        if (temp == null || names == null || names.isEmpty()) {
            return envelope(400, "file is missing", null);
        }
        String key = "uploads/" + ids.incrementAndGet() + "/" + names.get(0);
        uploads.put(key, new Upload(Files.readAllBytes(new File(temp).toPath()),
                guessType(names.get(0))));
        JsonObject info = new JsonObject();
        info.addProperty("uniquekey", key);
        info.addProperty("url", getRootUrl() + "/static/" + key);
        return envelope(200, "ok", info);
    }

    private static String guessType(String name) {
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    /** The app server's envelope {code, msg, result}. */
    static Response envelope(int code, String msg, Object result) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("result", GSON.toJsonTree(result));
        return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
    }

    private static final class Upload {
        final byte[] bytes;
        final String type;

        Upload(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }
}
