/*
 * Base screen for replacing the image of record Site.id[0]. A subclass sets a content view holding
 * imageView2, txtImagePath, btnBrowse and btnUpload, then calls setupImageUpload with an upload
 * URL and the list's search button. That method loads the current image through Volley and wires
 * Browse to a content picker. onActivityResult decodes the picked image, shows it and keeps it as
 * Base64 JPEG text in image. Upload posts that text with the id; on success it clicks the search
 * button and finishes the screen.
 */
package com.example.adminschool.staff;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Site;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//a screen that shows the image of record Site.id (Site.imagepath, "" for none), lets the user pick another
//from the device and uploads it as a JPEG; the list behind it then loads again
public abstract class ImageUploadActivity extends AppCompatActivity {
    /**
     * Request code that lets onActivityResult recognise the result of this screen's own picker.
     */
    private static final int PICK_IMAGE = 1;
    ImageView imageView2;
    TextView txtImagePath;
    /**
     * Stays empty until a pick decodes, which is what the Upload button checks.
     */
    String image = "";

    protected void setupImageUpload(final String apiUpload, final View btnSearch) {
        imageView2 = findViewById(R.id.imageView2);
        txtImagePath = findViewById(R.id.txtImagePath);
        txtImagePath.setText(Site.imagepath[0]);
        if (!Site.imagepath[0].equals("")) {
            // Width and height limits of 0 tell Volley not to scale the image down; a failed load
            // is only printed, and the view keeps its layout image.
            ImageRequest current = new ImageRequest(Site.imagepath[0], response -> imageView2.setImageBitmap(response),
                    0, 0, ImageView.ScaleType.CENTER_CROP, null, error -> error.printStackTrace());
            MySingleton.getInstance(this).addToRequestQueue(current);
        }

        findViewById(R.id.btnBrowse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing Upload before any image is picked shows a toast and sends nothing.
                if (image.isEmpty()) {
                    Toast.makeText(ImageUploadActivity.this, "Choose an image first", Toast.LENGTH_SHORT).show();
                } else {
                    upload(apiUpload, btnSearch);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result is ignored, so the previously chosen image, if any,
        // stays ready for upload.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // Try-with-resources closes the stream; data that does not decode gives a null bitmap,
            // so compress throws into the catch and image keeps its previous value.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                imageView2.setImageBitmap(bitmap);
                txtImagePath.setText(data.getData().toString());
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // JPEG at quality 90 on the 0 to 100 scale; NO_WRAP keeps the Base64 text on one
                // line, with no line breaks in the form field.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                image = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
            } catch (IOException | RuntimeException e) {
                Toast.makeText(this, "Cannot read the image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Volley calls getParams when it builds the POST body, so the id and image values are read at
     * send time as form fields.
     */
    private void upload(String apiUpload, final View btnSearch) {
        StringRequest request = new StringRequest(Request.Method.POST, apiUpload,
                response -> {
                    try {
                        if (new JSONObject(response).getBoolean("success")) {
                            Toast.makeText(this, "Image uploaded", Toast.LENGTH_SHORT).show();
                            // The list reloads before this screen finishes, so it shows the new
                            // image when the user returns.
                            btnSearch.callOnClick();
                            finish();
                        } else {
                            Toast.makeText(this, "Image not uploaded", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Fail to get response..", Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", Site.id[0]);
                params.put("image", image);
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
    }
}
