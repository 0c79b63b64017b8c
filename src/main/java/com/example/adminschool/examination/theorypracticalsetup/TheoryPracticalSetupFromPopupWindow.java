/*
 * Opens the add or edit form for a class's theory and practical subject pairing, pre-filled from
 * the shared Site values. Its two subject spinners are filled by
 * ClassWiseSubjectSetupFromPopupWindow.getSubjectList, which is also handed the matching id
 * fields. On save, the form values are built into a JSON object and passed to SetupForm.save under
 * the key thprsetups. Save uses the create URL when the id field is empty and the update URL
 * otherwise, and gets the screen's search button too. Site values are read when the form opens, so
 * the caller sets them first.
 */
package com.example.adminschool.examination.theorypracticalsetup;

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
import com.example.adminschool.examination.classwisesubjectsetup.ClassWiseSubjectSetupFromPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class TheoryPracticalSetupFromPopupWindow {

    /**
     * Both endpoints use the first configured server; the save below picks one of them.
     */
    private static final String apiTheoryPracticalCreate = Server.project_server[0] + "api/ThPrSetup/create.php";
    private static final String apiTheoryPracticalUpdate = Server.project_server[0] + "api/ThPrSetup/update.php";

    EditText id, acadYear, classId, className, theorySubjectId, practicalSubjectId, theoryPer, practicalPer;
    Spinner theorySubjectName, practicalSubjectName;
    Button btnSave, btnSearch;

    public void showPopupWindow(final View view) {
        View popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.theory_practical_setup_form_popup_window, null);
        // Two levels up from the tapped view is the screen whose search button is passed to save.
        View parentView = (View) view.getParent().getParent();

        id = popupView.findViewById(R.id.id);
        acadYear = popupView.findViewById(R.id.acadYear);
        classId = popupView.findViewById(R.id.classId);
        className = popupView.findViewById(R.id.className);
        theorySubjectId = popupView.findViewById(R.id.theorySubjectId);
        theorySubjectName = popupView.findViewById(R.id.theorySubjectName);
        practicalSubjectId = popupView.findViewById(R.id.practicalSubjectId);
        practicalSubjectName = popupView.findViewById(R.id.practicalSubjectName);
        theoryPer = popupView.findViewById(R.id.theoryPer);
        practicalPer = popupView.findViewById(R.id.practicalPer);
        btnSave = popupView.findViewById(R.id.btnSave);
        //to reload the list after a save
        btnSearch = parentView.findViewById(R.id.btnSearch);

        //values of the row (edit) or of the screen (add)
        id.setText(Site.id[0]);
        acadYear.setText(Site.acadYear[0]);
        classId.setText(Site.classId[0]);
        className.setText(Site.className[0]);
        theoryPer.setText(Site.theoryPer[0]);
        practicalPer.setText(Site.practicalPer[0]);
        //the row holds subject names only: the ids come from the subjects picked
        ClassWiseSubjectSetupFromPopupWindow.getSubjectList(popupView, theorySubjectName, theorySubjectId, Site.theorySubjectName[0]);
        // Each call gets its spinner, the id field to fill and the Site name of the row's subject.
        ClassWiseSubjectSetupFromPopupWindow.getSubjectList(popupView, practicalSubjectName, practicalSubjectId, Site.practicalSubjectName[0]);

        // Shown only after every field is filled; the returned window is handed to save.
        final PopupWindow popupWindow = SetupForm.show(view, popupView);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject thprsetups = new JSONObject();
                    thprsetups.put("id", id.getText().toString());
                    thprsetups.put("acad_year", acadYear.getText().toString());
                    thprsetups.put("class_id", classId.getText().toString());
                    // faculty_id is always sent as "0", since the form has no faculty field.
                    thprsetups.put("faculty_id", "0");
                    // Subject ids come from the id fields filled during spinner setup, not from
                    // the spinners themselves.
                    thprsetups.put("sub_th_id", theorySubjectId.getText().toString());
                    thprsetups.put("sub_pr_id", practicalSubjectId.getText().toString());
                    // Percentages are sent as typed text.
                    thprsetups.put("th_per", theoryPer.getText().toString());
                    thprsetups.put("pr_per", practicalPer.getText().toString());
                    // An empty id means a new pairing: id "" posts to create.php, and id "7" posts
                    // to update.php.
                    String url = id.getText().toString().isEmpty() ? apiTheoryPracticalCreate : apiTheoryPracticalUpdate;
                    // The object goes as one string under the key thprsetups, along with the popup
                    // and the screen's search button.
                    SetupForm.save(url, "thprsetups", thprsetups.toString(), popupWindow, btnSearch);
                } catch (JSONException e) {
                    // A failure while building the object is only logged, and nothing is sent.
                    e.printStackTrace();
                }
            }
        });
    }
}
