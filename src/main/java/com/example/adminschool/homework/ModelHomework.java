/*
 * Holds one homework record as sixteen strings. They are set through the constructor and read or
 * changed through plain getters and setters with no checks, so any field may be null.
 * HomeworkAdapter reads most of the fields to fill a row, and uses image_path to decide whether a
 * picture is loaded.
 */
package com.example.adminschool.homework;

public class ModelHomework {
    private String id;
    private String acad_year;
    private String date_bs;
    private String date_ad;
    private String class_id;
    private String class_name;
    private String section;
    private String subject_id;
    private String subject_name;
    private String teacher_id;
    private String teacher_name;
    /**
     * No row view shows this; the adapter's edit handler reads it straight from the model.
     */
    private String sub_title_name;
    private String question;
    private String chapter_name;
    private String status;
    private String image_path;

    /**
     * The parameters take chapter_name before sub_title_name, the reverse of the field order, so
     * callers must pass the chapter name twelfth and the sub-title thirteenth.
     */
    public ModelHomework(String id, String acad_year, String date_bs, String date_ad, String class_id, String class_name,
                         String section, String subject_id, String subject_name, String teacher_id, String teacher_name,
                         String chapter_name, String sub_title_name, String question, String status, String image_path) {
        this.id = id;
        this.acad_year = acad_year;
        this.date_bs = date_bs;
        this.date_ad = date_ad;
        this.class_id = class_id;
        this.class_name = class_name;
        this.section = section;
        this.subject_id = subject_id;
        this.subject_name = subject_name;
        this.teacher_id = teacher_id;
        this.teacher_name = teacher_name;
        this.sub_title_name = sub_title_name;
        this.question = question;
        this.chapter_name = chapter_name;
        this.status = status;
        this.image_path = image_path;
    }

    /**
     * Returns Object's default class-name-and-hash form, not any field, so anything that renders
     * this object via toString shows that text.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getAcad_year() {
        return acad_year;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getDate_ad() {
        return date_ad;
    }

    public String getDate_bs() {
        return date_bs;
    }

    /**
     * Besides filling the id view, the adapter builds the image download URL from this value.
     */
    public String getId() {
        return id;
    }

    /**
     * May hold null, an empty string or the text "null"; the adapter treats the last two as having
     * no image.
     */
    public String getImage_path() {
        return image_path;
    }

    public String getQuestion() {
        return question;
    }

    public String getSection() {
        return section;
    }

    public String getStatus() {
        return status;
    }

    public String getSub_title_name() {
        return sub_title_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setAcad_year(String acad_year) {
        this.acad_year = acad_year;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setDate_ad(String date_ad) {
        this.date_ad = date_ad;
    }

    public void setDate_bs(String date_bs) {
        this.date_bs = date_bs;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A change here shows up only when the row is drawn again, since getView reads the path at
     * draw time.
     */
    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSub_title_name(String sub_title_name) {
        this.sub_title_name = sub_title_name;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }
}
