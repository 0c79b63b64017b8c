/*
 * Holds one remark row as three strings, fixed at construction and read by
 * RemarksSetupListAdapter.
 */
package com.example.adminschool.examination.remarks;

public class ModelRemarksSetupList {
    //status is the text shown: "Active" or "Passive"
    private String id, remarks, status;

    /**
     * Stored as given; status is not checked against the two shown words.
     */
    public ModelRemarksSetupList(String id, String remarks, String status) {
        this.id = id;
        this.remarks = remarks;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }
}
