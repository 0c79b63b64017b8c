/*
 * Holds one subject-group row as three strings, serial number, id and subject group. They are set
 * once in the constructor and read through getters by the list adapter.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

public class ModelClassWiseSubjectGroupList {
    private String sn, id, subjectGroup;

    public ModelClassWiseSubjectGroupList(String sn, String id, String subjectGroup) {
        this.sn = sn;
        this.id = id;
        this.subjectGroup = subjectGroup;
    }

    public String getSn() {
        return sn;
    }

    public String getId() {
        return id;
    }

    public String getSubjectGroup() {
        return subjectGroup;
    }
}
