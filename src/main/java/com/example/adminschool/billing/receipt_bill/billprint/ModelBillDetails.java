/*
 * Holds one printed bill line, an account description and its credit amount, both as strings.
 */
package com.example.adminschool.billing.receipt_bill.billprint;

public class ModelBillDetails {
    private String ac_desc, credit;

    public ModelBillDetails(String ac_desc, String credit) {
        this.ac_desc = ac_desc;
        this.credit = credit;
    }

    /**
     * Yields Object's default representation rather than the two values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getAcDesc() {
        return ac_desc;
    }

    public String getCredit() {
        return credit;
    }

    public void setAcDesc(String ac_desc) {
        this.ac_desc = ac_desc;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
