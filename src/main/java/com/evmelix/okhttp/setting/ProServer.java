/*
 * Supplies production endpoints over HTTPS, with logging and package capture both switched off;
 * each getter mirrors its development counterpart.
 */
package com.evmelix.okhttp.setting;

public class ProServer extends BaseServer implements IServerUrl {

    /**
     * Trailing slashes match the development value for each getter, so switching environments
     * keeps path joining the same.
     */
    @Override
    public String getLiveQuizUrl() {
        return "https://live-api.company.example/";
    }

    @Override
    public String getCastRootUrl() {
        return "https://cast-api.company.example";
    }

    @Override
    public String getCastBaseWebUrl() {
        return "https://cast.company.example/";
    }

    @Override
    public String getCastDefaultImageBaseUrl() {
        return "https://cdn.company.example/";
    }

    @Override
    public boolean showLog() {
        return false;
    }

    @Override
    public String getMemePayBaseUrl() {
        return "https://pay.company.example";
    }

    @Override
    public boolean canCapturePackage() {
        return false;
    }

    @Override
    public String getDoMainUrl() {
        return "https://chat-api.company.example";
    }
}
