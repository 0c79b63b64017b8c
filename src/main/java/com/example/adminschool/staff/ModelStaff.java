/*
 * Holds one staff record as plain strings. StaffActivity builds one from each JSON object in a
 * search reply, and StaffAdapter reads it to fill a list row and to seed the edit, delete and
 * photo actions.
 */
package com.example.adminschool.staff;

public class ModelStaff {
    private String id;
    private String staffname;
    private String address;
    private String mobileno;
    private String email;
    /**
     * Numeric key of the designation, kept beside its display name: rows show only the name, but
     * the edit action copies this key into the shared Site slots.
     */
    private String designationid;
    private String designation;
    /**
     * Kept as text; the adapter shows exactly "1" as Active and any other value, such as "0" or
     * "2", as Passive.
     */
    private String status;

    /**
     * Path relative to the server base; the adapter prefixes Server.project_server[0] to it when
     * fetching the photo and when handing a URL to the photo screen.
     */
    private String image_path;

    /**
     * Every parameter is a String, so swapped arguments compile without error and silently
     * mislabel fields; StaffActivity passes its JSON keys in exactly this order.
     */
    public ModelStaff(String id, String staffname, String address, String mobileno, String email, String designationid, String designation, String status, String image_path) {
        this.id = id;
        this.staffname = staffname;
        this.address = address;
        this.mobileno = mobileno;
        this.email = email;
        this.designationid = designationid;
        this.designation = designation;
        this.status = status;
        this.image_path = image_path;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public String getAddress() {
        return address;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDesignationid() {
        return designationid;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getStaffname() {
        return staffname;
    }

    public String getStatus() {
        return status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setDesignationid(String designationid) {
        this.designationid = designationid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public void setStaffname(String staffname) {
        this.staffname = staffname;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
