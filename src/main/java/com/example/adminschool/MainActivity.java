/*
 * Signs a user in by posting the typed user name and password to the server's login endpoint
 * through the shared Volley queue, while a progress dialog the user cannot cancel is shown. A
 * reply whose success is true fills slot 0 of Site's static arrays with the user's and
 * organisation's details. It also saves a few of them to the "loginDetails" preferences and
 * replaces this screen with ServiceActivity. A reply whose success is false shows the server's
 * message, and the user stays here.
 */
package com.example.adminschool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

//the launcher: signs the user in against the school's server and opens the main menu
public class MainActivity extends AppCompatActivity {
    private static final String apiLogin = Server.project_server[0] + "api/User/login.php";

    private EditText email, pwd;
    private Button btnLogin;
    /**
     * Kept so that the response and error callbacks can close the dialog that login opened.
     */
    private PopupDialog popupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        email = findViewById(R.id.email);
        pwd = findViewById(R.id.pwd);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read at click time and sent as typed, so an empty field is not
                // caught here and the server's reply decides the outcome.
                login(email.getText().toString(), pwd.getText().toString());
            }
        });
    }

    private void login(String userName, String password) {
        popupDialog = PopupDialog.getInstance(MainActivity.this);
        // setCancelable(false) stops the user from dismissing the progress dialog, so it stays
        // until one of the two callbacks below closes it.
        PopupDialog.getInstance(MainActivity.this).setStyle(Styles.PROGRESS).setProgressDialogTint(Color.TRANSPARENT).setCancelable(false).showDialog();

        StringRequest request = new StringRequest(
                Request.Method.POST,
                apiLogin,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it also closes when the reply
                        // is not valid JSON.
                        popupDialog.dismissDialog();
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // getBoolean throws JSONException if "success" is missing or not a
                            // boolean; the catch below only prints the trace, so the user stays on
                            // this screen with no message.
                            if (!jObject.getBoolean("success")) {
                                Toast.makeText(MainActivity.this, jObject.getString("message"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Each getString throws when its key is missing, so a successful reply
                            // must carry every key below; the values go into slot 0 of Site's
                            // static arrays, where they are shared app-wide.
                            Site.userId[0] = jObject.getString("user_id");
                            Site.userName[0] = jObject.getString("user_name");
                            Site.userImagePath[0] = jObject.getString("user_image_path");
                            Site.roleId[0] = jObject.getString("role_id");
                            Site.role[0] = jObject.getString("role");
                            Site.orgId[0] = jObject.getString("org_id");
                            Site.orgName[0] = jObject.getString("org_name");
                            Site.orgAddress[0] = jObject.getString("org_address");
                            Site.orgContactNo[0] = jObject.getString("org_contact_no");
                            Site.orgEmail[0] = jObject.getString("org_email");
                            Site.orgRegdNo[0] = jObject.getString("org_regd_no");
                            Site.orgEstd[0] = jObject.getString("org_estd");
                            Site.orgLogo[0] = jObject.getString("org_logo");

                            // Only the organisation's name and address, the user name and the
                            // academic year are kept; the year arrives as "acad_year" but is
                            // stored under "gAcadYear", and apply() writes in the background.
                            SharedPreferences.Editor editor = getSharedPreferences("loginDetails", MODE_PRIVATE).edit();
                            editor.putString("orgName", Site.orgName[0]);
                            editor.putString("orgAddress", Site.orgAddress[0]);
                            editor.putString("userName", Site.userName[0]);
                            editor.putString("gAcadYear", jObject.getString("acad_year"));
                            editor.apply();

                            // finish() takes the login screen off the back stack, so pressing Back
                            // from ServiceActivity does not return here.
                            startActivity(new Intent(MainActivity.this, ServiceActivity.class));
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        // Network failures and HTTP error statuses both land here; the dialog is
                        // closed first so the user can press the button again.
                        Toast.makeText(MainActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", userName);
                params.put("password", password);
                return params;
            }
        };
        // Volley runs both callbacks on the main thread, which is why they can touch views and
        // start activities directly.
        MySingleton.getInstance(MainActivity.this).addToRequestQueue(request);
    }
}
