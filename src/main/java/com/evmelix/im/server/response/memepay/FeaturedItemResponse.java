/*
 * Wraps one list of featured items behind a getter and setter; the list is null until set and is
 * shared, not copied.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.FeaturedItem;

import java.util.List;

public class FeaturedItemResponse {
    private List<FeaturedItem> featureditems;

    public List<FeaturedItem> getFeatureditems() {
        return featureditems;
    }

    public void setFeatureditems(List<FeaturedItem> featureditems) {
        this.featureditems = featureditems;
    }
}
