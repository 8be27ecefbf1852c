/*
 * Holds bank data in one object: a list of BankInfoModel entries, a bonus amount and percent, an
 * array of charge strings, two pay status values, a show value, and the text and text_en strings.
 * Every member is a plain field with a getter and setter, and no method checks or derives
 * anything.
 */
package com.evmelix.plusservice.response;

import com.evmelix.plusservice.model.BankInfoModel;

import java.math.BigDecimal;
import java.util.List;

public class BankInfoResponse {
    private List<BankInfoModel> bank;
    /**
     * BigDecimal keeps the bonus amount exact, where a double could round it.
     */
    private BigDecimal bonus_amount;
    private String[] charge_list;
    /**
     * pay_status, pay_status_nib, percent_bonus and show are primitive ints, so any of them reads
     * 0 when never set rather than null.
     */
    private int pay_status;
    private int pay_status_nib;
    private int percent_bonus;

    public List<BankInfoModel> getBank() {
        return bank;
    }

    public void setBank(List<BankInfoModel> bank) {
        this.bank = bank;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this response
     * too.
     */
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
private int show;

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


    private String text;
    private String text_en;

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
}
