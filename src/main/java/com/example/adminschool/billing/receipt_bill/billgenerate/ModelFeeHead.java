/*
 * Holds one fee head row as six strings: id, head, type, taxable flag, rate and amount. Every
 * value stays text, including the numeric ones, so any arithmetic needs parsing by the caller. The
 * no-argument constructor leaves all fields null until the setters run.
 */
package com.example.adminschool.billing.receipt_bill.billgenerate;

public class ModelFeeHead {
    private String feeId, feeHead, feeType, isTaxable, feeRate, amount;

    public ModelFeeHead() {

    }

    public ModelFeeHead(String feeId, String feeHead, String feeType, String isTaxable, String feeRate, String amount) {
        this.feeId = feeId;
        this.feeHead = feeHead;
        this.feeType = feeType;
        this.isTaxable = isTaxable;
        this.feeRate = feeRate;
        this.amount = amount;
    }

    /**
     * Returns Object's default class-name-and-hash text, not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getAmount() {
        return amount;
    }

    public String getFeeHead() {
        return feeHead;
    }

    public String getFeeId() {
        return feeId;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getIsTaxable() {
        return isTaxable;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFeeHead(String feeHead) {
        this.feeHead = feeHead;
    }

    public void setFeeId(String feeId) {
        this.feeId = feeId;
    }

    public void setFeeRate(String feeRate) {
        this.feeRate = feeRate;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setIsTaxable(String isTaxable) {
        this.isTaxable = isTaxable;
    }
}
