/*
 * Holds one student row, keeping roll number, admission id, name and attendance all as strings.
 * The adapter replaces whole entries with new instances rather than calling the setters.
 */
package com.example.adminschool.examination.resultprocessing.attendanceentry;

public class ModelAttendanceEntryList {
    private String admId;
    private String studentName;
    private String attendance;
    private String rollNo;

    public ModelAttendanceEntryList(String rollNo, String admId, String studentName, String attendance) {
        this.rollNo = rollNo;
        this.admId = admId;
        this.studentName = studentName;
        this.attendance = attendance;
    }

    @Override
    public String toString() {
        // Returns Object's default text, the class name and hash code, not any of the field
        // values.
        return super.toString();
    }

    public String getAdmId() {
        return admId;
    }

    public String getAttendance() {
        return attendance;
    }

    public String getRollNo() { return rollNo; }

    public String getStudentName() {
        return studentName;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
