/*
 * Bundles five display strings (image path, title, message, tag and date) as public fields, all
 * set together by the single constructor.
 */
package com.evmelix.im.model.pay;

public class ChatChannelModel {
    public String imagePath;
    public String title;
    public String msg;
    public String tag;
    public String date;

    public ChatChannelModel(String imagePath, String title, String msg, String tag, String date) {
        this.imagePath = imagePath;
        this.title = title;
        this.msg = msg;
        this.tag = tag;
        this.date = date;
    }
}
