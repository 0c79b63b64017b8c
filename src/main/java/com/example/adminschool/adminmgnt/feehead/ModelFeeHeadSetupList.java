/*
 * Holds one fee head row as seven display strings: serial number, id, alias, name, fee type,
 * taxable text and billable description. FeeHeadSetupListAdapter reads them through the getters.
 */
package com.example.adminschool.adminmgnt.feehead;

public class ModelFeeHeadSetupList {
    private String sn;
    private String id;
    private String aliasName;
    private String feeHead;
    private String feeType;
    private String isTaxable;
    private String billableDesc;

    /**
     * aliasName comes third, before feeHead, so callers must pass the alias before the fee head
     * name.
     */
    public ModelFeeHeadSetupList(String sn, String id, String aliasName, String feeHead,
                                 String feeType, String isTaxable, String billableDesc) {
        this.sn = sn;
        this.id = id;
        this.aliasName = aliasName;
        this.feeHead = feeHead;
        this.feeType = feeType;
        this.isTaxable = isTaxable;
        this.billableDesc = billableDesc;
    }



    /**
     * Returns Object's default text rather than any field. An adapter that displays items through
     * toString would show the class name and hash code.
     */
    @Override
    public String toString(){
        return super.toString();
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getBillableDesc() {
        return billableDesc;
    }

    public String getFeeHead() {
        return feeHead;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getId() {
        return id;
    }

    public String getIsTaxable() {
        return isTaxable;
    }

    public String getSn() {
        return sn;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setBillableDesc(String billableDesc) {
        this.billableDesc = billableDesc;
    }

    public void setFeeHead(String feeHead) {
        this.feeHead = feeHead;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsTaxable(String isTaxable) {
        this.isTaxable = isTaxable;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

}
