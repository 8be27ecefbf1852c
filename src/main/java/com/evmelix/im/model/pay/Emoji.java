/*
 * Plain data for one sticker pack: id, name, creator and url behind getters and setters, with
 * nothing checked or defaulted.
 */
package com.evmelix.im.model.pay;

/**
 * A sticker pack on sale.
 */
public class Emoji {
    /**
     * A boxed Long, so it is null when absent, and == compares references. Use equals to compare
     * ids.
     */
    private Long id;
    private String name;
    private String creator;
    private String url;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
