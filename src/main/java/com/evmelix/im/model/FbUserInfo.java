package com.evmelix.im.model;

/**
 * A Facebook user as the Graph API gives it: id, name, email and the picture's URL.
 */
public class FbUserInfo {
    /**
     * There are no setters, so all four values are fixed when it is built.
     */
    private String id;
    private String name;
    private String email;
    private String picture;

    public FbUserInfo(String id, String name, String email, String picture) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPicture() {
        return picture;
    }
}
