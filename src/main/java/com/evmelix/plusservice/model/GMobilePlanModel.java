package com.evmelix.plusservice.model;

/**
 * A mobile plan: data amount, in-network calls (local), calls to other networks, messages and
 * price, each as display text; an empty text means the plan has none.
 */
public class GMobilePlanModel {
    public String url;
    public String title;
    public String data;
    public String local;
    public String other;
    public String sms;
    public String price;

    /**
     * Arguments follow the field order: url, title, data, local, other, sms, price. All are
     * strings, so swapping local and other compiles and mislabels the calls.
     */
    public GMobilePlanModel(String url, String title, String data, String local, String other, String sms, String price) {
        this.url = url;
        this.title = title;
        this.data = data;
        this.local = local;
        this.other = other;
        this.sms = sms;
        this.price = price;
    }
}
