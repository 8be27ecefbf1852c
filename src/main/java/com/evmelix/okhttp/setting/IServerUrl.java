/*
 * Contract for one environment's service base URLs plus two debug switches.
 */
package com.evmelix.okhttp.setting;

public interface IServerUrl {
    String getLiveQuizUrl();

    String getCastRootUrl();

    String getCastBaseWebUrl();

    String getCastDefaultImageBaseUrl();

    String getMemePayBaseUrl();

    boolean showLog();

    boolean canCapturePackage();

    String getDoMainUrl();
}
