/*
 * Holds one claim bill row as strings: fee id, alias name, fee head, month name and credit amount.
 * TableHelper reads these values to fill a table row.
 */
package com.example.adminschool.billing.receipt_bill.claimbill;

public class ModelClaimbill {
    private String feeId, aliasName, feeHead, monthName, credit;

    public ModelClaimbill(String feeId, String aliasName, String feeHead, String monthName, String credit) {
        this.feeId = feeId;
        this.aliasName = aliasName;
        this.feeHead = feeHead;
        this.monthName = monthName;
        this.credit = credit;
    }
    /**
     * Returns Object's default text, not these fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getCredit() {
        return credit;
    }

    public String getFeeHead() {
        return feeHead;
    }

    public String getFeeId() {
        return feeId;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setFeeHead(String feeHead) {
        this.feeHead = feeHead;
    }

    public void setFeeId(String feeId) {
        this.feeId = feeId;
    }

    /**
     * setNameName writes monthName, which is the value getMonthName returns and TableHelper shows
     * in the mahina view.
     */
    public void setNameName(String monthName) {
        this.monthName = monthName;
    }
}
