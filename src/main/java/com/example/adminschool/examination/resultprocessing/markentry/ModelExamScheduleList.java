/*
 * Holds one subject from an exam schedule: its id, name, full mark and pass mark. All four are
 * kept as strings, with plain getters and setters and no checks on the values.
 */
package com.example.adminschool.examination.resultprocessing.markentry;

public class ModelExamScheduleList {
    private String subjectId;
    private String subjectName;
    private String fullMark;
    private String passMark;

    public ModelExamScheduleList(String subjectId, String subjectName, String fullMark, String passMark) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.fullMark = fullMark;
        this.passMark = passMark;
    }

    public String getFullMark() {
        return fullMark;
    }

    public String getPassMark() {
        return passMark;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setFullMark(String fullMark) {
        this.fullMark = fullMark;
    }

    public void setPassMark(String passMark) {
        this.passMark = passMark;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Returns Object's default text, made of the class name and a hash, rather than any of the
     * fields, so a view that labels items by toString would show that text.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
