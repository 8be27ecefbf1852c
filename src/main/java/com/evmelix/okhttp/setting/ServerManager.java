package com.evmelix.okhttp.setting;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.evmelix.base.application.BaseApplication;

/**
 * Picks the endpoint set once: a debuggable build talks to DevServer, a release build to ProServer.
 * When the system property "server.url" is set, every base URL points at that server instead, one
 * path under it per base URL.
 */
public class ServerManager {
    public static final String SERVER_URL_PROPERTY = "server.url";

    private static ServerManager instance;
    private IServerUrl server;

    /**
     * Lazy singleton; synchronized so two first callers cannot create two instances.
     */
    public static synchronized ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    /**
     * The choice is made once and cached, so setting the property or changing the build after the
     * first call has no effect.
     */
    public synchronized IServerUrl getServer() {
        if (server == null) {
            String url = System.getProperty(SERVER_URL_PROPERTY);
            if (url != null) {
                server = new LocalServer(url);
            } else {
                Context context = BaseApplication.getAppContext();
                // With no application context yet, the build counts as release, and ProServer
                // stays cached from then on.
                boolean debuggable = context != null
                        && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                server = debuggable ? new DevServer() : new ProServer();
            }
        }
        return server;
    }

    /**
     * Every endpoint on one server given by its root URL. The cast root is the server's root:
     * Retrofit resolves the cast paths, which start with "/", against the host alone.
     */
    static class LocalServer extends BaseServer {
        private final String root;

        LocalServer(String root) {
            // One trailing slash is dropped so the appended paths do not double it: a root "x/"
            // becomes "x", and getLiveQuizUrl gives "x/live/".
            this.root = root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
        }

        @Override
        public String getLiveQuizUrl() {
            return root + "/live/";
        }

        @Override
        public String getCastRootUrl() {
            return root;
        }

        @Override
        public String getCastBaseWebUrl() {
            return root + "/web/";
        }

        @Override
        public String getCastDefaultImageBaseUrl() {
            return root + "/static/";
        }

        @Override
        public String getMemePayBaseUrl() {
            return root + "/pay";
        }

        @Override
        public boolean showLog() {
            // A local server always logs, and canCapturePackage below always returns false.
            return true;
        }

        @Override
        public boolean canCapturePackage() {
            return false;
        }

        @Override
        public String getDoMainUrl() {
            return root + "/domain";
        }
    }
}
