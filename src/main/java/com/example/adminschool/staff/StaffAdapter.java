/*
 * Turns each ModelStaff into a staff list row, showing its fields, fetching its photo, and wiring
 * three row buttons. Edit copies the row into the shared Site slots and opens
 * StaffEntryFormWindow. Upload copies the id, name and full photo URL into Site and starts
 * StaffPhoto. Delete asks for confirmation and posts the id to the delete API. On success it
 * clicks StaffActivity's static search button, which reloads the list with the current filters.
 * Photo requests use the MySingleton queue, while each delete builds its own Volley queue.
 */
package com.example.adminschool.staff;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffAdapter extends ArrayAdapter<ModelStaff> {
    private LayoutInflater mInflater;
    /**
     * The same list passed to the superclass; getView reads it by position.
     */
    private ArrayList<ModelStaff> modelStaffs;
    private int mViewResourceId;

    private static final String apiStaffDelete = Server.project_server[0] + "api/Staff/delete.php";

    /**
     * These fields are overwritten by every getView call. Each listener is attached to the button
     * found for that call's row, so a click still acts on its own row.
     */
    ImageButton btnEdit;
    ImageButton btnDelete;
    ImageButton btnUpload;

    public StaffAdapter(Context ctx, int viewResourceId, ArrayList<ModelStaff> student) {
        super(ctx, viewResourceId, student);
        modelStaffs = student;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The passed convertView is replaced by a fresh inflation on every call, so each view and
        // listener below belongs to this position only.
        convertView = mInflater.inflate(mViewResourceId, null);

        final ModelStaff mNotice = modelStaffs.get(position);

        convertView.setLongClickable(true);
        if (mNotice != null) {

            TextView txtId = (TextView) convertView.findViewById(R.id.txtID);
            TextView txtStaffName = (TextView) convertView.findViewById(R.id.txtStaffName);
            TextView txtDesignation = (TextView) convertView.findViewById(R.id.txtDesignation);
            TextView txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
            TextView txtContactNo = (TextView) convertView.findViewById(R.id.txtContactNo);
            TextView txtEmail = (TextView) convertView.findViewById(R.id.txtEmail);
            TextView txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            final ImageView staffImage = (ImageView) convertView.findViewById(R.id.staffImage);

            // Each field is set only when non-null; otherwise the view keeps the layout's text.
            if (mNotice.getId() != null) {
                txtId.setText(mNotice.getId());
            }
            if (mNotice.getStaffname() != null) {
                txtStaffName.setText(mNotice.getStaffname());
            }
            if (mNotice.getDesignation() != null) {
                txtDesignation.setText(mNotice.getDesignation());
            }
            if (mNotice.getAddress() != null) {
                txtAddress.setText(mNotice.getAddress());
            }
            if (mNotice.getMobileno() != null) {
                txtContactNo.setText(mNotice.getMobileno());
            }
            if (mNotice.getEmail() != null) {
                txtEmail.setText(mNotice.getEmail());
            }
            // Only the exact text "1" shows Active; "0", "2" or any other value shows Passive.
            if (mNotice.getStatus() != null) {
                if (mNotice.getStatus().equals("1"))
                    txtStatus.setText("Active");
                else
                    txtStatus.setText("Passive");
            }

            if (mNotice.getImage_path() != null) {
                // The photo URL is the server base plus the stored path. Size limits of 0, 0 make
                // Volley decode the bitmap without downscaling, and the final local staffImage
                // lets the callback reach this row's view.
                String imageUrl = Server.project_server[0] + mNotice.getImage_path();
                ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        staffImage.setImageBitmap(response);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_CROP, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed photo load is only logged, and the image view keeps its layout
                        // default.
                        error.printStackTrace();
                    }
                }
                );
                MySingleton.getInstance(getContext()).addToRequestQueue(imageRequest);
            }

            btnEdit = (ImageButton) convertView.findViewById(R.id.btnEdit);
            btnDelete = (ImageButton) convertView.findViewById(R.id.btnDelete);
            btnUpload = (ImageButton) convertView.findViewById(R.id.btnUpload);

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Most values are read back from this row's views, so they carry the displayed
                    // text. The designation id and image path come from the model because the row
                    // doesn't show them.
                    Site.id[0] = txtId.getText().toString();
                    Site.staffName[0] = txtStaffName.getText().toString();
                    Site.address[0] = txtAddress.getText().toString();
                    Site.mobile_no[0] = txtContactNo.getText().toString();
                    Site.email[0] = txtEmail.getText().toString();
                    Site.designationId[0] = mNotice.getDesignationid();
                    Site.designation[0] = txtDesignation.getText().toString();

                    // Reverses the display mapping: Active goes back to "1" and every other label
                    // to "0". A stored "2", shown as Passive, is therefore put in Site as "0".
                    String status = txtStatus.getText().toString();
                    if (status.equals("Active"))
                        Site.status[0] = "1";
                    else
                        Site.status[0] = "0";

                    Site.imagepath[0] = mNotice.getImage_path();

                    StaffEntryFormWindow formWindow = new StaffEntryFormWindow();
                    formWindow.showPopupWindow(view);
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is sent until the user confirms; the negative button only cancels
                    // the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Delete entry")
                            .setMessage("Are you sure you want to delete?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The id is wrapped in a JSON object and posted as a string
                                    // under the form field "staffs", e.g. {"id":"12"}.
                                    JSONObject jObj = new JSONObject();
                                    try {
                                        jObj.put("id", txtId.getText().toString());  // staff id
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }

                                    final String staffs = jObj.toString();

                                    // Each delete builds its own queue from the application
                                    // context rather than using the shared singleton.
                                    RequestQueue rQueue = Volley.newRequestQueue(getContext().getApplicationContext());
                                    StringRequest request = new StringRequest(Request.Method.POST, apiStaffDelete, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jObj = new JSONObject(response);
                                                if (jObj.getBoolean("success")) {
                                                    // Success reloads the list by clicking
                                                    // StaffActivity's static search button, which reruns
                                                    // loadStaffs with the current filters. A reply
                                                    // without success, or one that fails to parse,
                                                    // changes nothing on screen.
                                                    StaffActivity.btnSearch.callOnClick();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Runs on timeout as well as on network failure; the
                                            // request is sent with a 500 ms initial timeout and
                                            // Volley's default retry count and backoff multiplier.
                                            Toast.makeText(getContext().getApplicationContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("staffs", staffs);
                                            return map;
                                        }
                                    };
                                    // Time Out delay add
                                    request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                    rQueue.add(request);
                                }
                            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    builder.show();


                }
            });


            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the id, name and photo URL are copied for the photo screen. A path that
                    // is null, empty or the text "null" (what getString gives for a JSON null) is
                    // treated as absent, and an empty string is stored instead of a URL.
                    Site.id[0] = txtId.getText().toString();
                    Site.staffName[0] = txtStaffName.getText().toString();
                    String imagePath = mNotice.getImage_path();
                    if(imagePath != null && !imagePath.equals("") && !imagePath.equals("null"))
                        Site.imagepath[0] = Server.project_server[0] + mNotice.getImage_path();
                    else
                        Site.imagepath[0] = "";

                    // The intent is built on the application context, while startActivity is
                    // called on the adapter's own context, the one StaffActivity passed in.
                    Intent i = new Intent(getContext().getApplicationContext(), StaffPhoto.class);
                    getContext().startActivity(i);
                }
            });


        }
        // The freshly inflated row is returned even when the model is null; in that case it shows
        // only the layout defaults.
        return convertView;
    }
}
