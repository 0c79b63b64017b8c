/*
 * Holds one row of the processed-result list as plain strings: roll number, student name,
 * percentage and rank. It also carries a done flag that the list adapter compares with "DONE" to
 * decide whether to draw a pass or fail icon beside the rank.
 */
package com.example.adminschool.examination.resultprocessing.resultprocess;

public class ModelResultProcessList {
    private String rollNo;
    private String stdName;
    private String per;
    private String rank;
    /**
     * Must not be null once the row is drawn, since the adapter calls equals on it; the activity
     * passes either an empty string or "DONE".
     */
    private String done;

    public ModelResultProcessList(String rollNo, String stdName, String per, String rank, String done) {
        this.rollNo = rollNo;
        this.stdName = stdName;
        this.per = per;
        this.rank = rank;
        this.done = done;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public String getDone() {
        return done;
    }

    public String getPer() {
        return per;
    }

    public String getRank() {
        return rank;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getStdName() {
        return stdName;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }
}
