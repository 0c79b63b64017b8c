/*
 * Shows a full-screen popup form for creating or editing one exam and saves it to the server. The
 * form is prefilled from Site.id and Site.examName, which the caller sets first. An empty id field
 * means create, which posts one JSON object as the exams parameter; otherwise update posts id and
 * exam_name as separate fields. After a successful save, or a reply that is not JSON, the popup
 * closes and the calling screen's Search button is clicked to reload the list.
 */
package com.example.adminschool.examination.examsetup;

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
import com.example.adminschool.Site;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamSetupFromPopupWindow {

    /**
     * Endpoint URLs are fixed when the class loads, from Server.project_server[0].
     */
    private static final String apiExamCreate = Server.project_server[0]+"api/Exam/create.php";
    private static final String apiExamUpdate = Server.project_server[0]+"api/Exam/update.php";

    /**
     * context is the anchor view, used for toast contexts. parentView is two levels above it and
     * is searched for btnSearch.
     */
    View context, parentView;

    Button btnSave, btnClose;
    ImageView windowClose;

    EditText idEdit, examName;
    /**
     * Search button of the calling screen, not of this form; clicking it reloads the exam list.
     */
    Button btnSearch;

    PopupDialog popupDialog;

    /**
     * v must be a view whose grandparent contains a view with id btnSearch; ExamSetupActivity
     * passes its Add button. Each call inflates a new form and replaces the fields above.
     */
    public void showPopupWindow(final View v) {

        //Create a View object yourself through inflater

        LayoutInflater viewFG = (LayoutInflater) v.getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        View formPopUpView = viewFG.inflate(R.layout.exam_setup_form_popup_window, null);
        context = v;
        parentView = (View) v.getParent().getParent();

        idEdit = formPopUpView.findViewById(R.id.id);
        examName = formPopUpView.findViewById(R.id.examName);

        btnSave = formPopUpView.findViewById(R.id.btnSave);
        btnClose = formPopUpView.findViewById(R.id.btnClose);
        btnSearch = parentView.findViewById(R.id.btnSearch);

        // Prefills the form from Site. An id that is still empty at save time selects create over
        // update.
        idEdit.setText(Site.id[0]);
        examName.setText(Site.examName[0]);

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

                // The non-cancelable progress dialog stays up until the create or update callback
                // dismisses it.
                popupDialog = PopupDialog.getInstance(formPopUpView.getContext());
                popupDialog.getInstance(formPopUpView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                String id = idEdit.getText().toString();
                String examinationName = examName.getText().toString();

                // Create or update depends on the id field's text at save time, not on how the
                // popup was opened.
                if(id.isEmpty()){
                    try {
                        JSONObject jexam = new JSONObject();
                        // id is empty on this branch but is still sent inside the JSON object.
                        jexam.put("id", id);
                        jexam.put("exam_name", examinationName);

                        create(popupWindow, btnSearch, formPopUpView, jexam.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    update(popupWindow, btnSearch, formPopUpView, id, examinationName);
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

    /**
     * Posts the exam JSON as the exams form field. On success it closes the dialog and popup and
     * reloads the list. A reply with success false keeps the popup open with a toast so the user
     * can try again; a network error does the same with a different message. A reply that is not
     * JSON is handled like a success.
     */
    private void create(final PopupWindow popupWindow, final Button btnSearch, final View v, final String exams){
        RequestQueue queue = Volley.newRequestQueue(v.getContext());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiExamCreate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                                JSONObject success = new JSONObject(response);
                                if (success.getBoolean("success")) {
                                    popupDialog.dismissDialog();
                                    popupWindow.dismiss();
                                    btnSearch.callOnClick();
                                } else {
                                    popupDialog.dismissDialog();
                                    Toast.makeText(context.getContext(), "Failed to save exam", Toast.LENGTH_SHORT).show();
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            popupDialog.dismissDialog();
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("exams", exams);

                return param;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Sends id and exam_name as plain form fields, unlike create's single JSON field, and handles
     * replies the same way create does.
     */
    private void update(final PopupWindow popupWindow, final Button btnSearch, final View v, final String id, final String nm){
        // Each save builds a new Volley queue from the form view's context.
        RequestQueue queue = Volley.newRequestQueue(v.getContext());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiExamUpdate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                                JSONObject success = new JSONObject(response);
                                if (success.getBoolean("success")) {
                                    popupDialog.dismissDialog();
                                    popupWindow.dismiss();
                                    btnSearch.callOnClick();
                                } else {
                                    popupDialog.dismissDialog();
                                    Toast.makeText(context.getContext(), "Failed to save exam", Toast.LENGTH_SHORT).show();
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            popupDialog.dismissDialog();
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("id", id);
                param.put("exam_name", nm);

                return param;
            }
        };
        queue.add(stringRequest);
    }
}
