/*
 * Serializable record of one card item: identifiers, an ordering, display text, a link, an image
 * address and two integer axis values. The getters for shop name, item name, price and both axis
 * values never return null, so callers can use their results directly. The ids, ordering, link and
 * image URL are returned exactly as stored, null included.
 */
package com.evmelix.castkit.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class CardItem implements Serializable {

    
    private Integer cardItemId;
    
    private Integer cardId;
    
    private Integer ordering;
    
    private String shopName;
    
    private String itemName;
    
    private String price;
    
    private String link;
    
    private String imageUrl;
    
    private Integer axisHorizontal;
    
    private Integer axisVertical;

    public Integer getCardItemId() {
        return cardItemId;
    }

    public void setCardItemId(Integer cardItemId) {
        this.cardItemId = cardItemId;
    }

    public Integer getCardId() {
        return cardId;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    
    public Integer getOrdering() {
        return ordering;
    }

    
    public void setOrdering(Integer ordering) {
        this.ordering = ordering;
    }

    
    /**
     * Replaces a null with an empty string and stores it, so after the first call toString shows
     * '' rather than null; getItemName and getPrice behave the same way.
     */
    public String getShopName() {
        if (shopName == null) {
            shopName = "";
        }
        return shopName;
    }

    
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    
    public String getItemName() {
        if (itemName == null) {
            itemName = "";
        }
        return itemName;
    }

    
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    
    public String getPrice() {
        if (price == null) {
            price = "";
        }
        return price;
    }

    
    public void setPrice(String price) {
        this.price = price;
    }

    
    /**
     * May return null, since no default is applied here or in getImageUrl.
     */
    public String getLink() {
        return link;
    }

    
    public void setLink(String link) {
        this.link = link;
    }

    
    public String getImageUrl() {
        return imageUrl;
    }

    
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    
    /**
     * Unlike the text getters, substitutes 0 for null without writing it back, so the field and
     * toString still report null.
     */
    public Integer getAxisHorizontal() {
        return axisHorizontal == null ? 0 : axisHorizontal;
    }

    
    public void setAxisHorizontal(Integer axisHorizontal) {
        this.axisHorizontal = axisHorizontal;
    }

    
    public Integer getAxisVertical() {
        return axisVertical == null ? 0 : axisVertical;
    }

    
    public void setAxisVertical(Integer axisVertical) {
        this.axisVertical = axisVertical;
    }

    /**
     * Prints the raw fields, so unset values appear as null unless a text getter has already
     * replaced them.
     */
    @Override
    public String toString() {
        return "CardItem{" +
                "cardItemId=" + cardItemId +
                ", cardId=" + cardId +
                ", ordering=" + ordering +
                ", shopName='" + shopName + '\'' +
                ", itemName='" + itemName + '\'' +
                ", price='" + price + '\'' +
                ", link='" + link + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", axisHorizontal=" + axisHorizontal +
                ", axisVertical=" + axisVertical +
                '}';
    }
}
