/*
 * Holds one student's admission record as plain strings, including ids, dates, yes/no flags and a
 * relative photo path. The 33-argument constructor fills every field except student_type_id and
 * student_type. Getters return the stored reference, and setters replace it without checks or
 * conversion, so a null passed in comes back as null. toString is Object's default, so logging an
 * instance shows the class name and a hash rather than the data.
 */
package com.example.adminschool.adm;

/**
 * No equals or hashCode is defined, so two records with the same id are still different objects to
 * collections and to ArrayAdapter lookups.
 */
public class ModelAdmission {
    private String id;
    private String first_name;
    private String middle_name;
    private String last_name;
    private String date_bs;
    private String date_ad;
    private String phone_no;
    private String email;
    /**
     * Status and category each come as an id plus display text, and AdmissionHelper shows both
     * parts in separate views. For the class, only cur_class is shown.
     */
    private String student_status_id;
    private String student_status;
    private String f_name;
    private String m_name;
    private String g_name;
    private String cur_class_id;
    private String cur_class;
    /**
     * The section may hold the literal text "null"; AdmissionHelper then shows the class without a
     * section.
     */
    private String section;
    private String roll_number;
    /**
     * AdmissionHelper reads use_hostel, dayboarders and use_transportation as flags: only the
     * string "1" counts as set, and "0" or empty counts as unset.
     */
    private String use_hostel;
    private String dayboarders;
    private String use_transportation;
    private String bus_id;
    private String bus;
    private String bus_stop_id;
    private String bus_stop;
    private String state_id;
    private String state_name;
    private String district;
    private String vdc_mpc;
    private String ward_no;
    /**
     * A path relative to the server base. AdmissionHelper puts Server.project_server[0] in front
     * of it and treats null, empty and "null" as no photo for the upload screen.
     */
    private String photourl;
    /**
     * "1" is shown as Male; every other value is shown as Female.
     */
    private String gender;
    private String student_category_id;
    private String student_category;
    /**
     * The constructor never sets these two fields and they have no getter or setter, so they stay
     * null.
     */
    private String student_type_id;
    private String student_type;
    /**
     * The bus name and stop are shown as text in the row, and bus_id and bus_stop_id go into their
     * own id views.
     */
    public String getBus() {
        return bus;
    }

    public String getBus_id() {
        return bus_id;
    }

    public String getBus_stop() {
        return bus_stop;
    }

    public String getBus_stop_id() {
        return bus_stop_id;
    }

    public String getCur_class() {
        return cur_class;
    }

    public String getCur_class_id() {
        return cur_class_id;
    }

    public String getDate_ad() {
        return date_ad;
    }

    /**
     * This value fills the list's txtDob view; date_ad is not shown there.
     */
    public String getDate_bs() {
        return date_bs;
    }

    public String getDayboarders() {
        return dayboarders;
    }

    public String getDistrict() {
        return district;
    }

    public String getEmail() {
        return email;
    }

    public String getF_name() {
        return f_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getG_name() {
        return g_name;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getM_name() {
        return m_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getRoll_number() {
        return roll_number;
    }

    public String getSection() {
        return section;
    }

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }

    public String getStudent_category() {
        return student_category;
    }

    public String getStudent_category_id() {
        return student_category_id;
    }

    public String getStudent_status() {
        return student_status;
    }

    public String getStudent_status_id() {
        return student_status_id;
    }

    public String getUse_hostel() {
        return use_hostel;
    }

    public String getUse_transportation() {
        return use_transportation;
    }

    public String getVdc_mpc() {
        return vdc_mpc;
    }

    public String getWard_no() {
        return ward_no;
    }

    public void setBus(String bus) {
        this.bus = bus;
    }

    public void setBus_id(String bus_id) {
        this.bus_id = bus_id;
    }

    public void setBus_stop(String bus_stop) {
        this.bus_stop = bus_stop;
    }

    public void setBus_stop_id(String bus_stop_id) {
        this.bus_stop_id = bus_stop_id;
    }

    public void setCur_class(String cur_class) {
        this.cur_class = cur_class;
    }

    public void setCur_class_id(String cur_class_id) {
        this.cur_class_id = cur_class_id;
    }

    public void setDate_ad(String date_ad) {
        this.date_ad = date_ad;
    }

    public void setDate_bs(String date_bs) {
        this.date_bs = date_bs;
    }

    public void setDayboarders(String dayboarders) {
        this.dayboarders = dayboarders;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setF_name(String f_name) {
        this.f_name = f_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setRoll_number(String roll_number) {
        this.roll_number = roll_number;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public void setStudent_category(String student_category) {
        this.student_category = student_category;
    }

    public void setStudent_category_id(String student_category_id) {
        this.student_category_id = student_category_id;
    }

    public void setStudent_status(String student_status) {
        this.student_status = student_status;
    }

    public void setStudent_status_id(String student_status_id) {
        this.student_status_id = student_status_id;
    }

    /**
     * AdmissionHelper calls isEmpty on this flag, so a null value makes it throw. Store "0" or an
     * empty string for unset.
     */
    public void setUse_hostel(String use_hostel) {
        this.use_hostel = use_hostel;
    }

    public void setUse_transportation(String use_transportation) {
        this.use_transportation = use_transportation;
    }

    /**
     * vdc_mpc, ward_no and district must also be non-null for the address line; use an empty
     * string for a missing part.
     */
    public void setVdc_mpc(String vdc_mpc) {
        this.vdc_mpc = vdc_mpc;
    }

    public void setWard_no(String ward_no) {
        this.ward_no = ward_no;
    }

    /**
     * Returns Object's default text, not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * All arguments are positional strings, so callers must keep this exact order. Swapping two,
     * such as bus_id and bus, still compiles but shows ids where names belong. Values are stored
     * as given, with no copying or validation.
     */
    public ModelAdmission(String id, String first_name, String middle_name, String last_name, String date_bs, String date_ad, String phone_no, String email, String student_status_id, String student_status, String f_name, String m_name, String g_name, String cur_class_id, String cur_class, String section, String roll_number, String use_hostel, String dayboarders,String use_transportation, String bus_id, String bus, String bus_stop_id, String bus_stop, String state_id,String state_name, String district, String vdc_mpc, String ward_no, String photourl, String gender,String student_category_id,String student_category) {
        this.id=id;
        this.first_name=first_name;
        this.middle_name=middle_name;
        this.last_name=last_name;
        this.date_bs=date_bs;
        this.date_ad=date_ad;
        this.phone_no=phone_no;
        this.email=email;
        this.student_status_id=student_status_id;
        this.student_status=student_status;
        this.f_name=f_name;
        this.m_name=m_name;
        this.g_name=g_name;
        this.cur_class_id=cur_class_id;
        this.cur_class=cur_class;
        this.section=section;
        this.roll_number=roll_number;
        this.use_hostel=use_hostel;
        this.dayboarders=dayboarders;
        this.use_transportation=use_transportation;
        this.bus_id=bus_id;
        this.bus=bus;
        this.bus_stop_id=bus_stop_id;
        this.bus_stop=bus_stop;
        this.state_id=state_id;
        this.state_name=state_name;
        this.district=district;
        this.vdc_mpc=vdc_mpc;
        this.ward_no=ward_no;
        this.photourl=photourl;
        this.gender=gender;
        this.student_category_id=student_category_id;
        this.student_category=student_category;
    }
}
