/*
 * Holds one student's listing record as seven strings: class, section, name, address, parent name,
 * admission id and roll number. The student-list screen builds one per entry in the server
 * response, and the table adapter reads the fields back through the getters to fill each row.
 */
package com.example.adminschool.std_info;

public class ModelStmt {
    private String className;
    private String section;
    private String studentName;
    private String address;
    private String fatherName;
    private String admId;
    private String rollNo;

    public ModelStmt(String className, String section, String studentName, String address, String fatherName, String admId, String rollNo) {
        this.className = className;
        this.section = section;
        this.studentName = studentName;
        this.address = address;
        this.fatherName = fatherName;
        this.admId = admId;
        this.rollNo = rollNo;
    }

    /**
     * Returns the default Object text (class name and hash), not the student fields, so logging an
     * instance shows none of its data.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getAddress() {
        return address;
    }

    public String getAdmId() {
        return admId;
    }

    public String getClassName() {
        return className;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getSection() {
        return section;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
