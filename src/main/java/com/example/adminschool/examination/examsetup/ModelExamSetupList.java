/*
 * Holds one row of the exam list as strings: the serial number shown, the server id and the exam
 * name. ExamSetupActivity builds these rows and passes them to ExamSetupListAdapter.
 */
package com.example.adminschool.examination.examsetup;

public class ModelExamSetupList {
    private String sn, id, examination;

    public ModelExamSetupList(String sn, String id, String examination) {
        this.sn = sn;
        this.id = id;
        this.examination = examination;
    }

    /**
     * Keeps Object's default text, so printing a row does not show its fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getExamination() {
        return examination;
    }

    public String getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public void setExamination(String examination) {
        this.examination = examination;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
