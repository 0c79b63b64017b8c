/*
 * Holds the nine text values of one class-wise subject row: serial number, record id, subject id
 * and name, subject group id and name, class id and name, and faculty id. All values are Strings
 * and stored exactly as passed in; no parsing or checks are done. The list adapter reads them
 * through the getters.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import androidx.annotation.NonNull;

public class ModelClassWiseSubjectSetupList {
    private String sn;
    private String id;
    private String subjectId;
    private String subjectName;
    private String subjectGroupId;
    private String subjectGroup;
    private String classId;
    private String className;
    private String facultyId;

    /**
     * The arguments are taken in this order, and all nine must be given. Since every one is a
     * String, two swapped arguments still compile.
     */
    public ModelClassWiseSubjectSetupList(String sn, String id, String subjectId, String subjectName, String subjectGroupId, String subjectGroup, String classId, String className, String facultyId) {
        this.sn = sn;
        this.id = id;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.subjectGroupId = subjectGroupId;
        this.subjectGroup = subjectGroup;
        this.classId = classId;
        this.className = className;
        this.facultyId = facultyId;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns Object's default form, the class name and a hash code, not any of the fields, so
        // a plain ArrayAdapter would show that text.
        return super.toString();
    }

    //Getter
    public String getClassId() {
        // The getters return the stored Strings as they are, which may be null if null was passed
        // to the constructor.
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getFacultyId() {
        return facultyId;
    }

    public String getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getSubjectGroup() {
        return subjectGroup;
    }

    public String getSubjectGroupId() {
        return subjectGroupId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    //Setter
    public void setClassId(String classId) {
        // The setters overwrite a single field and do not notify any adapter showing this row.
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setFacultyId(String facultyId) {
        this.facultyId = facultyId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSubjectGroup(String subjectGroup) {
        this.subjectGroup = subjectGroup;
    }

    public void setSubjectGroupId(String subjectGroupId) {
        this.subjectGroupId = subjectGroupId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
