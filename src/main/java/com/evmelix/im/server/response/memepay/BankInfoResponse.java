/*
 * Holds a bank-info payload in private fields that are reached only through getters and setters:
 * bank entries, a charge list, display and pay status flags, bonus values, and text in two fields.
 * It has fewer fields than BankInfoNewResponse and carries no fee, app list or donation text. Each
 * accessor just stores or returns the reference or value, with no checks.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.BankInfoModel;

import java.math.BigDecimal;
import java.util.List;

public class BankInfoResponse {

    private List<BankInfoModel> bank;
    /**
     * Charges are kept as strings, unlike the BigDecimal[] in BankInfoNewResponse, so any
     * arithmetic needs a parse first. The array is shared, not copied.
     */
    private String[] charge_list;
    /**
     * These ints read as 0 until set, which looks the same as an explicit 0.
     */
    private int show;
    private int pay_status;
    private int pay_status_nib;
    private BigDecimal bonus_amount;
    private int percent_bonus;
    private BigDecimal invite_bonus;
    private String text;
    private String text_en;

    public List<BankInfoModel> getBank() {
        return bank;
    }

    public void setBank(List<BankInfoModel> bank) {
        this.bank = bank;
    }

    public String[] getCharge_list() {
        return charge_list;
    }

    public void setCharge_list(String[] charge_list) {
        this.charge_list = charge_list;
    }


    public BigDecimal getBonus_amount() {
        return bonus_amount;
    }

    public void setBonus_amount(BigDecimal bonus_amount) {
        this.bonus_amount = bonus_amount;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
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

    public int getPercent_bonus() {
        return percent_bonus;
    }

    public void setPercent_bonus(int percent_bonus) {
        this.percent_bonus = percent_bonus;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText_en() {
        return text_en;
    }

    public void setText_en(String text_en) {
        this.text_en = text_en;
    }

    public BigDecimal getInvite_bonus() {
        return invite_bonus;
    }

    public void setInvite_bonus(BigDecimal invite_bonus) {
        this.invite_bonus = invite_bonus;
    }
}
