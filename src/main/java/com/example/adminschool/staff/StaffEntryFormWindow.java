/*
 * Builds and shows the popup for editing a staff member. It fills the fields from the Site arrays
 * and uses PopupForm.picker to turn the chosen designation into an id held in txtDesignationId. It
 * then hands a Record lambda to PopupForm.show, which posts "staffs" to create or update depending
 * on the id. Unlike the notice form, status is kept in a String field that the radio group's
 * listener updates, rather than being read from a view when Save is pressed.
 */
package com.example.adminschool.staff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;

import org.json.JSONObject;

public class StaffEntryFormWindow {

    /**
     * Built once at class initialisation from Server.project_server[0].
     */
    private static final String apiStaffCreate = Server.project_server[0] + "api/Staff/create.php";
    private static final String apiStaffUpdate = Server.project_server[0] + "api/Staff/update.php";
    EditText id_2, edtStaffName, edtAddress, edtMobileNo, edtEmail;
    TextView txtDesignationId;
    Spinner spnrDesignation;
    RadioGroup statusGroup;
    /**
     * Holds "1" or "0" for the record; the radio group listener keeps it in step with the checked
     * button.
     */
    String status = "";

    public void showPopupWindow(final View view) {

        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.activity_staff_entry_form_window, null);

        id_2 = popupView.findViewById(R.id.id);
        edtStaffName = popupView.findViewById(R.id.edtStaffName);
        edtAddress = popupView.findViewById(R.id.edtAddress);
        edtMobileNo = popupView.findViewById(R.id.edtMobileNo);
        edtEmail = popupView.findViewById(R.id.edtEmail);
        txtDesignationId = popupView.findViewById(R.id.txtDesignationId);
        spnrDesignation = popupView.findViewById(R.id.spnrDesignation);
        statusGroup = popupView.findViewById(R.id.statusGroup);

        // The default comes before any check call: a stored status that is neither "1" nor "0",
        // such as "", leaves both radios unchecked but still saves as "1".
        status = "1";
        // The listener is registered before the check calls below, so checking a radio also sets
        // status to the stored value.
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_active) {
                    status = "1";
                } else if (checkedId == R.id.radio_passive) {
                    status = "0";
                }
            }
        });

        id_2.setText(Site.id[0]);
        edtStaffName.setText(Site.staffName[0]);
        edtAddress.setText(Site.address[0]);
        edtMobileNo.setText(Site.mobile_no[0]);
        edtEmail.setText(Site.email[0]);
        txtDesignationId.setText(Site.designationId[0]);
        if (Site.status[0].equals("1")) {
            statusGroup.check(R.id.radio_active);
        } else if (Site.status[0].equals("0")) {
            statusGroup.check(R.id.radio_passive);
        }
        // The list comes from the "designation" field of each row in the "designations" array; a
        // pick posts its name as "designation" and shows the returned "id".
        PopupForm.picker(spnrDesignation, StaffActivity.apiDesignation, "designations", "designation", Site.designation[0],
                StaffActivity.apiDesignationId, "designation", "id", txtDesignationId);

        // The keys here are camelCase (staffName, mobileNo, designationId), unlike the snake_case
        // keys the notice form sends.
        PopupForm.show(view, popupView, StaffActivity.btnSearch, apiStaffCreate, apiStaffUpdate, "staffs", () -> new JSONObject()
                .put("id", id_2.getText().toString())
                .put("staffName", edtStaffName.getText().toString())
                .put("address", edtAddress.getText().toString())
                .put("mobileNo", edtMobileNo.getText().toString())
                .put("email", edtEmail.getText().toString())
                .put("designationId", txtDesignationId.getText().toString())
                .put("status", status));
    }
}
