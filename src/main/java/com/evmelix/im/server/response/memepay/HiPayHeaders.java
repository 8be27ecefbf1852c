/*
 * Holds two header strings, Authorization and Client_id, behind getters and setters.
 */
package com.evmelix.im.server.response.memepay;

public class HiPayHeaders {
    private String Authorization;
    private String Client_id;

    public String getAuthorization() {
        return Authorization;
    }

    public void setAuthorization(String authorization) {
        // The parameter name differs in case from the field, so this assignment reaches the field
        // without this.
        Authorization = authorization;
    }

    public String getClient_id() {
        return Client_id;
    }

    public void setClient_id(String client_id) {
        Client_id = client_id;
    }
}
