/*
 * Stand-in for the app's servers, which can't be had here: one in-memory HTTP server on 127.0.0.1
 * with a free port. Each base URL of IServerUrl is a path under its root (ServerManager's
 * "server.url" setting points the app at it): /domain (the app server), /pay (PayApi), /live, /static and
 * /web; the cast API is at the root itself, where Retrofit resolves its absolute paths. It stores
 * what the app sends and answers from that, in the envelopes that the app parses.
 */
package com.evmelix.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import fi.iki.elonen.NanoHTTPD;

public class StandInServer extends NanoHTTPD {
    static final Gson GSON = new Gson();
    private static StandInServer instance;

    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final AtomicLong fileIds = new AtomicLong();
    private final CastApi cast = new CastApi(this);
    private final LiveApi live = new LiveApi(this);
    private final DomainApi domain = new DomainApi(this);
    private final PayApi pay = new PayApi();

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

    /** The cast API's data, for what the cast staff would enter (channels, categories, posts). */
    public CastApi cast() {
        return cast;
    }

    /** The app server's accounts, with what a phone or time would do (codes received, sessions expired). */
    public DomainApi domain() {
        return domain;
    }

    /** The pay server's accounts and wallets. */
    public PayApi pay() {
        return pay;
    }

    /** The live quiz server's data and the quiz host's steps (sprints, questions). */
    public LiveApi live() {
        return live;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (uri.startsWith("/static/") && session.getMethod() == Method.GET) {
                StoredFile file = files.get(uri.substring("/static/".length()));
                return file == null ? notFound(uri) : newFixedLengthResponse(Response.Status.OK, file.type,
                        new ByteArrayInputStream(file.bytes), file.bytes.length);
            }
            if (uri.startsWith("/domain/")) {
                return domain.handle(Exchange.read(session, "/domain"));
            }
            if (uri.startsWith("/pay/")) {
                return pay.handle(Exchange.read(session, "/pay"));
            }
            if (uri.startsWith("/live/")) {
                return live.handle(Exchange.read(session, "/live"));
            }
            return cast.handle(Exchange.read(session, ""));
        } catch (IOException | ResponseException | RuntimeException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", String.valueOf(e));
        }
    }

    static Response notFound(String uri) {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such path: " + uri);
    }

    /** POST /file/upload (multipart "file"): keeps the file and answers the URL it is served at. */
    Response upload(Exchange exchange) throws IOException {
        String temp = exchange.files.get("file");
        if (temp == null) {
            return envelope(400, "file is missing", null);
        }
        String name = exchange.files.get("file.name");
        JsonObject info = new JsonObject();
        info.addProperty("uniquekey", store(name, Files.readAllBytes(Paths.get(temp))));
        info.addProperty("url", getRootUrl() + "/static/" + info.get("uniquekey").getAsString());
        return envelope(200, "ok", info);
    }

    /** Keeps a file to serve under /static/; answers its path there. */
    String store(String name, byte[] bytes) {
        String key = "uploads/" + fileIds.incrementAndGet() + "/" + name;
        String type = URLConnection.guessContentTypeFromName(name);
        files.put(key, new StoredFile(bytes, type != null ? type : "application/octet-stream"));
        return key;
    }

    /** The app server's envelope {code, msg, result}. */
    static Response envelope(int code, String msg, Object result) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        if (result != null) {
            body.add("result", GSON.toJsonTree(result));
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
    }

    private static final class StoredFile {
        final byte[] bytes;
        final String type;

        StoredFile(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }
}
