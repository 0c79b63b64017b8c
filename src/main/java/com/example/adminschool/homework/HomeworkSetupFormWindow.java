/*
 * Opens the homework add or edit form, fills its fields from the current Site values and wires
 * three spinners through PopupForm.picker for class, teacher and subject. Each spinner is tied to
 * a text view holding the chosen item's id. PopupForm.show then displays the form with the create
 * and update URLs, the homeworks key and HomeworkActivity's search button. It also gets a lambda
 * that builds the JSON from the form.
 */
package com.example.adminschool.homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.staff.PopupForm;

import org.json.JSONObject;

public class HomeworkSetupFormWindow {

    /**
     * The subject list and id lookup endpoints are defined here; the class and teacher ones come
     * from HomeworkActivity.
     */
    private static final String apiSubject = Server.project_server[0] + "api/Subject/list.php";
    private static final String apiSubjectId = Server.project_server[0] + "api/Subject/getSubjectId.php";
    private static final String apiHomeworkCreate = Server.project_server[0] + "api/homework/create.php";
    private static final String apiHomeworkUpdate = Server.project_server[0] + "api/homework/update.php";
    /**
     * id_2 holds the homework id; the other fields mirror the form.
     */
    EditText id_2, edtAcadYear, edtDate, edtChapter, edtSubTopic, edtQuestion;
    TextView txtClassId, txtTeacherId, txtSubjectId;
    Spinner spnrClass, spnrTeacher, spnrSubject;

    public void showPopupWindow(final View view) {

        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.activity_homework_setup_form_window, null);

        id_2 = popupView.findViewById(R.id.id);
        edtAcadYear = popupView.findViewById(R.id.edtAcadYear);
        edtDate = popupView.findViewById(R.id.edtDate);
        txtClassId = popupView.findViewById(R.id.txtClassId);
        spnrClass = popupView.findViewById(R.id.spnrClass);
        txtTeacherId = popupView.findViewById(R.id.txtTeacherId);
        spnrTeacher = popupView.findViewById(R.id.spnrTeacher);
        txtSubjectId = popupView.findViewById(R.id.txtSubjectId);
        spnrSubject = popupView.findViewById(R.id.spnrSubject);
        edtChapter = popupView.findViewById(R.id.edtChapter);
        edtSubTopic = popupView.findViewById(R.id.edtSubTopic);
        edtQuestion = popupView.findViewById(R.id.edtQuestion);

        // Every field starts from the current Site values, so the caller sets them before opening
        // the form.
        id_2.setText(Site.id[0]);
        edtAcadYear.setText(Site.acadYear[0]);
        edtDate.setText(Site.date_bs[0]);
        txtClassId.setText(Site.class_id[0]);
        txtTeacherId.setText(Site.teacher_id[0]);
        txtSubjectId.setText(Site.subject_id[0]);
        edtChapter.setText(Site.chapter[0]);
        edtSubTopic.setText(Site.sub_topic[0]);
        edtQuestion.setText(Site.question[0]);
        // Each picker gets a list URL with its array and name keys, the Site name to preselect,
        // and an id lookup URL with its request and response keys plus the text view holding the
        // id.
        PopupForm.picker(spnrClass, HomeworkActivity.apiClass, "response", "class_name", Site.class_name[0],
                HomeworkActivity.apiClassId, "class_name", "class_id", txtClassId);
        PopupForm.picker(spnrTeacher, HomeworkActivity.apiTeacherlist, "staffs", "staffName", Site.teacher_name[0],
                HomeworkActivity.apiTeacherId, "staff_name", "staff_id", txtTeacherId);
        PopupForm.picker(spnrSubject, apiSubject, "subjects", "subject_name", Site.subject[0],
                apiSubjectId, "subject_name", "subject_id", txtSubjectId);

        // The JSON object is built only when PopupForm calls the lambda, so it reads the field
        // values current at that moment. status is not on the form and is copied from
        // Site.status[0] at that same moment.
        PopupForm.show(view, popupView, HomeworkActivity.btnSearch, apiHomeworkCreate, apiHomeworkUpdate, "homeworks", () -> new JSONObject()
                .put("id", id_2.getText().toString())
                .put("acad_year", edtAcadYear.getText().toString())
                .put("date_bs", edtDate.getText().toString())
                .put("class_id", txtClassId.getText().toString())
                .put("teacher_id", txtTeacherId.getText().toString())
                .put("subject_id", txtSubjectId.getText().toString())
                .put("chapter_name", edtChapter.getText().toString())
                .put("sub_title_name", edtSubTopic.getText().toString())
                .put("question", edtQuestion.getText().toString())
                .put("status", Site.status[0]));
    }
}
