package com.evmelix.livekit.model;

import java.io.Serializable;

/**
 * One stream of a sprint: type "VIDEO" or "AUDIO" (the choices of the signal dialog) and its URL.
 */
public class Signal implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized signals readable across builds while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 4172364879025116732L;
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Signal{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
