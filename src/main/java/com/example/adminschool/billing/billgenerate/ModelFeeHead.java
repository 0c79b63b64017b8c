/*
 * Holds one fee head record as four strings, stored exactly as passed with no checks, and readable
 * or replaceable through getters and setters; BillGenerateFeeHeadAdapter reads these getters to
 * fill one list row.
 */
package com.example.adminschool.billing.billgenerate;

public class ModelFeeHead {
    private String feeId, feeHead, feeType, isTaxable;

    public ModelFeeHead(String feeId, String feeHead, String feeType, String isTaxable) {
        this.feeId = feeId;
        this.feeHead = feeHead;
        this.feeType = feeType;
        this.isTaxable = isTaxable;
    }

    /**
     * Delegates to Object.toString, which yields the class name and hash code, not any field, so
     * text built from this object shows no fee data.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getFeeHead() {
        return feeHead;
    }

    public String getFeeId() {
        return feeId;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getIsTaxable() {
        return isTaxable;
    }

    public void setFeeHead(String feeHead) {
        this.feeHead = feeHead;
    }

    public void setFeeId(String feeId) {
        this.feeId = feeId;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setIsTaxable(String isTaxable) {
        this.isTaxable = isTaxable;
    }
}
