/*
 * Shows a popup form to add or rename a bus and sends the matching SQL statement to the server.
 * Although it extends AppCompatActivity, BusActivity uses it by creating an instance with new and
 * calling showPopupWindow, so onCreate plays no part in that path. The form is prefilled from the
 * static Site.id[0] and Site.bus_name[0], which the caller sets first; an empty id means insert,
 * and any other id means update. On a successful reply fireQuery clicks the btnSearch found in the
 * anchor's grandparent, which makes BusActivity reload its list.
 */
package com.example.adminschool.transpor;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class BusSetupFormWindow extends AppCompatActivity {

    //    API Path
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";

    /**
     * Search button of the screen behind the popup, clicked to refresh the list after a save.
     */
    ImageButton btnSearch;
    PopupDialog popupDialog;
    TextView id_2;
    EditText edtBusName;
    ImageView windowClose;
    Button btnSave, btnCancel;
    View context, parentView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_setup_form_window);
    }

    /**
     * The anchor view must sit two levels below a view that contains R.id.btnSearch. The popup is
     * centred vertically in the anchor's window and fills its width.
     */
    public void showPopupWindow(final View context) {

        Context mContext = context.getContext();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.activity_bus_setup_form_window, null);

        this.context = context;
        parentView = (View) context.getParent().getParent();

        id_2 = popupView.findViewById(R.id.id);
        edtBusName = popupView.findViewById(R.id.edtBusName);
        windowClose = popupView.findViewById(R.id.window_close);
        btnSave = popupView.findViewById(R.id.btnSave);
        btnCancel = popupView.findViewById(R.id.btnCancel);

        btnSearch = parentView.findViewById(R.id.btnSearch);


        // Prefills the form; the text in id_2 decides between insert and update on save.
        id_2.setText(Site.id[0]);
        edtBusName.setText(Site.bus_name[0]);



        // Initialize a new instance of popup window
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true
        );

        // Finally, show the popup window on app
        popupWindow.showAtLocation(
                context, // Location to display popup window
                Gravity.CENTER_VERTICAL, // Gravity of the popup
                0, // X offset
                0 // Y offset
        );

        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This progress dialog is dismissed again in both branches below, together with
                // the popup, before the request is sent.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                PopupDialog.getInstance(popupView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                String id = id_2.getText().toString();
                // Escape the name so it stays a single SQL string literal
                String bus_name = edtBusName.getText().toString().replace("\\", "\\\\").replace("'", "''");
                // An empty id inserts; for example the name Kid's Bus becomes insert into
                // bus(bus_name) values('Kid''s Bus').
                if (id.isEmpty()) {
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();

                    String query = "insert into bus(bus_name) values('" + bus_name + "')";
                    fireQuery(popupWindow, btnSearch, popupView, query);
                } else {
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();

                    // The id is placed unquoted, so id 7 with the name Blue gives update bus set
                    // bus_name='Blue' where id=7.
                    String query = "update bus set bus_name='" + bus_name + "' where id=" + id;
                    fireQuery(popupWindow, btnSearch, popupView, query);
                }
            }
        });
    }

    /**
     * Posts the statement as queryString to runQuery.php on a queue created for this call. Only a
     * reply whose success is true triggers the list refresh, and a malformed reply is only
     * printed.
     */
    private void fireQuery(PopupWindow popupWindow, ImageButton btnSearch, View view, String str) {
        RequestQueue queue = Volley.newRequestQueue(view.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getBoolean("success")) {
                        btnSearch.callOnClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Uses the context of the anchor view kept from showPopupWindow.
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", str);

                return params;
            }
        };
        queue.add(stringRequest);
    }
}
