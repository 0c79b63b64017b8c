/*
 * Holds one row of a student list as four strings (academic year, admission id, student name and
 * class name), set through the constructor and read or replaced through plain accessors.
 * getStudentName and setStudentName map to the stdName field.
 */
package com.example.adminschool.examination.certificateissue;

public class ModelCertificateIssueStudentList {
    private String acadYear, admId, stdName, className;

    public ModelCertificateIssueStudentList(String acadYear, String admId, String stdName, String className) {

        this.acadYear = acadYear;
        this.admId = admId;
        this.stdName = stdName;
        this.className = className;
    }

    /**
     * Returns Object's default identity form, not any field value.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getAcadYear() {
        return acadYear;
    }

    public String getAdmId() {
        return admId;
    }

    public String getClassName() {
        return className;
    }

    public String getStudentName() {
        return stdName;
    }

    public void setAcadYear(String acadYear) {
        this.acadYear = acadYear;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setStudentName(String stdName) {
        this.stdName = stdName;
    }
}
