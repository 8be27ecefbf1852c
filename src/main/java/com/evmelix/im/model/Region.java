package com.evmelix.im.model;

import java.io.Serializable;

/**
 * A country of the region list: name, ISO code and dialling code; mType tells a country row from
 * an index letter row.
 */
public class Region implements Serializable {
    private String name;
    private String code;
    private String dialCode;
    /**
     * Tells a country row from an index letter row, so check it before reading the dial code.
     */
    private int mType;

    /**
     * Leaves the strings null and mType at 0.
     */
    public Region() {
    }

    public Region(String name, String code, String dialCode, int mType) {
        this.name = name;
        this.code = code;
        this.dialCode = dialCode;
        this.mType = mType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }
}
