/*
 * Stand-in for Play services' ConnectionResult (play-services-basement; the real client needs the
 * Google Play services app, which a host without it lacks). Why a GoogleApiClient failed to
 * connect: the stand-in's client fails only when it has no API to connect to.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int DEVELOPER_ERROR = 10;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
