package com.evmelix.im.server.response.memepay;

/**
 * The HiPay page to open and the form parameters to post to it.
 */
public class HiPayLoginConfigResponse {
    private int status;
    private String url;
    /**
     * The form parameters arrive as one string, not a map; nothing here splits or checks them.
     */
    private String parameters;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
