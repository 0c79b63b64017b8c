/*
 * Lets the user view and replace the photo of the student in Site.id[0]. On start it shows the
 * name and stored image path from Site and, when the path is not empty, downloads that image into
 * the preview. Browse opens the system picker, and onActivityResult reads the chosen file fully
 * into imageBytes and previews it. Upload refuses to run until imageBytes is set. It then posts
 * the Base64 bytes with the student id and, on success, runs AdmissionActivity.btnSearch's click
 * handler and closes the screen.
 */
package com.example.adminschool.adm.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.adm.AdmissionActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Studentphoto extends AppCompatActivity {
    private static final String apiUploadPhoto = Server.project_server[0] + "api/adm/uploadphoto.php";
    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    private static final int PICK_IMAGE = 1;

    TextView txtStudentName, txtImagePath;
    ImageView imgPhoto;
    Button btnBrowse, btnUpload;
    /**
     * The last photo read in full; it is null until one is picked, which the Upload button checks.
     */
    byte[] imageBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentphoto);

        txtStudentName = findViewById(R.id.txtStudentName);
        txtImagePath = findViewById(R.id.txtImagePath);
        imgPhoto = findViewById(R.id.imgPhoto);
        btnBrowse = findViewById(R.id.btnBrowse);
        btnUpload = findViewById(R.id.btnUpload);

        txtStudentName.setText(Site.studentName[0]);
        txtImagePath.setText(Site.imagepath[0]);
        if (!Site.imagepath[0].isEmpty()) {
            // A maximum width and height of 0 ask Volley for the image at full size, shown
            // center-cropped; a failed download only prints its error and leaves the preview as
            // the layout set it.
            ImageRequest photoRequest = new ImageRequest(Site.imagepath[0],
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            imgPhoto.setImageBitmap(response);
                        }
                    }, 0, 0, ImageView.ScaleType.CENTER_CROP, null,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            e.printStackTrace();
                        }
                    });
            MySingleton.getInstance(this).addToRequestQueue(photoRequest);
        }

        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageBytes == null) {
                    Toast.makeText(Studentphoto.this, "Choose a photo first.", Toast.LENGTH_SHORT).show();
                } else {
                    upload();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored, so any earlier choice stays in
        // imageBytes.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // try-with-resources closes the stream. Any failure, such as a URI that cannot be
            // opened, shows a toast and keeps the previous imageBytes, because the field is
            // assigned only after the whole file is read.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                imageBytes = out.toByteArray();
                imgPhoto.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
                txtImagePath.setText(uri.toString());
            } catch (Exception e) {
                Toast.makeText(this, "Could not read the photo.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void upload() {
        // NO_WRAP keeps the Base64 text on one line; the text is four thirds the size of the file,
        // so 300000 bytes become 400000 characters.
        final String image = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        StringRequest request = new StringRequest(Request.Method.POST, apiUploadPhoto,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only a reply whose success is true gives feedback; a false success
                            // shows nothing and keeps this screen open, and a reply that is not
                            // JSON is only printed.
                            if (new JSONObject(response).getBoolean("success")) {
                                Toast.makeText(Studentphoto.this, "Photo uploaded.", Toast.LENGTH_SHORT).show();
                                // the admission list shows the new photo
                                AdmissionActivity.btnSearch.callOnClick();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Studentphoto.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley calls this when it builds the body, so the id is read from Site.id[0] at
                // that moment, while the image text was captured when upload started.
                params.put("id", Site.id[0]);
                params.put("image", image);
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
    }
}
