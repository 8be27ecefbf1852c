package com.evmelix.im.model.pay;

/**
 * A featured gift item shown in the gift screen's picture pager.
 */
public class FeaturedItem {
    /**
     * A boxed Long. It stays null when the answer omits it.
     */
    private Long id;
    /**
     * The picture shown in the pager.
     */
    private String url;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
