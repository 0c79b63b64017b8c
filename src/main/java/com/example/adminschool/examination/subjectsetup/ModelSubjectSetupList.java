/*
 * Holds one subject row as plain strings: a display serial number plus the id, code, subject name,
 * short name and primary flag from the subject list reply. SubjectSetupActivity builds one object
 * per JSON entry and passes the list to SubjectSetupListAdapter.
 */
package com.example.adminschool.examination.subjectsetup;

public class ModelSubjectSetupList {
    /**
     * Every field is a String, sn and isPrimary included, so values are stored exactly as the
     * caller passes them, with no parsing or checking.
     */
    private String
            sn,
            id,
            code,
            subjectName,
            shortName,
            isPrimary
    ;

    public ModelSubjectSetupList(String sn, String id, String code, String subjectName, String shortName, String isPrimary) {
        this.sn = sn;
        this.id = id;
        this.code = code;
        this.subjectName = subjectName;
        this.shortName = shortName;
        this.isPrimary = isPrimary;
    }
    @Override
    public String toString(){
        return super.toString();
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getIsPrimary() {
        return isPrimary;
    }

    public String getShortName() {
        return shortName;
    }

    public String getSn() {
        return sn;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
