/*
 * Holds one line of an account statement as display-ready strings: date, bill number, narration,
 * debit, credit, balance and a Dr/Cr label. Amounts are stored already formatted, so a blank
 * string means that amount is zero. AccountActivity creates one per JSON row plus a final total
 * row, and AcTableHelper reads the getters to fill a table row.
 */
package com.example.adminschool.ac;

public class ModelAcStmt {
    private String dateTime;
    private String billNo;
    private String narration;
    private String crDr;
    private String debit;
    private String credit;
    private String balance;

    /**
     * Arguments run debit, credit, balance, crDr, which is not the order the fields are declared
     * in; callers must pass values in this order.
     */
    public ModelAcStmt(String dateTime, String billNo, String narration, String debit, String credit, String balance, String crDr) {
        this.dateTime = dateTime;
        this.billNo = billNo;
        this.narration = narration;
        this.debit = debit;
        this.credit = credit;
        this.balance = balance;
        this.crDr = crDr;
    }


    /**
     * Returns Object's default text, so nothing readable appears where a list shows items through
     * toString; AcTableHelper reads the getters directly instead.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getBalance() {
        return balance;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getCrDr() {
        return crDr;
    }

    public String getCredit() {
        return credit;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDebit() {
        return debit;
    }

    public String getNarration() {
        return narration;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setCrDr(String crDr) {
        this.crDr = crDr;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }
}
