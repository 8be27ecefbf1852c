/*
 * Supplies development endpoints over plain HTTP, with logging and package capture both switched
 * on.
 */
package com.evmelix.okhttp.setting;

public class DevServer extends BaseServer implements IServerUrl {

    /**
     * Some values end with a slash and others do not, so callers joining paths must match each
     * getter's form; the production values follow the same pattern per getter.
     */
    @Override
    public String getLiveQuizUrl() {
        return "http://dev-livequiz.company.example/";
    }

    @Override
    public String getCastRootUrl() {
        return "http://dev-news-api.company.example";
    }

    @Override
    public String getCastBaseWebUrl() {
        return "http://dev-news.company.example/";
    }

    @Override
    public String getCastDefaultImageBaseUrl() {
        return "http://dev-static.company.example/";
    }

    @Override
    public String getMemePayBaseUrl() {
        return "http://pay-api-dev.company.example";
    }

    @Override
    public boolean showLog() {
        return true;
    }

    @Override
    public boolean canCapturePackage() {
        return true;
    }

    @Override
    public String getDoMainUrl() {
        return "http://dev-im-api.company.example";
    }
}
