/*
 * Binds a list of student admission records to list rows and wires up each row's buttons. getView
 * inflates a row and fills it from one ModelAdmission with a joined name, a joined address, class
 * with section, gender, facility and bus details. It also queues a Volley request for the photo.
 * Upload and edit store the student's id in Site's static first slots and then open the photo
 * screen or the admission form popup. Delete asks for confirmation, posts the id to the delete
 * endpoint and, on success, clicks AdmissionActivity's search button so the list is fetched again.
 */
package com.example.adminschool.adm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.adminschool.adm.admform.AdmissionForm;
import com.example.adminschool.adm.photo.Studentphoto;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its own reference to the same list it hands to ArrayAdapter, so getView reads items by
 * position from the list that ArrayAdapter counts.
 */
public class AdmissionHelper extends ArrayAdapter<ModelAdmission> {
    /**
     * These hold the facility and transport containers of the row most recently built; every
     * getView call overwrites them, so they only ever refer to one row.
     */
    private LinearLayout extraLayout;
    private LinearLayout divTransportation;
    private LayoutInflater mInflater;
    private ArrayList<ModelAdmission> modelAdmissionArrayList;
    private int mViewResourceId;
    /**
     * Built once when the class is initialised, so a later change to Server.project_server[0] does
     * not change this URL.
     */
    private static final String apiAdmDelete = Server.project_server[0] + "api/adm/deletestudent.php";

    public AdmissionHelper(Context ctx, int viewResourceId, ArrayList<ModelAdmission> AOrderedItemArrayList) {
        super(ctx, viewResourceId, AOrderedItemArrayList);
        modelAdmissionArrayList = AOrderedItemArrayList;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = viewResourceId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so no visibility or
        // text from an earlier item carries over to this one.
        convertView = mInflater.inflate(mViewResourceId, null);
        final ModelAdmission modelAdmission = modelAdmissionArrayList.get(position);
        if (modelAdmission != null) {
            // isEmpty is called on each name part, so all three must be non-null. Empty parts are
            // skipped and the rest are joined with single spaces: first "First", middle "" and
            // last "Last" give "First Last".
            String studentName="";
            if(modelAdmission.getFirst_name().isEmpty()) {
                studentName = "";
            }else{
                studentName =modelAdmission.getFirst_name();
            }
            if(!modelAdmission.getMiddle_name().isEmpty()) {
                if (studentName.isEmpty()) {
                    studentName = modelAdmission.getMiddle_name();
                } else {
                    studentName = studentName + " " + modelAdmission.getMiddle_name();
                }
            }
            if(!modelAdmission.getLast_name().isEmpty()) {
                if (studentName.isEmpty()) {
                    studentName = modelAdmission.getLast_name();
                } else {
                    studentName = studentName + " " + modelAdmission.getLast_name();
                }
            }
            TextView txtId = (TextView) convertView.findViewById(R.id.txtId);
            // The delete request later reads the id from this view's text, not from the model.
            txtId.setText(modelAdmission.getId());
            final TextView txtStudentName = (TextView) convertView.findViewById(R.id.txtStudentName);
            txtStudentName.setText(studentName);
            TextView txtFirstName = (TextView) convertView.findViewById(R.id.txtFirstName);
            TextView txtLastName = (TextView) convertView.findViewById(R.id.txtLastName);
            txtLastName.setText(modelAdmission.getLast_name());
            TextView txtMiddleName = (TextView) convertView.findViewById(R.id.txtMiddleName);
            txtMiddleName.setText(modelAdmission.getMiddle_name());
            TextView txtBus = (TextView) convertView.findViewById(R.id.txtBus);
            TextView txtBusStop = (TextView) convertView.findViewById(R.id.txtBusStop);
            TextView txtBusId = (TextView) convertView.findViewById(R.id.txtBusId);
            TextView txtBusStopId = (TextView) convertView.findViewById(R.id.txtBusStopId);
            TextView txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            TextView txtStatusId = (TextView) convertView.findViewById(R.id.txtStatusId);
            TextView txtRollNumber = (TextView) convertView.findViewById(R.id.txtRollNumber);
            TextView txtDob = (TextView) convertView.findViewById(R.id.txtDob);
            TextView txtSex = (TextView) convertView.findViewById(R.id.txtSex);
            TextView txtCategory = (TextView) convertView.findViewById(R.id.txtCategory);
            TextView txtCategoryId = (TextView) convertView.findViewById(R.id.txtCategoryId);
            ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
            ImageButton btnEdit = (ImageButton) convertView.findViewById(R.id.btnEdit);
            ImageButton btnDelete = (ImageButton) convertView.findViewById(R.id.btnDelete);
            ImageButton btnUpload = (ImageButton) convertView.findViewById(R.id.btnUpload);
            TextView txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
            // The address is joined the same way, with " - " before the ward and ", " before the
            // district. "Town", "5", "Dist" gives "Town - 5, Dist"; with an empty town it gives
            // "5, Dist".
            String address = "";
            if(modelAdmission.getVdc_mpc().isEmpty()) {
                address = "";
            }else{
                address =modelAdmission.getVdc_mpc();
            }
            if(!modelAdmission.getWard_no().isEmpty()) {
                if (address.isEmpty()) {
                    address = modelAdmission.getWard_no();
                } else {
                    address = address + " - " + modelAdmission.getWard_no();
                }
            }
            if(!modelAdmission.getDistrict().isEmpty()) {
                if (address.isEmpty()) {
                    address = modelAdmission.getDistrict();
                } else {
                    address = address + ", " + modelAdmission.getDistrict();
                }
            }
            txtAddress.setText(address);
            divTransportation = (LinearLayout) convertView.findViewById(R.id.divTransportation);

            // A flag counts only when it is exactly "1". Later checks overwrite earlier ones, so
            // transportation wins over dayboarders, which wins over hostel. Example: use_hostel
            // "1" and use_transportation "0" give "Boarders" and hide the transport block.
            String extraFacilities = "";
            if(!modelAdmission.getUse_hostel().isEmpty() && !modelAdmission.getUse_hostel().equals("0")) {
                if(modelAdmission.getUse_hostel().equals("1")){
                    divTransportation.setVisibility(View.GONE);
                    extraFacilities = "Boarders";
                }
            }
            if(!modelAdmission.getDayboarders().isEmpty() && !modelAdmission.getDayboarders().equals("0")) {
                if(modelAdmission.getDayboarders().equals("1")){
                    divTransportation.setVisibility(View.GONE);
                    extraFacilities = "Dayboarders";
                }
            }
            // An empty or "0" transportation flag hides the transport block. Any value other than
            // "1" leaves the visibility set by the earlier checks or by the layout.
            if(!modelAdmission.getUse_transportation().isEmpty() && !modelAdmission.getUse_transportation().equals("0")) {
                if(modelAdmission.getUse_transportation().equals("1")){
                    divTransportation.setVisibility(View.VISIBLE);
                    extraFacilities = "Transportation";
                }
            }else{
                divTransportation.setVisibility(View.GONE);
            }
            extraLayout = (LinearLayout) convertView.findViewById(R.id.divextra);
            // Bus texts are filled only when some facility is set. With no facility the whole
            // extra block is hidden and the bus views keep their layout text.
            if(extraFacilities.equals("")){
                extraLayout.setVisibility(View.GONE);
            }else{
                extraLayout.setVisibility(View.VISIBLE);
                TextView txtExtraFacility = (TextView) convertView.findViewById(R.id.txtExtrafacility);
                txtExtraFacility.setText(extraFacilities);
                txtBus.setText(modelAdmission.getBus());
                txtBusStop.setText(modelAdmission.getBus_stop());
                txtBusId.setText(modelAdmission.getBus_id());
                txtBusStopId.setText(modelAdmission.getBus_stop_id());
            }
            TextView txtClassName = (TextView) convertView.findViewById(R.id.txtClassName);
            String className = modelAdmission.getCur_class();
            // A blank section or the literal text "null" shows the class alone; otherwise class
            // "5" and section "A" show as "5-A".
            if((modelAdmission.getSection().equals("")) || (modelAdmission.getSection().equals("null")) || (modelAdmission.getSection().equals(null))){
                txtClassName.setText(className);
            }else{
                className = className + "-" +modelAdmission.getSection();
                txtClassName.setText(className);
            }
            txtRollNumber.setText(modelAdmission.getRoll_number());
            txtDob.setText(modelAdmission.getDate_bs());
            // Only "1" shows Male; any other value, including empty, shows Female.
            if(modelAdmission.getGender().equals("1")){
                txtSex.setText("Male");
            }else{
                txtSex.setText("Female");
            }
            txtStatus.setText(modelAdmission.getStudent_status());
            txtStatusId.setText(modelAdmission.getStudent_status_id());
            txtCategory.setText(modelAdmission.getStudent_category());
            txtCategoryId.setText(modelAdmission.getStudent_category_id());
            // Only a null photourl skips the request; the URL is the server base plus the stored
            // relative path.
            if(modelAdmission.getPhotourl()!=null) {
                String photoURL = Server.project_server[0] + modelAdmission.getPhotourl();
                ImageRequest photoRequest = new ImageRequest(photoURL,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                // Volley delivers this on the main thread, and it sets the bitmap
                                // on the photo view of this row, which the listener captured. On
                                // failure the error is only logged and the layout's image stays.
                                photo.setImageBitmap(response);
                            }
                        }, 0, 0, ImageView.ScaleType.CENTER_CROP, null,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                e.printStackTrace();
                            }
                        });
                MySingleton.getInstance(getContext()).addToRequestQueue(photoRequest);
            }
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id, the shown name and the full photo URL go into Site's static first
                    // slots before the activity starts. A null, empty or "null" photourl stores an
                    // empty path.
                    Site.id[0]=modelAdmission.getId();
                    Site.studentName[0]=txtStudentName.getText().toString();
                    if(modelAdmission.getPhotourl() != null && !modelAdmission.getPhotourl().equals("") && !modelAdmission.getPhotourl().equals("null")){
                        Site.imagepath[0]=Server.project_server[0]+modelAdmission.getPhotourl();
                    }else{
                        Site.imagepath[0]="";
                    }
                    Intent intent = new Intent(getContext().getApplicationContext(), Studentphoto.class);
                    getContext().startActivity(intent);
                }
            });
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Site.id[0]=modelAdmission.getId();
                    AdmissionForm admissionForm = new AdmissionForm();
                    admissionForm.showPopupWindow(v);
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Delete entry");
                    builder.setMessage("Are you sure you want to delete?");
                    // Yes-button
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The body is a JSON object holding only the id, such as {"id":"42"},
                            // sent as the form field adms.
                            JSONObject jsonObject=new JSONObject();
                            try {
                                jsonObject.put("id",txtId.getText().toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            final String adms = jsonObject.toString();
                            // Each confirmed delete creates its own request queue, separate from
                            // the MySingleton queue used for photos.
                            RequestQueue requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
                            StringRequest request = new StringRequest(Request.Method.POST, apiAdmDelete,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                // The reply must be JSON with a boolean success, and
                                                // a false value does nothing. A missing key or a
                                                // non-JSON body throws JSONException, which is only
                                                // logged, so the list is not reloaded.
                                                JSONObject jobj = new JSONObject(response);
                                                Boolean success = jobj.getBoolean("success");
                                                if (success) {
                                                    // Reload the list after a successful delete
                                                    AdmissionActivity.btnSearch.callOnClick();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network errors and timeouts end here with a short toast, and
                                    // the list is left as it is.
                                    Toast.makeText(getContext().getApplicationContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("adms", adms);
                                    return params;
                                }
                            };
                            // The first attempt times out after 500 milliseconds; the retry count
                            // and backoff multiplier are Volley's defaults.
                            request.setRetryPolicy(new DefaultRetryPolicy(500,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            requestQueue.add(request);
                        }
                    })
                            // No-button
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling only closes the dialog, and nothing is sent.
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                }
            });
        }
        return convertView;
    }
        /**
         * Downloads an image on a background thread with URL.openStream and BitmapFactory, then
         * sets it on the given view on the main thread.
         */
        public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
            private String url;
            private ImageView imageView;

            public ImageLoadTask(String url, ImageView imageView) {
                this.url = url;
                this.imageView = imageView;
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    URL urlConnection = new URL(url);
                    InputStream in = urlConnection.openStream();
                    Bitmap myBitmap = BitmapFactory.decodeStream(in);
                    return myBitmap;
                } catch (Exception e) {
                    Toast.makeText(getContext().getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                imageView.setImageBitmap(result);
            }
        }
}
