/*
 * Carries a user's profile as strings: names, username, portrait URL, region, registration number,
 * address and join date. Every value, including date_joined and register_num, is kept as text with
 * no parsing or checks, and each accessor only reads or writes its field.
 */
package com.evmelix.im.model.pay;

public class UserInfoModel {

    /**
     * Fields are package-private, so classes in this package can read and write them directly
     * without the accessors.
     */
    String first_name;
    String username;
    String portrait_url;
    String region;
    String last_name;
    String register_num;
    String terra_address;
    String date_joined;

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

    public String getTerra_address() {
        return terra_address;
    }

    public void setTerra_address(String terra_address) {
        this.terra_address = terra_address;
    }

    public String getDate_joined() {
        return date_joined;
    }

    public void setDate_joined(String date_joined) {
        this.date_joined = date_joined;
    }

}
