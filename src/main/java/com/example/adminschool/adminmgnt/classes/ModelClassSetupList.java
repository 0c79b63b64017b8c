/*
 * Holds one class row for the list adapter as ten String fields, ids and flags included, set
 * through the constructor and readable and writable through plain getters and setters.
 */
package com.example.adminschool.adminmgnt.classes;

public class ModelClassSetupList {
    /**
     * All values stay as text as received, and nothing here checks or converts them.
     */
    private String sn, id, className, levelId, levelName, marksheetId, marksheetName, orgId, semesterSystem, maintainFaculty;

    /**
     * The argument order must match the call sites, because all ten parameters are Strings and a
     * swap still compiles.
     */
    public ModelClassSetupList(String sn, String id, String className, String levelId, String levelName, String marksheetId, String marksheetName, String orgId, String semesterSystem, String maintainFaculty) {
        this.sn = sn;
        this.id = id;
        this.className = className;
        this.levelId = levelId;
        this.levelName = levelName;
        this.marksheetId = marksheetId;
        this.marksheetName = marksheetName;
        this.orgId = orgId;
        this.semesterSystem = semesterSystem;
        this.maintainFaculty = maintainFaculty;
    }

    /**
     * Returns Object's default text (class name and hash code), not any field of the row.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getClassName() {
        return className;
    }

    public String getId() {
        return id;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getMaintainFaculty() {
        return maintainFaculty;
    }

    public String getMarksheetId() {
        return marksheetId;
    }

    public String getMarksheetName() {
        return marksheetName;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getSemesterSystem() {
        return semesterSystem;
    }

    public String getSn() {
        return sn;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setMaintainFaculty(String maintainFaculty) {
        this.maintainFaculty = maintainFaculty;
    }

    public void setMarksheetId(String marksheetId) {
        this.marksheetId = marksheetId;
    }

    public void setMarksheetName(String marksheetName) {
        this.marksheetName = marksheetName;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setSemesterSystem(String semesterSystem) {
        this.semesterSystem = semesterSystem;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
