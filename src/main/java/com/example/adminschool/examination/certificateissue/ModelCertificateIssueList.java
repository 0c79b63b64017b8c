/*
 * Holds one certificate-issue record as twenty plain string fields, filled once through the
 * constructor and then read or replaced one at a time through getters and setters. No value is
 * parsed, checked or converted. Numeric values such as the GPA and the ids keep whatever text the
 * caller passed, including null.
 */
package com.example.adminschool.examination.certificateissue;

public class ModelCertificateIssueList {
    /**
     * All fields are strings, and they are declared in the same order in which the constructor
     * takes its parameters.
     */
    private String id, registrationNo, symbolNo, stdName, sessionFrom, sessionTo, gpa, dobBs, issueDateBs, examName, examBoard , className, fatherName, stateNo, district, vdcMpc, wardNo, certificateOfId, sex, admId;
    /**
     * Every argument is positional and of the same type. Swapping two of the twenty arguments at a
     * call site still compiles and silently stores each value in the other's field.
     */
    public ModelCertificateIssueList(String id, String registrationNo, String symbolNo, String stdName, String sessionFrom, String sessionTo, String gpa, String dobBs, String issueDateBs, String examName, String examBoard, String className, String fatherName, String stateNo, String district, String vdcMpc, String wardNo, String certificateOfId, String sex, String admId) {

        this.id = id;
        this.registrationNo = registrationNo;
        this.symbolNo = symbolNo;
        this.stdName = stdName;
        this.sessionFrom = sessionFrom;
        this.sessionTo = sessionTo;
        this.gpa = gpa;
        this.dobBs = dobBs;
        this.issueDateBs = issueDateBs;
        this.examName = examName;
        this.examBoard = examBoard;
        this.className = className;
        this.fatherName = fatherName;
        this.stateNo = stateNo;
        this.district = district;
        this.vdcMpc = vdcMpc;
        this.wardNo = wardNo;
        this.certificateOfId = certificateOfId;
        this.sex = sex;
        this.admId = admId;
    }

    /**
     * Returns Object's default form, the class name plus an identity hash, so logging or
     * displaying this object shows none of the record's values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getAdmId() {
        return admId;
    }

    public String getCertificateOfId() {
        return certificateOfId;
    }

    public String getClassName() {
        return className;
    }

    public String getDistrict() {
        return district;
    }

    public String getDobBs() {
        return dobBs;
    }

    public String getExamBoard() {
        return examBoard;
    }

    public String getExamName() {
        return examName;
    }

    public String getFatherName() {
        return fatherName;
    }

    /**
     * This accessor pair uses the GPA spelling while the field is gpa; the value comes back as the
     * same string that was stored.
     */
    public String getGPA() {
        return gpa;
    }

    /**
     * The id is text like every other field, so comparing two records by id needs equals rather
     * than ==.
     */
    public String getId() {
        return id;
    }

    public String getIssueDateBs() {
        return issueDateBs;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getSessionFrom() {
        return sessionFrom;
    }

    public String getSessionTo() {
        return sessionTo;
    }

    public String getSex() {
        return sex;
    }

    public String getStateNo() {
        return stateNo;
    }

    /**
     * Exposes the stdName field under the StudentName name, as setStudentName below does.
     */
    public String getStudentName() {
        return stdName;
    }

    public String getSymbolNo() {
        return symbolNo;
    }

    public String getVdcMpc() {
        return vdcMpc;
    }

    public String getWardNo() {
        return wardNo;
    }

    /**
     * Each setter overwrites a single field with no check, so null or empty text is stored as
     * given.
     */
    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public void setCertificateOfId(String certificateOfId) {
        this.certificateOfId = certificateOfId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDobBs(String dobBs) {
        this.dobBs = dobBs;
    }

    public void setExamBoard(String examBoard) {
        this.examBoard = examBoard;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setGPA(String gpa) {
        this.gpa = gpa;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIssueDateBs(String issueDateBs) {
        this.issueDateBs = issueDateBs;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public void setSessionFrom(String sessionFrom) {
        this.sessionFrom = sessionFrom;
    }

    public void setSessionTo(String sessionTo) {
        this.sessionTo = sessionTo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStateNo(String stateNo) {
        this.stateNo = stateNo;
    }

    public void setStudentName(String stdName) {
        this.stdName = stdName;
    }

    public void setSymbolNo(String symbolNo) {
        this.symbolNo = symbolNo;
    }

    public void setVdcMpc(String vdcMpc) {
        this.vdcMpc = vdcMpc;
    }

    public void setWardNo(String wardNo) {
        this.wardNo = wardNo;
    }
}
