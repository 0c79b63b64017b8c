/*
 * Builds and shows the popup for editing a notice. It inflates the form layout and fills each
 * field from the first slot of the shared Site arrays. It then wires the recipient spinner through
 * PopupForm.picker and hands the form to PopupForm.show together with a Record lambda. The lambda
 * reads the views only when Save is pressed, so the posted "notices" record carries the user's
 * edits. Because an empty id makes show post to the create URL, the same form serves both new and
 * existing notices.
 */
package com.example.adminschool.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.staff.PopupForm;

import org.json.JSONObject;

public class NoticeSetupFormWindow {

    /**
     * These static URLs are built once, when the class is initialised, from
     * Server.project_server[0], so that value has to be set before this class is first touched.
     */
    private static final String apiNoticeTo = Server.project_server[0] + "api/notice/Noticeto.php";
    private static final String apiGetNoticeToId = Server.project_server[0] + "api/notice/getNoticeToId.php";
    private static final String apiNoticeCreate = Server.project_server[0] + "api/notice/create.php";
    private static final String apiNoticeUpdate = Server.project_server[0] + "api/notice/update.php";
    /**
     * The views are kept in fields because the Record lambda passed to PopupForm.show reads them
     * after showPopupWindow has returned.
     */
    EditText id_2, edtAcadYear, edtNoticeDateBs, edtSubject, edtDescription;
    TextView txtNoticeTo;
    Spinner spnrNoticeTo;
    Switch swStatus;

    public void showPopupWindow(final View view) {

        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.activity_notice_setup_form_window, null);

        id_2 = popupView.findViewById(R.id.id);
        edtAcadYear = popupView.findViewById(R.id.edtAcadYear);
        edtNoticeDateBs = popupView.findViewById(R.id.edtNoticeDateBs);
        txtNoticeTo = popupView.findViewById(R.id.txtNoticeTo);
        spnrNoticeTo = popupView.findViewById(R.id.spnrNoticeTo);
        edtSubject = popupView.findViewById(R.id.edtSubject);
        edtDescription = popupView.findViewById(R.id.edtDescription);
        swStatus = popupView.findViewById(R.id.swStatus);

        id_2.setText(Site.id[0]);
        edtAcadYear.setText(Site.acadYear[0]);
        edtNoticeDateBs.setText(Site.notice_date_bs[0]);
        // txtNoticeTo starts with the stored id; the picker below overwrites it with the id the
        // server returns for whichever name the spinner selects.
        txtNoticeTo.setText(Site.notice_to[0]);
        edtSubject.setText(Site.subject[0]);
        edtDescription.setText(Site.description[0]);
        // Only the exact text "1" turns the switch on; any other stored value leaves it off, and
        // saving sends back "1" or "0".
        swStatus.setChecked(Site.status[0].equals("1"));
        // The spinner lists the "notice_to" field of each row in the "noticeto" array and
        // preselects Site.noticeto[0], falling back to the first row; each pick posts its name as
        // "notice_to" and shows the returned "id".
        PopupForm.picker(spnrNoticeTo, apiNoticeTo, "noticeto", "notice_to", Site.noticeto[0],
                apiGetNoticeToId, "notice_to", "id", txtNoticeTo);

        // NoticeActivity.btnSearch is clicked after a successful save so the notice list behind
        // the popup loads again.
        PopupForm.show(view, popupView, NoticeActivity.btnSearch, apiNoticeCreate, apiNoticeUpdate, "notices", () -> new JSONObject()
                .put("id", id_2.getText().toString())
                .put("acad_year", edtAcadYear.getText().toString())
                .put("notice_to", txtNoticeTo.getText().toString())
                .put("subject", edtSubject.getText().toString())
                .put("description", edtDescription.getText().toString())
                .put("notice_date_bs", edtNoticeDateBs.getText().toString())
                .put("status", swStatus.isChecked() ? "1" : "0"));
    }
}
