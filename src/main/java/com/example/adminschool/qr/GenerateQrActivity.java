/*
 * Shows a student's name and admission id taken from the launching intent and waits for a button
 * press. When the typed text is not empty, it encodes "admissionId/typedText" as a QR code the
 * size of the screen and shows it. It then posts the same id and text to the e-school account
 * endpoint. The QR content and the POST parameters both come from the same two views, tvQrCode and
 * edtQrCodeData. The server's JSON reply produces a confirmation toast only when its "success"
 * flag is true.
 */
package com.example.adminschool.qr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateQrActivity extends AppCompatActivity {

    /**
     * Built from the first entry of Server.project_server; this endpoint receives the adm_id and
     * pass parameters set in getParams below.
     */
    String maintainEschoolApi = Server.project_server[0] + "api/eschool/registerstudentac.php";

    EditText edtQrCodeData;
    Button btnGenerateQrCode;
    TextView tvQrCode, tvStudentName;

    ImageView ivQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_qr);

        edtQrCodeData = (EditText) findViewById(R.id.edtData);
        tvQrCode = (TextView) findViewById(R.id.tvQrCode);
        tvStudentName = (TextView) findViewById(R.id.tvStudentName);

        ivQrCode = (ImageView)findViewById(R.id.ivQrCode);

        //getting values from intent
        Intent intentExtra = getIntent();
        // getStringExtra returns null for a missing extra, and string concatenation below then
        // shows the word "null", e.g. "null [null]".
        String std_name = intentExtra.getStringExtra("std_name");
        String adm_id = intentExtra.getStringExtra("adm_id");

        //setting values
        tvQrCode.setText(adm_id);
        // For a name N and adm_id "1024", the label reads "N [1024]"; tvQrCode keeps the bare id
        // because it is later read back as the QR prefix and as the adm_id parameter.
        tvStudentName.setText(std_name + " [" + adm_id + "]");

        btnGenerateQrCode = (Button) findViewById(R.id.btnGenerateQrCode);
        btnGenerateQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String editTextText = edtQrCodeData.getText().toString();
                // Empty input stops here with a toast, so no QR is drawn and no request is sent;
                // text made only of spaces is not empty and passes.
                if (editTextText.isEmpty()){
                    Toast.makeText(GenerateQrActivity.this, "Blank Code !!!", Toast.LENGTH_LONG).show();
                }
                else {
                    //parsing required parameters for QR Code Generator
                    WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    // The default display's size in pixels becomes both the requested width and
                    // height of the bit matrix, so the code is encoded at screen size.
                    Display display = windowManager.getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    int width = point.x;
                    int height = point.y;

                    //generating QR Code
                    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                    try {

                        // Content is the id, a slash, then the typed text, e.g. id "1024" and text
                        // "abc" encode "1024/abc".
                        BitMatrix bitMatrix = multiFormatWriter.encode(tvQrCode.getText().toString()
                        + "/" + edtQrCodeData.getText().toString(), BarcodeFormat.QR_CODE, width, height);

                        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                        // BarcodeEncoder turns the bit matrix into a Bitmap for the ImageView.
                        Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                        ivQrCode.setImageBitmap(bitmap);

                        // A new Volley queue is created on every click rather than reused.
                        RequestQueue queue = Volley.newRequestQueue(GenerateQrActivity.this);
                        // The request is built only after encoding succeeds, so a WriterException
                        // skips the server call entirely.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, maintainEschoolApi,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        //parsing json data
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(response);
                                            // getBoolean throws JSONException if "success" is
                                            // missing or not boolean; that case and a false value
                                            // both end without any toast.
                                            boolean success = jsonObject.getBoolean("success");
                                            if (success){
                                                Toast.makeText(GenerateQrActivity.this, "E-School Account Successfully Managed !!!", Toast.LENGTH_SHORT).show();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            // Any network or HTTP failure reported by Volley ends up here and only
                            // shows a toast.
                            Toast.makeText(GenerateQrActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                                }
                        })
                                {@Override
                            protected Map<String, String> getParams() {
                                //here we pass the parameters
                                Map<String, String> params = new HashMap<>();
                                // Volley calls getParams when it builds the body, so both values
                                // are read from the views at send time, not captured at click
                                // time.
                                params.put("adm_id",tvQrCode.getText().toString());
                                params.put("pass",edtQrCodeData.getText().toString());
                                return params;
                            }

                        };
                        queue.add(stringRequest);


                    } catch (WriterException e) {
                        // An encoding failure is rethrown unchecked and escapes the click handler.
                        throw new RuntimeException(e);
                    }

                }

            }
        });

    }
}
