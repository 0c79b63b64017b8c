/*
 * Shows a full-screen focusable popup form for an admit card's start date, start time and first
 * symbol number, and posts these with the academic year, class and exam read from the screen that
 * opened it. That screen is found two parents above the clicked view, and its search button is
 * kept so a successful save can rerun the list search. Save shows a non-cancelable progress
 * dialog, packs the six values into one JSON string and passes it to create. Either outcome of the
 * request dismisses that dialog, and only a response with success true closes the popup.
 */
package com.example.adminschool.examination.admitcardprint;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmitCardPrintPopupWindow {

    /**
     * Built once when the class loads, from the first server base address.
     */
    private static final String apiAdmitCardCreate = Server.project_server[0]+"api/admitcard/create.php";

    /**
     * context keeps the clicked view so the error listener has a Context for its toast. parentView
     * is the screen layout that holds year, class, exam and search.
     */
    View context, parentView;

    Button btnSave, btnClose;
    ImageView windowClose;

    EditText startDateBs, startTime, symbolNoStartForm;
    EditText acadYear, classId, examId;
    Button btnSearch;

    PopupDialog popupDialog;

    public void showPopupWindow(final View v) {

        //Create a View object yourself through inflater

        LayoutInflater viewFG = (LayoutInflater) v.getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        View formPopUpView = viewFG.inflate(R.layout.admit_card_print_form_popup_window, null);
        context = v;
        // The clicked view must sit exactly two levels below the layout holding acadYear, classId,
        // examId and btnSearch, or the lookups below find nothing.
        parentView = (View) v.getParent().getParent();

        startDateBs = formPopUpView.findViewById(R.id.startDateBs);
        startTime = formPopUpView.findViewById(R.id.startTime);
        symbolNoStartForm = formPopUpView.findViewById(R.id.symbolNoStartForm);

        btnSave = formPopUpView.findViewById(R.id.btnSave);
        btnClose = formPopUpView.findViewById(R.id.btnClose);

        //year, class and exam of the setting come from the admit card screen
        acadYear = parentView.findViewById(R.id.acadYear);
        // These fields belong to the opening screen, so the values sent are whatever it shows at
        // the moment Save is pressed.
        classId = parentView.findViewById(R.id.classId);
        examId = parentView.findViewById(R.id.examId);
        btnSearch = parentView.findViewById(R.id.btnSearch);

        windowClose = formPopUpView.findViewById(R.id.window_close);

        //Specify the length and width through constants
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        //Make Inactive Items Outside Of PopupWindow
        boolean focusable = true;

        //Create a window with our parameters

        final PopupWindow popupWindow = new PopupWindow(formPopUpView, width, height, focusable);

        //Set the location of the window on the screen
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        //Initialize the elements of our window, install the handler
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is kept in a field so that create's response and error listeners can
                // dismiss the same progress dialog.
                popupDialog = PopupDialog.getInstance(formPopUpView.getContext());
                popupDialog.getInstance(formPopUpView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                try {
                    // Every value is sent as the typed string, and an empty field goes as "". No
                    // field is checked before posting.
                    JSONObject jadmitcard = new JSONObject();
                    jadmitcard.put("acad_year", acadYear.getText().toString());
                    jadmitcard.put("class_id", classId.getText().toString());
                    jadmitcard.put("exam_id", examId.getText().toString());
                    jadmitcard.put("start_date_bs", startDateBs.getText().toString());
                    jadmitcard.put("start_time", startTime.getText().toString());
                    jadmitcard.put("symbol_no_start_from", symbolNoStartForm.getText().toString());

                    // popupWindow and btnSearch are passed along so the response listener can
                    // close the form and refresh the list.
                    create(popupWindow, btnSearch, formPopUpView, jadmitcard.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void create(final PopupWindow popupWindow, final Button btnSearch, final View v, final String admitcards){
        // A new request queue is made for each save.
        RequestQueue queue = Volley.newRequestQueue(v.getContext());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiAdmitCardCreate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is dismissed before parsing, so it closes even when
                        // the response is not valid JSON.
                        popupDialog.dismissDialog();
                        try {
                                JSONObject success = new JSONObject(response);
                                // A missing or non-boolean success throws JSONException, which is
                                // only printed. That case, like success false, leaves the popup
                                // open with no message.
                                if (success.getBoolean("success")) {
                                    popupWindow.dismiss();
                                    // Simulates a tap on the screen's search button so its list is
                                    // reloaded and shows the new setting.
                                    btnSearch.callOnClick();
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        // The toast uses the opening view's context because the popup may be the
                        // window in front.
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // The whole JSON text travels as one form field named admitcards, not as a JSON
                // request body.
                param.put("admitcards", admitcards);

                return param;
            }
        };
        queue.add(stringRequest);
    }
}
