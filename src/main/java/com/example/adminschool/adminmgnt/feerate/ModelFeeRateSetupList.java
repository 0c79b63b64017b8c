/*
 * Holds one fee rate row as eight strings: a display serial number, an id, academic year, class id
 * and name, fee head id and name, and the rate. In the popup form, the id is either a server id or
 * "new-N" for a row kept only locally. The getters and setters read and write these fields with no
 * checks or conversion.
 */
package com.example.adminschool.adminmgnt.feerate;

public class ModelFeeRateSetupList {

    private String sn;
    private String id;
    private String acadYear;
    private String classId;
    private String className;
    private String feeHeadId;
    private String feeHeadName;
    private String feeRate;

    public ModelFeeRateSetupList(String sn, String id, String acadYear, String classId, String className, String feeHeadId, String feeHeadName, String feeRate) {
        this.sn = sn;
        this.id = id;
        this.acadYear = acadYear;
        this.classId = classId;
        this.className = className;
        this.feeHeadId = feeHeadId;
        this.feeHeadName = feeHeadName;
        this.feeRate = feeRate;
    }

    /**
     * Returns Object's default identity string, not any of the row's fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getAcadYear() {
        return acadYear;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getFeeHeadId() {
        return feeHeadId;
    }

    public String getFeeHeadName() {
        return feeHeadName;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public String getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public void setAcadYear(String acadYear) {
        this.acadYear = acadYear;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setFeeHeadId(String feeHeadId) {
        this.feeHeadId = feeHeadId;
    }

    public void setFeeHeadName(String feeHeadName) {
        this.feeHeadName = feeHeadName;
    }

    public void setFeeRate(String feeRate) {
        this.feeRate = feeRate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
