/*
 * Plain holder for a chat channel entry: image path, title, message, tag and date, all kept as
 * strings and set once through the constructor.
 */
package com.evmelix.plusservice.model;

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
