/*
 * Mutable record of a bill's id, dateBs, type, number and amount, all kept as strings.
 * BillListAdapter reads its getters to fill each row.
 */
package com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill;

public class ModelBillList {
    /**
     * Every value, amount included, is stored as text exactly as given, with no parsing or checks.
     */
    private String id, dateBs , billType, billNo,  amount;

    public ModelBillList(String id, String dateBs , String billType, String billNo,  String amount) {
        this.id = id;
        this.dateBs = dateBs;
        this.billType = billType;
        this.billNo = billNo;
        this.amount = amount;
    }

    /**
     * Defers to Object's toString, so the text is the class name and hash code, not any bill
     * field.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getAmount() {
        return amount;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillType() {
        return billType;
    }

    public String getDateBs() {
        return dateBs;
    }

    public String getId() {
        return id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public void setDateBs(String dateBs) {
        this.dateBs = dateBs;
    }

    public void setId(String id) {
        this.id = id;
    }
}
