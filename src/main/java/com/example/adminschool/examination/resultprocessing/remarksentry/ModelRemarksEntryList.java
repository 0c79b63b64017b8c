/*
 * Holds one student's row for remark entry: roll number, admission id, name, the list of remark
 * choices, and the index of the chosen remark within that list.
 */
package com.example.adminschool.examination.resultprocessing.remarksentry;

import java.util.ArrayList;

public class ModelRemarksEntryList {

    private String rollNo;
    private String admId;
    private String studentName;
    /**
     * Index into remarks of the selected choice. The activity sets it from the student's stored
     * remark. The adapter overwrites it on each spinner selection. 0 is the blank first entry.
     */
    private int count;
    /**
     * Null while only student data is loaded. Rows built after the choices arrive all point to the
     * same list object.
     */
    private ArrayList<String> remarks;

    public ModelRemarksEntryList(String rollNo, String admId, String studentName, int count, ArrayList<String> remarks) {
        this.rollNo = rollNo;
        this.admId = admId;
        this.studentName = studentName;
        this.count = count;
        this.remarks = remarks;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public String getAdmId() {
        return admId;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<String> getRemarks() {
        return remarks;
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

    public void setCount(int count) {
        this.count = count;
    }

    public void setRemarks(ArrayList<String> remarks) {
        this.remarks = remarks;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
