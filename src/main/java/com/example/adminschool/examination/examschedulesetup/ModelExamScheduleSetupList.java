/*
 * Holds the six text values of one subject's exam schedule row, all as strings, including numeric
 * ones such as marks and credit hours.
 */
package com.example.adminschool.examination.examschedulesetup;

public class ModelExamScheduleSetupList {

    private String creditHour;
    private String examDateBs;
    private String fullMark;
    private String passMark;
    private String subjectId;
    private String subjectName;

    /**
     * Arguments run subject id, name, exam date, credit hour, full mark, pass mark, an order that
     * differs from the field order; the adapter's watchers depend on this argument order when they
     * rebuild entries.
     */
    public ModelExamScheduleSetupList(String subjectId, String subjectName, String examDateBs, String creditHour,String fullMark,String passMark) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.examDateBs = examDateBs;
        this.creditHour = creditHour;
        this.fullMark = fullMark;
        this.passMark = passMark;
    }

    /**
     * Delegates to Object, so the result shows the class name and hash code rather than any field
     * values.
     */
    public String toString() {
        return super.toString();
    }

    public String getCreditHour() {
        return creditHour;
    }

    public String getExamDateBs() {
        return examDateBs;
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

    /**
     * Setters change an entry in place; the adapter never calls them and instead swaps in a new
     * instance.
     */
    public void setCreditHour(String creditHour) {
        this.creditHour = creditHour;
    }

    public void setExamDateBs(String examDateBs) {
        this.examDateBs = examDateBs;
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
}
