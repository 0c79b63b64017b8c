/*
 * Holds one report card row: serial number, subject, full mark, pass mark, theory, practical and
 * total. Each is kept as a plain string exactly as the marks response gives it, with a getter and
 * a setter for each.
 */
package com.example.adminschool.reportcard;

public class ModelReportcard {
    private String Sn;
    private String Subjectname;
    private String Fm;
    private String Pm;
    private String Th;
    private String Pr;
    private String Total;

    /**
     * Padding rows pass empty strings for all seven values, so they draw as blank table lines.
     */
    public ModelReportcard(String sn, String subjectname, String fm, String pm, String th, String pr, String total) {
        Sn = sn;
        Subjectname = subjectname;
        Fm = fm;
        Pm = pm;
        Th = th;
        Pr = pr;
        Total = total;
    }

    /**
     * Keeps Object's default text, so readable row content comes only from ReportcardHelper's
     * getView, not from ArrayAdapter's toString-based rendering.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getFm() {
        return Fm;
    }

    public String getPm() {
        return Pm;
    }

    public String getPr() {
        return Pr;
    }

    public String getSn() {
        return Sn;
    }

    public String getSubjectname() {
        return Subjectname;
    }

    public String getTh() {
        return Th;
    }

    public String getTotal() {
        return Total;
    }

    public void setFm(String fm) {
        this.Fm = fm;
    }

    public void setPm(String pm) {
        this.Pm = pm;
    }

    public void setPr(String pr) {
        this.Pr = pr;
    }

    public void setSn(String sn) {
        this.Sn = sn;
    }

    public void setSubjectname(String subjectname) {
        this.Subjectname = subjectname;
    }

    public void setTh(String th) {
        this.Th= th;
    }

    public void setTotal(String total) {
        this.Total = total;
    }
}
