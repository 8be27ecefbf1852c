/*
 * Wraps a list of promotions held as featured_giftcards; @Keep from the Android support library
 * tells code shrinking to keep this class.
 */
package com.evmelix.im.server.response.memepay;

import android.support.annotation.Keep;

import com.evmelix.im.model.pay.Promotion;

import java.util.List;

@Keep
public class FeaturedPromotionResponse {
    private List<Promotion> featured_giftcards;

    public List<Promotion> getFeatured_giftcards() {
        return featured_giftcards;
    }

    public void setFeatured_giftcards(List<Promotion> featured_giftcards) {
        this.featured_giftcards = featured_giftcards;
    }
}
