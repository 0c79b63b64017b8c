/*
 * Plain data holder for one row of the theory/practical setup list. It stores every value,
 * including the serial number and percentages, as a string with its own getter and setter.
 */
package com.example.adminschool.examination.theorypracticalsetup;

public class ModelTheoryPracticalSetupList {
    private String sn;
    private String id;
    private String theory;
    private String practical;
    private String theoryPer;
    private String practicalPer;

    /**
     * Takes values in the order sn, id, theory, practical, theoryPer, practicalPer, with no checks
     * or conversions, so numeric text stays as given.
     */
    public ModelTheoryPracticalSetupList(String sn, String id, String theory, String practical,
                                         String theoryPer, String practicalPer){
        this.sn = sn;
        this.id = id;
        this.theory = theory;
        this.practical = practical;
        this.theoryPer = theoryPer;
        this.practicalPer = practicalPer;
    }

    @Override
    public String toString() {
        // Returns the default Object text (class name and hash), not any field values.
        return super.toString();
    }

    public String getId() {
        return id;
    }

    public String getPractical() {
        return practical;
    }

    public String getPracticalPer() {
        return practicalPer;
    }

    public String getSn() {
        return sn;
    }

    public String getTheory() {
        return theory;
    }

    public String getTheoryPer() {
        return theoryPer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPractical(String practical) {
        this.practical = practical;
    }

    public void setPracticalPer(String practicalPer) {
        this.practicalPer = practicalPer;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTheory(String theory) {
        this.theory = theory;
    }

    public void setTheoryPer(String theoryPer) {
        this.theoryPer = theoryPer;
    }
}
