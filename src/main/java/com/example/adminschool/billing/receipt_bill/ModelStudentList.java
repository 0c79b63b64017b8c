/*
 * Holds one student row of five strings, admission id, roll number, name, section and address,
 * stored as passed without validation and changeable through setters.
 */
package com.example.adminschool.billing.receipt_bill;

public class ModelStudentList {
    private String admId, rollNo, stdName, section, address;

    public ModelStudentList(String admId, String rollNo, String stdName, String section, String address) {
        this.admId = admId;
        this.rollNo = rollNo;
        this.stdName = stdName;
        this.section = section;
        this.address = address;
    }

    /**
     * Returns Object's default text of class name and hash code, so showing this object directly
     * as text displays none of the student fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getAddress() {
        return address;
    }

    public String getAdmId() {
        return admId;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getSection() {
        return section;
    }

    public String getStdName() {
        return stdName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }
}
