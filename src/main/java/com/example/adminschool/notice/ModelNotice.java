/*
 * Holds one notice row as received from the notice list request. Every value is kept as a String
 * and set through the constructor, then read back by the list adapter to fill a row; this includes
 * the id, academic year, date and status. Setters let single fields be replaced after
 * construction.
 */
package com.example.adminschool.notice;

public class ModelNotice {
    private String id;
    private String acad_year;
    private String notice_no;
    /**
     * Holds the notice-to id sent by the server as notice_to; the list row shows it beside the
     * readable name in noticeto.
     */
    private String notice_to;
    /**
     * Holds the readable notice-to name (notice_to_name in the list response). The adapter fills
     * both notice-to text views only when this field is non-null.
     */
    private String noticeto;
    private String subject;
    private String description;
    private String notice_date_bs;
    /**
     * Kept as the server's raw code: the adapter shows "1" as Active and any other non-null value
     * as Passive.
     */
    private String status;

    /**
     * All nine arguments are Strings, so their order is the only guard. The id comes before the
     * academic year, and notice_to (the id) comes before noticeto (the name).
     */
    public ModelNotice(String id, String acad_year, String notice_no, String notice_to,String noticeto, String subject, String description,  String notice_date_bs, String status) {
        this.id = id;
        this.acad_year = acad_year;
        this.notice_no = notice_no;
        this.notice_to = notice_to;
        this.noticeto = noticeto;
        this.subject = subject;
        this.description = description;
        this.notice_date_bs = notice_date_bs;
        this.status = status;

    }

    @Override
    public String toString() {
        return super.toString();
    }

    public String getAcad_year() {
        return acad_year;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getNotice_date_bs() {
        return notice_date_bs;
    }

    public String getNotice_no() {
        return notice_no;
    }

    public String getNotice_to() {
        return notice_to;
    }

    public String getNoticeto() {
        return noticeto;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }
    public void setAcad_year(String acad_year) {
        this.acad_year = acad_year;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNotice_date_bs(String notice_date_bs) {
        this.notice_date_bs = notice_date_bs;
    }

    public void setNotice_no(String notice_no) {
        this.notice_no = notice_no;
    }

    public void setNotice_to(String notice_to) {
        this.notice_to = notice_to;
    }

    public void setNoticeto(String noticeto) {
        this.noticeto = noticeto;
    }


    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

}
