/*
 * Plain holder pairing an image path with a name, both set by the constructor.
 */
package com.evmelix.plusservice.model;

public class ChatFriendModel {
    public String imagePath;
    public String name;

    public ChatFriendModel(String imagePath, String name) {
        this.imagePath = imagePath;
        this.name = name;
    }
}
