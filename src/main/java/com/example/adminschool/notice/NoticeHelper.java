/*
 * Adapter that turns each ModelNotice into a row of the given layout, with edit and delete buttons
 * on every row. getView fills the row's text views from the model and attaches listeners that
 * capture that row's own views, so each button acts on its own row. Edit copies the displayed
 * values into Site's static slots and opens NoticeSetupFormWindow. Delete asks for confirmation,
 * posts the id to the delete API and, on success, reruns the activity's search through
 * NoticeActivity.btnSearch, which NoticeActivity.onCreate must already have set.
 */
package com.example.adminschool.notice;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeHelper extends ArrayAdapter<ModelNotice> {
    /**
     * The same list handed to the superclass, so the positions used in getView match the rows the
     * list shows.
     */
    private ArrayList<ModelNotice> modelNotice;
    private LayoutInflater mInflater;
    private int mViewResourceId;

    private static final String apiNoticeDelete = Server.project_server[0]+"api/notice/delete.php";

    /**
     * Both fields are overwritten on every getView call, so they only hold the last row's buttons;
     * the listeners use captured local views instead.
     */
    ImageButton btnEdit;
    ImageButton btnDelete;

    public NoticeHelper(Context context, int textViewResourceId, ArrayList<ModelNotice> modelNotice ) {
        super(context, textViewResourceId, modelNotice);
        this.modelNotice = modelNotice;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored. Each row therefore gets
        // its own listeners and no leftover text from a recycled row.
        convertView = mInflater.inflate(mViewResourceId, null);
        final ModelNotice notice = modelNotice.get(position);
        convertView.setLongClickable(true);
        // A null model yields the bare layout with no values and no button listeners.
        if (notice != null) {

            final TextView txtId = convertView.findViewById(R.id.txtID);
            final TextView txtAcadYear = convertView.findViewById(R.id.txtAcadYear);
            final TextView txtDate = convertView.findViewById(R.id.txtDate);
            final TextView txtNoticeTo = convertView.findViewById(R.id.txtNoticeTo);
            final TextView txtNoticeToDesc = convertView.findViewById(R.id.txtNoticeToDesc);
            final TextView txtSubject = convertView.findViewById(R.id.txtSubject);
            final TextView txtDescription = convertView.findViewById(R.id.txtDescription);
            final TextView txtStatus = convertView.findViewById(R.id.txtStatus);

            if (notice.getId() != null){
                txtId.setText(notice.getId());
            }

            if (notice.getAcad_year() != null){
                txtAcadYear.setText(notice.getAcad_year());
            }

            if (notice.getNotice_date_bs() != null){
                txtDate.setText(notice.getNotice_date_bs());
            }

            // The audience id and its name are both set only when the name is present, so a row
            // without a name shows neither.
            if (notice.getNoticeto() != null){
                txtNoticeTo.setText(notice.getNotice_to());
                txtNoticeToDesc.setText(notice.getNoticeto());
            }

            if (notice.getSubject() != null ) {
                txtSubject.setText(notice.getSubject());
            }

            if (notice.getDescription() != null) {
                txtDescription.setText(notice.getDescription());
            }

            if(notice.getStatus() != null){
                // Code "1" shows as "Active" and any other non-null code as "Passive"; the edit
                // handler maps "Active" back to "1".
                if(notice.getStatus().equals("1")){
                    txtStatus.setText("Active");
                }else{
                    txtStatus.setText("Passive");
                }
            }

            btnEdit = convertView.findViewById(R.id.btnEdit);
            btnDelete = convertView.findViewById(R.id.btnDelete);



            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Site.id[0] = txtId.getText().toString();
                    Site.acadYear[0] = txtAcadYear.getText().toString();
                    // The notice number has no view in the row, so it comes from the captured
                    // model.
                    Site.notice_no[0] = notice.getNotice_no();
                    Site.notice_to[0] = txtNoticeTo.getText().toString();
                    Site.noticeto[0] = txtNoticeToDesc.getText().toString();
                    Site.subject[0] = txtSubject.getText().toString();
                    Site.notice_date_bs[0] = txtDate.getText().toString();
                    Site.description[0] = txtDescription.getText().toString();
                    if(txtStatus.getText().toString().equals("Active")){
                        Site.status[0] = "1";
                    }else{
                        Site.status[0] = "0";
                    }
                    NoticeSetupFormWindow popupWindow = new NoticeSetupFormWindow();
                    // The form is anchored at the edit button that was pressed.
                    popupWindow.showPopupWindow(v);
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setTitle("Delete entry");
                    alertDialog.setMessage("Are you sure you want to delete?");

                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Builds {"id":"..."} from the row's id text. A JSONException
                                    // here is rethrown unchecked instead of being shown to the
                                    // user.
                                    JSONObject noticeArrayElement = new JSONObject();
                                    try {
                                        noticeArrayElement.put("id", txtId.getText().toString());
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }

                                    final String notices = noticeArrayElement.toString();
                                    // The queue is built on the application context rather than
                                    // the dialog's context.
                                    RequestQueue queue = Volley.newRequestQueue(getContext().getApplicationContext());
                                    StringRequest postRequest = new StringRequest(Request.Method.POST, apiNoticeDelete, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                String success = String.valueOf(jsonObject.getBoolean("success"));
                                                if (success.equalsIgnoreCase("true")) {
                                                    // Reruns the activity's search so the deleted row
                                                    // drops out of the list.
                                                    NoticeActivity.btnSearch.callOnClick();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // On failure only a toast appears, and the row stays
                                            // until the next search.
                                            Toast.makeText(getContext().getApplicationContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("notices", notices);
                                            return params;
                                        }
                                    };
                                    // Sets a 500 ms first timeout with one retry. A backoff
                                    // multiplier of 1.0 adds 500 × 1.0 to the timeout, so the
                                    // retry waits 1000 ms.
                                    postRequest.setRetryPolicy(new DefaultRetryPolicy(500, 1, 1.0f));
                                    queue.add(postRequest);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closes the dialog without sending any request.
                                    dialog.cancel();
                                }
                            });
                    alertDialog.show();
                }
            });
        }

        return convertView;
    }

}
