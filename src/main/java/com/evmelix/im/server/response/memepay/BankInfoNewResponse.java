/*
 * Holds one bank-info payload as plain data: lists of bank and app entries, a charge list, a fee,
 * status flags, bonus amounts and several text fields. Every field is public and also has a getter
 * and setter, so callers can read or write it either way with the same effect. The accessors only
 * store or return references, with no checks and no copies.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.BankInfoModel;
import com.evmelix.im.model.pay.BankInfoNewAppListModel;

import java.math.BigDecimal;
import java.util.List;

public class BankInfoNewResponse {
    public List<BankInfoModel> bank;
    public List<BankInfoNewAppListModel> app;
    /**
     * Amounts are BigDecimal here, while BankInfoResponse keeps its charge_list as String[].
     * getCharge_list returns this very array, so writing into it changes this object.
     */
    public BigDecimal[] charge_list;
    public BigDecimal fee;

    /**
     * The int fields read as 0 until set, and the object and BigDecimal fields read as null, so a
     * reader cannot tell an unset flag from one set to 0.
     */
    public int show;
    public int pay_status;
    public int pay_status_nib;
    public BigDecimal bonus_amount;
    public int percent_bonus;

    public BigDecimal invite_bonus;
    public String text;
    public String text_donation;
    public String phone_donation;
    public String text_en;

    /**
     * Returns the stored list itself, so a caller that adds to it alters this response.
     */
    public List<BankInfoModel> getBank() {
        return bank;
    }

    public void setBank(List<BankInfoModel> bank) {
        this.bank = bank;
    }

    public List<BankInfoNewAppListModel> getApp() {
        return app;
    }

    public void setApp(List<BankInfoNewAppListModel> app) {
        this.app = app;
    }

    public BigDecimal[] getCharge_list() {
        return charge_list;
    }

    /**
     * No copy is made: the array passed in is the one kept.
     */
    public void setCharge_list(BigDecimal[] charge_list) {
        this.charge_list = charge_list;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getPay_status_nib() {
        return pay_status_nib;
    }

    public void setPay_status_nib(int pay_status_nib) {
        this.pay_status_nib = pay_status_nib;
    }

    public BigDecimal getBonus_amount() {
        return bonus_amount;
    }

    public void setBonus_amount(BigDecimal bonus_amount) {
        this.bonus_amount = bonus_amount;
    }

    public int getPercent_bonus() {
        return percent_bonus;
    }

    public void setPercent_bonus(int percent_bonus) {
        this.percent_bonus = percent_bonus;
    }

    public BigDecimal getInvite_bonus() {
        return invite_bonus;
    }

    public void setInvite_bonus(BigDecimal invite_bonus) {
        this.invite_bonus = invite_bonus;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText_donation() {
        return text_donation;
    }

    public void setText_donation(String text_donation) {
        this.text_donation = text_donation;
    }

    public String getPhone_donation() {
        return phone_donation;
    }

    public void setPhone_donation(String phone_donation) {
        this.phone_donation = phone_donation;
    }

    public String getText_en() {
        return text_en;
    }

    public void setText_en(String text_en) {
        this.text_en = text_en;
    }
}
