package com.evmelix.livekit.model;

/**
 * A text the quiz staff publish: a notice, an FAQ entry (title is the question) or a guide page.
 */
public class LiveArticle {
    private String id;
    private String title;
    private String content;
    private String image;
    /**
     * Boxed, so it is null when an article has no time. Only dated lists, such as the notices,
     * show it.
     */
    private Long time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * May be null for an article without a picture.
     */
    public String getImage() {
        return image;
    }

    public Long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "LiveArticle{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", image='" + image + '\'' +
                ", time=" + time +
                '}';
    }
}
