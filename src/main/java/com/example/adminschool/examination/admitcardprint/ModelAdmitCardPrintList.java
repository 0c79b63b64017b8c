/*
 * Holds one admit-card setting as four strings: id, start date, start time and first symbol
 * number. They are set only in the constructor and have no setters, so a row stays fixed while
 * AdmitCardPrintListAdapter displays it.
 */
package com.example.adminschool.examination.admitcardprint;

public class ModelAdmitCardPrintList {
    private String id;
    private String startDateBs;
    private String startTime;
    private String symbolNoStartFrom;

    public ModelAdmitCardPrintList(String id, String startDateBs, String startTime, String symbolNoStartFrom) {
        this.id = id;
        this.startDateBs = startDateBs;
        this.startTime = startTime;
        this.symbolNoStartFrom = symbolNoStartFrom;
    }

    public String getId() {
        return id;
    }

    public String getStartDateBs() {
        return startDateBs;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSymbolNoStartFrom() {
        return symbolNoStartFrom;
    }
}
