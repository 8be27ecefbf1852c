/*
 * Holds a single survival flag, reachable both as a public field and through isSurvivor and
 * setSurvivor.
 */
package com.evmelix.livekit.model;

public class UserStatusInfo {
    public boolean isSurvivor;

    public boolean isSurvivor() {
        return isSurvivor;
    }

    public void setSurvivor(boolean survivor) {
        isSurvivor = survivor;
    }

    @Override
    public String toString() {
        return "UserStatusInfo{" +
                "isSurvivor=" + isSurvivor +
                '}';
    }
}
