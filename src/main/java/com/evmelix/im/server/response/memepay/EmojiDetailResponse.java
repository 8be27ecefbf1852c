/*
 * Carries a sticker's detail, its list of image strings and a status, each behind a plain getter
 * and setter.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.EmojiDetail;

import java.util.List;

public class EmojiDetailResponse {
    private EmojiDetail sticker;
    private List<String> sticker_images;
    /**
     * This is a boxed Integer, so it can be null, and unboxing a null status into an int throws
     * NullPointerException.
     */
    private Integer status;

    public EmojiDetail getSticker() {
        return sticker;
    }

    public void setSticker(EmojiDetail sticker) {
        this.sticker = sticker;
    }

    public List<String> getSticker_images() {
        return sticker_images;
    }

    public void setSticker_images(List<String> sticker_images) {
        this.sticker_images = sticker_images;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
