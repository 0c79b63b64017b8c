/*
 * Popup form for adding or editing one bus stop, opened from BusstopActivity. showPopupWindow
 * fills its fields from the static Site slots. Save builds an insert when the id is empty and an
 * update otherwise, and posts the SQL text to a server endpoint. A successful reply clicks the
 * list screen's search button, which reloads the list there. The class is made with new and used
 * through showPopupWindow; onCreate applies only if it is started as an activity.
 */
package com.example.adminschool.busstop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class BusstopFormWindow extends AppCompatActivity {
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";
    /**
     * Anchor view passed in; its context is used for the failure toast.
     */
    View context;
    ImageButton btnSearch;
    Button btnSave, btnCancel;
    EditText edtBusStop, edtRate;
    ImageView windowClose;
    TextView txtBusId, txtBusName, txtId;
    PopupDialog popupDialog;
    View parentView;

    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(view.getContext().LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.activity_busstop_form_window, null);
        context = view;
        // The search button is looked up from the anchor's grandparent, so the anchor must sit two
        // levels below a layout that contains btnSearch.
        parentView = (View) view.getParent().getParent();
        txtId = popupView.findViewById(R.id.id);
        txtBusId = popupView.findViewById(R.id.txtBusId);
        txtBusName = popupView.findViewById(R.id.txtBusName);
        edtBusStop = popupView.findViewById(R.id.edtBusStop);
        edtRate = popupView.findViewById(R.id.edtRate);
        windowClose = popupView.findViewById(R.id.window_close);
        btnSave = popupView.findViewById(R.id.btnSave);
        btnCancel = popupView.findViewById(R.id.btnCancel);
        btnSearch = parentView.findViewById(R.id.btnSearch);

        txtId.setText(Site.id[0]);
        txtBusId.setText(Site.bus_id[0]);
        txtBusName.setText(Site.bus_name[0]);
        edtBusStop.setText(Site.bus_stop[0]);
        edtRate.setText(Site.rate[0]);

        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Width fills the screen and height fits the form.
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        boolean focusable = true;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
        popupWindow.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                PopupDialog.getInstance(popupView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(Color.TRANSPARENT)
                        .setCancelable(false)
                        .showDialog();

                String id = txtId.getText().toString();
                String busId = txtBusId.getText().toString();
                // Backslashes and single quotes are doubled so the text stays inside the quoted
                // SQL literal; for example, "Main's Gate" becomes "Main''s Gate".
                String stopName = edtBusStop.getText().toString().replace("\\", "\\\\").replace("'", "''");
                String rate = edtRate.getText().toString().replace("\\", "\\\\").replace("'", "''");
                // A blank rate is stored as 0.
                if (rate.isEmpty()) rate = "0";
                // An empty id means a new stop, as set up by the add button. Both branches close
                // the progress dialog and the popup before the request is sent. The user therefore
                // sees no progress while it runs, and the result shows only through the reload.
                if(id.isEmpty()){
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();
                    String query = "insert into bus_stop(bus_id, stop_name, rate) values('"+busId+"','"+stopName+"','"+rate+"')";
                    fireQuery(popupWindow, btnSearch, popupView, query);
                }else{
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();
                    // The id goes in unquoted. For id 12, stop "Park" and rate 30, the text is
                    // update bus_stop set stop_name='Park', rate='30' where id=12.
                    String query = "update bus_stop set stop_name='"+stopName+"', rate='"+rate+"' where id="+id;
                    fireQuery(popupWindow, btnSearch, popupView, query);
                }
            }
        });
    }

    /**
     * Posts the SQL as the queryString field, with the queue built from the popup view's context.
     * Success clicks btnSearch, which reloads BusstopActivity's list. A false success changes
     * nothing, an unparseable reply only prints a stack trace, and a network failure shows a
     * toast.
     */
    private void fireQuery(final PopupWindow popupWindow, final ImageButton btnSearch, final View view, final String queryString) {
        StringRequest request = new StringRequest(StringRequest.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    Boolean success = object.getBoolean("success");
                    if (success) {
                        btnSearch.callOnClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", queryString);
                return params;
            }
        };
        Volley.newRequestQueue(view.getContext()).add(request);
    }

    /**
     * Runs only if the class is launched as an activity, and then just shows the form layout with
     * no handlers attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busstop_form_window);
    }
}
