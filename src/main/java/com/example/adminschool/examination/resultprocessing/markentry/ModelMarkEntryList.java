/*
 * Holds one student row for mark entry: roll number, admission id, name and obtained mark, all as
 * strings. The mark is what the row's field held, where "-1" and "-2" are the codes
 * MarkEntryListAdapter shows as "A" and "E", and an empty field is kept as "0".
 */
package com.example.adminschool.examination.resultprocessing.markentry;

public class ModelMarkEntryList {
    private String rollNo;
    private String admId;
    private String studentName;
    private String obtMark;

    public ModelMarkEntryList(String rollNo, String admId, String studentName, String obtMark) {
        this.rollNo = rollNo;
        this.admId = admId;
        this.studentName = studentName;
        this.obtMark = obtMark;
    }

    public String getAdmId() {
        return admId;
    }

    public String getObtMark() {
        return obtMark;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public void setObtMark(String obtMark) {
        this.obtMark = obtMark;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * Returns Object's default class-name-and-hash text, not the student's data.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
