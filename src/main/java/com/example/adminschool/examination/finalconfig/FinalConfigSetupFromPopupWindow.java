/*
 * Shows a popup form to add or edit one exam's percentage within a final exam's configuration. It
 * is prefilled from Site values and from the screen that opened it, and saved through SetupForm.
 * The exam spinner is filled by FinalConfigSetupActivity.getExamList, which also receives the
 * examId field. Save builds a JSON object of id, year, class, main exam, exam and percentage. It
 * posts to create when the id is empty and to update otherwise, handing SetupForm the popup and
 * the screen's search button.
 */
package com.example.adminschool.examination.finalconfig;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.examination.SetupForm;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalConfigSetupFromPopupWindow {

    private static final String apiFinalConfigCreate = Server.project_server[0] + "api/finalc/create.php";
    private static final String apiFinalConfigUpdate = Server.project_server[0] + "api/finalc/update.php";

    EditText id, acadYear, classId, className, mainExamId, examId, percentage;
    Spinner examName;
    Button btnSave;
    /**
     * Typed as View since SetupForm.save receives it as one.
     */
    View btnSearch;

    public void showPopupWindow(final View view) {
        View popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.final_config_setup_form_popup_window, null);
        // The opening view must sit exactly two levels below the screen holding examId and
        // btnSearch.
        View parentView = (View) view.getParent().getParent();

        id = popupView.findViewById(R.id.id);
        acadYear = popupView.findViewById(R.id.acadYear);
        classId = popupView.findViewById(R.id.classId);
        className = popupView.findViewById(R.id.className);
        mainExamId = popupView.findViewById(R.id.mainExamId);
        examId = popupView.findViewById(R.id.examId);
        examName = popupView.findViewById(R.id.examName);
        percentage = popupView.findViewById(R.id.percentage);
        btnSave = popupView.findViewById(R.id.btnSave);
        //to reload the list after a save
        btnSearch = parentView.findViewById(R.id.btnSearch);

        //values of the row (edit) or of the screen (add)
        id.setText(Site.id[0]);
        acadYear.setText(Site.acadYear[0]);
        classId.setText(Site.classId[0]);
        className.setText(Site.className[0]);
        //the screen's exam is the final exam; the row's exam is one that makes it up
        mainExamId.setText(((EditText) parentView.findViewById(R.id.examId)).getText().toString());
        examId.setText(Site.examId[0]);
        percentage.setText(Site.percentage[0]);
        // Receives the popup's context, the exam spinner, the examId field and the stored exam
        // name Site.examName[0].
        FinalConfigSetupActivity.getExamList(popupView.getContext(), examName, examId, Site.examName[0]);

        // The returned popup is captured by the save listener and passed on to SetupForm.save.
        final PopupWindow popupWindow = SetupForm.show(view, popupView);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject finalconfigs = new JSONObject();
                    // className is only displayed; the class is sent as class_id alone.
                    finalconfigs.put("id", id.getText().toString());
                    finalconfigs.put("acad_year", acadYear.getText().toString());
                    finalconfigs.put("class_id", classId.getText().toString());
                    finalconfigs.put("main_exam_id", mainExamId.getText().toString());
                    finalconfigs.put("exam_id", examId.getText().toString());
                    finalconfigs.put("per", percentage.getText().toString());
                    // The id field decides the endpoint at the moment of saving: an empty id
                    // creates a row, any other text updates that id.
                    String url = id.getText().toString().isEmpty() ? apiFinalConfigCreate : apiFinalConfigUpdate;
                    // The JSON text is sent under the finalconfigs key, together with the popup
                    // and the search button.
                    SetupForm.save(url, "finalconfigs", finalconfigs.toString(), popupWindow, btnSearch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
