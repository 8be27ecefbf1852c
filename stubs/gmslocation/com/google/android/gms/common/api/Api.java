/*
 * Stand-in for Play services' Api (play-services-base): names a service that a GoogleApiClient is
 * built with (LocationServices.API).
 */
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
