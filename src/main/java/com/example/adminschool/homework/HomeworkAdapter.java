/*
 * Fills a list with one row per homework item and wires up each row's edit, delete and upload
 * buttons. getView copies the model's fields into text views. When the item has an image path, it
 * starts an ImageLoadTask to fetch the row's picture; otherwise it hides the picture box. The edit
 * and upload buttons copy the row's shown text into the shared static Site arrays, then open the
 * setup popup or the Hwimage screen, so those readers see the values of the row clicked last.
 * Delete asks for confirmation, posts the row's id to the server and, on success, reloads the list
 * by clicking HomeworkActivity's search button.
 */
package com.example.adminschool.homework;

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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.homework.homeworkimage.Hwimage;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders ModelHomework items with the row layout passed to the constructor; getView reads
 * positions from the same list object that is handed to ArrayAdapter.
 */
public class HomeworkAdapter extends ArrayAdapter<ModelHomework> {
    private LayoutInflater mInflater;
    private ArrayList<ModelHomework> modelHomework;
    private int mViewResourceId;
    /**
     * Built once when the class loads, so a later change to Server.project_server[0] does not
     * change this endpoint.
     */
    private static final String apiHomeworkDelete = Server.project_server[0]+"api/homework/delete.php";

    public HomeworkAdapter(Context context, int textViewResourceId, ArrayList<ModelHomework> modelHomework) {
        super(context, textViewResourceId, modelHomework);
        this.modelHomework = modelHomework;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The one layout id serves both as the ArrayAdapter resource and as the row layout that
        // getView inflates.
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each row gets
        // its own listeners bound to its own item.
        convertView = mInflater.inflate(mViewResourceId, null);
        ModelHomework mNotice = modelHomework.get(position);
        convertView.setLongClickable(true);
        // A null item yields a bare inflated row with no data and no button listeners.
        if (mNotice != null) {
            TextView txtId = convertView.findViewById(R.id.txtId);
            TextView txtAcadYear = convertView.findViewById(R.id.txtAcadYear);
            TextView txtDateBs = convertView.findViewById(R.id.txtDateBs);
            TextView txtTeacherId = convertView.findViewById(R.id.txtTeacherId);
            TextView txtTeacher = convertView.findViewById(R.id.txtTeacher);
            TextView txtSubjectId = convertView.findViewById(R.id.txtSubjectId);
            TextView txtSubject = convertView.findViewById(R.id.txtSubject);
            TextView txtClassId = convertView.findViewById(R.id.txtClassId);
            TextView txtClass = convertView.findViewById(R.id.txtClass);
            TextView txtChapterName = convertView.findViewById(R.id.txtChapterName);
            TextView txtQuestion = convertView.findViewById(R.id.txtQuestion);
            ImageView imgPhoto = convertView.findViewById(R.id.imgPhoto);
            LinearLayout imgPhotoBox = convertView.findViewById(R.id.imgPhotoBox);

            // Each field is set only when it is non-null, so a missing value leaves the layout's
            // default text, and the button handlers below read that default back as the value.
            if (mNotice.getId() != null) txtId.setText(mNotice.getId());
            if (mNotice.getAcad_year() != null) txtAcadYear.setText(mNotice.getAcad_year());
            if (mNotice.getDate_bs() != null) txtDateBs.setText(mNotice.getDate_bs());
            if (mNotice.getTeacher_id() != null) txtTeacherId.setText(mNotice.getTeacher_id());
            if (mNotice.getTeacher_name() != null) txtTeacher.setText(mNotice.getTeacher_name());
            if (mNotice.getSubject_id() != null) txtSubjectId.setText(mNotice.getSubject_id());
            if (mNotice.getSubject_name() != null) txtSubject.setText(mNotice.getSubject_name());
            if (mNotice.getClass_id() != null) txtClassId.setText(mNotice.getClass_id());
            if (mNotice.getClass_name() != null) txtClass.setText(mNotice.getClass_name());
            if (mNotice.getChapter_name() != null) txtChapterName.setText(mNotice.getChapter_name());
            if (mNotice.getQuestion() != null) txtQuestion.setText(mNotice.getQuestion());
            // The image path only decides whether a picture is shown; the text "null" or an empty
            // path hides the picture box.
            if (!"null".equals(mNotice.getImage_path()) && !mNotice.getImage_path().equals("") ) {  // Set the ImageView's image here
                // The download URL comes from the id, not the image path: an id of 7 gives the
                // server base followed by uploads/homework/7.jpg.
                String imageUrl = Server.project_server[0] + "uploads/homework/" + mNotice.getId() + ".jpg";
                // Load the image in a separate thread using AsyncTask
                new ImageLoadTask(imageUrl, imgPhoto).execute();
            }else{
                imgPhotoBox.setVisibility(View.GONE);
            }
            final ImageButton btnEdit = convertView.findViewById(R.id.btnEdit);
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageButton btnAdd = ((View)btnEdit.getParent().getParent()).findViewById(R.id.btnAdd);
                    // The edit popup gets its data through these static slots, so they must be
                    // filled before showPopupWindow is called; a later click on any row overwrites
                    // them.
                    Site.id[0] =txtId.getText().toString();
                    Site.acadYear[0] =txtAcadYear.getText().toString();
                    Site.teacher_id[0] = txtTeacherId.getText().toString();
                    Site.teacher_name[0] = txtTeacher.getText().toString();
                    Site.date_bs[0] = txtDateBs.getText().toString();
                    Site.class_id[0] = txtClassId.getText().toString();
                    Site.class_name[0] = txtClass.getText().toString();
                    Site.subject_id[0] = txtSubjectId.getText().toString();
                    Site.subject[0] = txtSubject.getText().toString();
                    Site.chapter[0] = txtChapterName.getText().toString();
                    // No view holds the sub-title, so it is taken straight from the model and may
                    // be null.
                    Site.sub_topic[0] = mNotice.getSub_title_name();
                    Site.question[0] = txtQuestion.getText().toString();
                    // Only the edit path sets status to 1; the upload path leaves Site.status as
                    // it was.
                    Site.status[0] = "1";

                    new HomeworkSetupFormWindow().showPopupWindow(v);
                }
            });
            ImageButton btnDelete = convertView.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                    builder.setTitle("Delete entry");
                    builder.setMessage("Are you sure you want to delete?");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The request sends a form field named homeworks holding this JSON, so
                            // an id of 42 goes out as homeworks={"id":"42"}.
                            JSONObject batchSetupJsonObj = new JSONObject();
                            try {
                                batchSetupJsonObj.put("id", txtId.getText().toString());
                            }catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            final String batchSetupObj = batchSetupJsonObj.toString();
                            // A new request queue is created on the application context for each
                            // confirmed delete.
                            RequestQueue requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiHomeworkDelete,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try{
                                                JSONObject rsp = new JSONObject(response);
                                                // A reply whose success is true re-runs the
                                                // activity's search to reload the list; false
                                                // changes nothing, and a body that is not JSON or
                                                // lacks the key only prints a stack trace.
                                                if(rsp.getBoolean("success")){
                                                    HomeworkActivity.btnSearch.callOnClick();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }},new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network errors, server errors and timeouts show only a short
                                    // toast, and the row stays in the list.
                                    Toast.makeText(getContext().getApplicationContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                                }
                            }){
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("homeworks", batchSetupObj);
                                    return params;
                                }
                            };
                            // Sets an initial timeout of 500 milliseconds, with Volley's default
                            // retry count and backoff multiplier.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            requestQueue.add(stringRequest);
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });

            ImageButton btnUpload = convertView.findViewById(R.id.btnUpload);
            btnUpload.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Fills the same Site slots as the edit path except teacher_name and status,
                    // and clears sub_topic before opening Hwimage.
                    Site.id[0] =txtId.getText().toString();
                    Site.acadYear[0] =txtAcadYear.getText().toString();
                    Site.teacher_id[0] = txtTeacherId.getText().toString();
                    Site.date_bs[0] = txtDateBs.getText().toString();
                    Site.class_id[0] = txtClassId.getText().toString();
                    Site.class_name[0] = txtClass.getText().toString();
                    Site.subject_id[0] = txtSubjectId.getText().toString();
                    Site.subject[0] = txtSubject.getText().toString();
                    Site.chapter[0] = txtChapterName.getText().toString();
                    Site.sub_topic[0] = "";
                    Site.question[0] = txtQuestion.getText().toString();
                    Site.imagepath[0] = Server.project_server[0] + mNotice.getImage_path();
                    // An empty or "null" path stores an empty image path; otherwise the server
                    // base is put in front of the stored path.
                    if(mNotice.getImage_path().equals("") || mNotice.getImage_path().equals(null) || mNotice.getImage_path().equals("null")) Site.imagepath[0] = "";
                    else Site.imagepath[0] = Server.project_server[0] + mNotice.getImage_path();
                    // Open the homework image screen
                    Intent intent = new Intent(getContext().getApplicationContext(), Hwimage.class);
                    // The intent is built on the application context but started through the
                    // adapter's context.
                    getContext().startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Downloads one image off the main thread and puts it into the ImageView given at
     * construction; each row that has an image starts its own task.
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
                // Any failure, whether a bad URL, a network error or data that cannot be decoded,
                // yields null.
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the main thread; a null result clears the image view.
            imageView.setImageBitmap(result);
        }
    }
}
