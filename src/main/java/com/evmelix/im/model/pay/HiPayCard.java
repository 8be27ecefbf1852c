/*
 * Describes one card record: a token id, pan, expiry date, brand, list order, bank names in _mn
 * and _en, bank number, uuid and an int primary field, plus a selection flag. All of these are
 * plain getter and setter pairs, except the getter for the selection flag.
 */
package com.evmelix.im.model.pay;

public class HiPayCard {

    private String tokenId;
    private String pan;
    private String expiryDate;
    private String cardbrand;
    /**
     * Boxed Integer, so the list order may be null, and unboxing it without a check would throw.
     */
    private Integer listorder;
    private String bankname_mn;
    private String bankname_en;
    private String bankno;
    private String uuid;
    /**
     * An int field, so it reads 0 until it is set.
     */
    private int primary;

    /**
     * A boxed Boolean that starts as null. Only the getter turns null into false, so
     * setSelectedCard(null) can still put it back to null.
     */
    private Boolean selectedCard;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCardbrand() {
        return cardbrand;
    }

    public void setCardbrand(String cardbrand) {
        this.cardbrand = cardbrand;
    }

    public Integer getListorder() {
        return listorder;
    }

    public void setListorder(Integer listorder) {
        this.listorder = listorder;
    }

    public String getBankname_mn() {
        return bankname_mn;
    }

    public void setBankname_mn(String bankname_mn) {
        this.bankname_mn = bankname_mn;
    }

    public String getBankname_en() {
        return bankname_en;
    }

    public void setBankname_en(String bankname_en) {
        this.bankname_en = bankname_en;
    }

    public String getBankno() {
        return bankno;
    }

    public void setBankno(String bankno) {
        this.bankno = bankno;
    }

    /**
     * Calling the getter sets selectedCard to false first when it is still null, so it never
     * returns null.
     */
    public Boolean getSelectedCard() {
        if (selectedCard == null) {
            setSelectedCard(false);
        }
        return selectedCard;
    }

    public void setSelectedCard(Boolean selectedCard) {
        this.selectedCard = selectedCard;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getPrimary() {
        return primary;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }
}
