/*
 * Holds a user's first and last name, username, portrait URL, region and register_num as strings,
 * each read and written through a plain getter and setter.
 */
package com.evmelix.plusservice.model;

public class UserInfoModel {
    /**
     * The fields are package-private, and the class has only the implicit constructor, so each
     * field starts null. Code in com.evmelix.plusservice.model can also set them directly.
     */
    String first_name;
    String portrait_url;
    String region;
    String username;
    String last_name;
    String register_num;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getRegister_num() {
        return register_num;
    }

    public void setRegister_num(String register_num) {
        this.register_num = register_num;
    }
}
