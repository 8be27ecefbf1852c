package com.evmelix.castkit.model;

/**
 * A user listed by the slang campaign, with the text and photo shown for them.
 */
public class SpecialUser {
    /**
     * A primitive, so an entry without a uid reads as 0, not null, unlike User's boxed uid.
     */
    private int uid;
    private String name;
    private String text;
    private String photo;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
