/*
 * Holds app-wide state that screens share through static one-element String arrays, plus two
 * Bitmaps and two helpers. Screens pass data by writing and reading index 0 of a field, and values
 * last as long as the process does, including across the Activity restart done by refreshActivity.
 * escapeSql prepares text for a single-quoted SQL literal. refreshActivity relaunches an Activity
 * with its own Intent and no transition animations.
 */
package com.example.adminschool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Every field is public and static, so any class can read or overwrite it. Nothing here
 * synchronizes access or clears values between screens, so a value stays until it is overwritten
 * or the process ends.
 */
public class Site {
    /**
     * Each array is final and has length one: the reference cannot change, but callers store the
     * current value in index 0, and index 1 would throw ArrayIndexOutOfBoundsException. Like most
     * fields here, it starts as the empty string.
     */
    public static final String[] orgId = {""};
    public static final String[] orgName = {""};
    public static final String[] orgAddress = {""};
    public static final String[] orgContactNo = {""};
    public static final String[] orgEmail = {""};
    public static final String[] orgRegdNo = {""};
    public static final String[] orgEstd = {""};
    public static final String[] orgLogo = {""};

    /**
     * Values for the current user follow the same one-slot pattern and stay empty strings until
     * something stores into index 0.
     */
    public static final String[] userId = {""};
    public static final String[] userName = {""};
    public static final String[] userImagePath = {""};
    public static final String[] roleId = {""};
    public static final String[] role = {""};


    public static final String[] HTML_CONTENT = {""};
    public static final String[] curDtBs = {""};
    public static final String[] acadYear = {""};
    public static final String[] className = {""};
    public static final String[] classId = {""};
    public static final String[] admId = {""};
    public static final String[] rollNo = {""};


    /**
     * Both Bitmaps start null and are plain non-final fields, so readers must handle null until
     * one is assigned, and the whole object can be replaced.
     */
    public static Bitmap bimage = null;
    public static Bitmap logoImage = null;
    /**
     * These two are the only arrays that start with non-empty text, but index 0 can still be
     * overwritten like any other slot.
     */
    public static final String[] SHOW_CLAIM_BILL = {"Show Claim Bill"};
    public static final String[] RECEIPT_BILL = {"Receipt Bill"};

    public static final String[] monthId = {""};
    public static final String[] monthName = {""};

    //Student Info
    public static final String[] studentTypeId = {""};
    public static final String[] studentType = {""};

    //Transportation Mgmt
    public static final String[] bus_id = {""};
    public static final String[] bus_name = {""};
    public static final String[] bus_stop = {""};
    public static final String[] rate = {""};

    //Notice
    public static final String[] notice_no = {""};
    public static final String[] notice_to = {""};
    public static final String[] noticeto = {""};
    public static final String[] subject = {""};
    public static final String[] description = {""};
    public static final String[] notice_date_bs = {""};

    //Homework
    public static final String[] class_id = {""};
    public static final String[] subject_id = {""};
    public static final String[] subject_name = {""};
    public static final String[] teacher_id = {""};
    public static final String[] teacher_name = {""};
    public static final String[] chapter = {""};
    public static final String[] sub_topic = {""};
    public static final String[] date_bs = {""};
    public static final String[] question = {""};
    public static final String[] fireQuery = {""};
    public static final String[] imagepath = {""};

    //Student Admission
    public static final String[] id = {""};
    public static final String[] first_name = {""};
    public static final String[] middle_name = {""};
    public static final String[] last_name = {""};
    public static final String[] address = {""};
    public static final String[] contact_no = {""};
    public static final String[] email = {""};
    public static final String[] birthday = {""};
    public static final String[] gender = {""};
    public static final String[] class_name = {""};
    public static final String[] section_id = {""};
    public static final String[] section_name = {""};
    public static final String[] acad_year = {""};
    public static final String[] image_url = {""};
    public static final String[] roll_no = {""};
    public static final String[] adm_id = {""};
    public static final String[] account_type = {""};
    public static final String[] ac_nature = {""};
    public static final String[] l_name = {""};
    public static final String[] l_address = {""};
    public static final String[] l_contact = {""};
    public static final String[] relation = {""};
    public static final String[] t_address = {""};
    public static final String[] t_contact = {""};
    /**
     * student_type_id and student_type are distinct from studentTypeId and studentType, so each
     * pair must be kept in step by whoever writes them.
     */
    public static final String[] student_type_id = {""};
    public static final String[] student_type = {""};
    public static final String[] stop_id = {""};
    public static final String[] level_id = {""};
    public static final String[] category_id = {""};
    public static final String[] student_status_id = {""};
    public static final String[] category_name = {""};
    public static final String[] status_name = {""};
    public static final String[] state_name = {""};


    //Exam Mgmt
    public static final String[] examId = {""};
    public static final String[] examName = {""};
    public static final String[] marksheetTypeId = {""};
    public static final String[] marksheetType = {""};


    // Student gradesheet form
    public static final String[] registrationNo = {""};
    public static final String[] symbolNo = {""};
    public static final String[] studentName = {""};
    public static final String[] sessionFrom = {""};
    public static final String[] sessionTo = {""};
    public static final String[] fullMark = {""};
    public static final String[] passMark = {""};

    public static final String[] percentage = {""};
    public static final String[] gpa = {""};

    public static final String[] remarks = {""};
    public static final String[] status = {""};

    public static final String[] dobBs = {""};
    public static final String[] issueDateBs = {""};
    public static final String[] examBoard = {""};
    public static final String[] fatherName = {""};
    public static final String[] stateNo = {""};
    public static final String[] district = {""};
    public static final String[] vdcMpc = {""};
    public static final String[] wardNo = {""};
    public static final String[] sex = {""};
    public static final String[] code = {""};


    //Subject Mgmt
    public static final String[] subjectId = {""};
    public static final String[] subjectName = {""};
    public static final String[] shortName = {""};
    public static final String[] isPrimary = {""};
    public static final String[] subjectGroupId = {""};
    public static final String[] subjectGroup = {""};
    public static final String[] facultyId = {""};
    public static final String[] theorySubjectName = {""};
    public static final String[] practicalSubjectName = {""};
    public static final String[] theoryPer = {""};
    public static final String[] practicalPer = {""};


    //Billing
    public static final String[] feeHeadId = {""};
    public static final String[] feeHead = {""};
    public static final String[] aliasName = {""};

    public static final String[] feeTypeId = {""};
    public static final String[] feeTypeName = {""};
    public static final String[] billableId = {""};
    public static final String[] billableName = {""};
    public static final String[] isTaxable = {""};

    //Settings
    public static final String[] settingName = {""};
    public static final String[] value = {""};

    //Class Levels
    public static final String[] levelId = {""};
    public static final String[] levelName = {""};

    //Section
    public static final String[] orgId_ = {""};

    /**
     * orgId_ just above is its own array, separate from orgId, so a value stored through one is
     * not visible through the other.
     */
    public static final String[] useSemesterSystem = {""};
    public static final String[] maintainFaculty = {""};
    public static final String[] designation = {""};

    //Organization staff
    public static final String[] staffName = {""};
    public static final String[] mobile_no = {""};
    public static final String[] designationId = {""};
    public static final String[] feeRate = {""};


    // Escapes a value placed inside a single-quoted SQL literal.
    public static String escapeSql(String value) {
        // Each backslash is doubled and each single quote becomes two, so O'Brien\ becomes
        // O''Brien\\. Empty input returns empty, and a null value throws NullPointerException
        // because replace is called on it. The result is only meant to sit between quotes and does
        // nothing for unquoted numbers or identifiers.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Restarts the given Activity with the Intent it was launched with, so the new instance
     * receives the same extras again. Static values in Site survive because the process keeps
     * running.
     */
    public static void refreshActivity(Activity inActivity){
        // The Intent is read before finish so that the relaunch can reuse it.
        Intent intent = inActivity.getIntent();
        // Calling overridePendingTransition(0, 0) both before and after finish suppresses the exit
        // and enter animations, so the restart shows no transition.
        inActivity.overridePendingTransition(0, 0);
        // The flag asks the system not to animate the launch of the new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The current instance is finished first, and then a fresh instance is started from it, so
        // the old and new screens do not stack in the back stack.
        inActivity.finish();
        inActivity.overridePendingTransition(0, 0);
        inActivity.startActivity(intent);
    }
}
