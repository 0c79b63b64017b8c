/*
 * Holds one row of the staff designation list as four strings, set only by the constructor and
 * read through getters; StaffDesignationSetupListAdapter puts each one into a TextView of its row.
 */
package com.example.adminschool.adminmgnt.designations;

public class ModelStaffDesignationSetupList {
    private String sn, id, designation, status;

    public ModelStaffDesignationSetupList(String sn, String id, String designation, String status) {
        this.sn = sn;
        this.id = id;
        this.designation = designation;
        this.status = status;
    }

    public String getSn() {
        return sn;
    }

    public String getId() {
        return id;
    }

    public String getDesignation() {
        return designation;
    }

    public String getStatus() {
        return status;
    }
}
