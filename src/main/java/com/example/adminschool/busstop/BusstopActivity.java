/*
 * Lists the stops of one bus fetched from a server endpoint, and lets the user search, add, edit
 * or delete them. The bus id and name arrive as intent extras and sit in header TextViews.
 * loadBusStopList posts them with the search text and rebuilds the list adapter from the JSON
 * reply. Add and edit pass their values to BusstopFormWindow through the shared static Site
 * arrays, then open it as a popup anchored on the add button. Delete posts the row id and, on
 * success, clicks the search button to reload; the form's save reloads through that same button.
 */
package com.example.adminschool.busstop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusstopActivity extends AppCompatActivity {
    private static final String apiBusStopList = Server.project_server[0] + "api/BusStop/list.php";
    private static final String apiBusstopDelete = Server.project_server[0] + "api/BusStop/delete.php";
    /**
     * Anchor view for the form popup; onCreate sets it to the add button.
     */
    View context;
    ImageView windowClose;
    ListView lvBusstop;
    TextView txtBusId, txtBusName, txtId;
    ImageButton btnSearch, btnAdd;
    EditText edtBusStop;
    PopupDialog popupDialog;
    View parentView;

    /**
     * Shows the activity_busstop layout as a full-screen popup over the given view and fills its
     * header from the first slot of each Site array. It binds btnSearch from the view's
     * grandparent, so the view must sit two levels below a layout that holds that button. The list
     * then loads at once.
     */
    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(view.getContext().LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.activity_busstop, null);
        context = view;
        parentView = (View) view.getParent().getParent();
        txtId = popupView.findViewById(R.id.id);
        txtBusId = popupView.findViewById(R.id.txtBusId);
        txtBusName = popupView.findViewById(R.id.txtBusName);
        edtBusStop = popupView.findViewById(R.id.edtBusStop);
        windowClose = popupView.findViewById(R.id.window_close);
        btnSearch = parentView.findViewById(R.id.btnSearch);
        txtId.setText(Site.id[0]);
        txtBusId.setText(Site.bus_id[0]);
        txtBusName.setText(Site.bus_name[0]);

        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
        popupWindow.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBusStopList();
            }
        });

        loadBusStopList();
    }

    /**
     * Fetches the stops and replaces the list adapter. A new list is built on every call, so old
     * rows never mix with new ones.
     */
    private void loadBusStopList() {
        final ArrayList<ModelBusstop> modelBusstopArrayList = new ArrayList<>();
        modelBusstopArrayList.clear();
        StringRequest request = new StringRequest(Request.Method.POST, apiBusStopList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean success = jsonObject.getBoolean("success");

                    // A reply with success false leaves the current list as it was, and a JSON
                    // parse error is only printed.
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("busstops");
                        // An empty array clears the list by removing the adapter. For example, two
                        // entries give a two-row BusstopHelper in single-choice mode, registered
                        // for the long-press context menu.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id = object.getString("id");
                                String bus_id = object.getString("bus_id");
                                String stop_name = object.getString("stop_name");
                                String rate = object.getString("rate");
                                modelBusstopArrayList.add(new ModelBusstop(id, bus_id, stop_name, rate));
                            }
                            BusstopHelper busstopHelper = new BusstopHelper(BusstopActivity.this, R.layout.busstop_format, modelBusstopArrayList);
                            lvBusstop.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            lvBusstop.setAdapter(busstopHelper);
                            registerForContextMenu(lvBusstop);
                        } else {
                            lvBusstop.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BusstopActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("bus_id", txtBusId.getText().toString());
                postDataParams.put("stop_name", edtBusStop.getText().toString());
                return postDataParams;
            }
        };

        Volley.newRequestQueue(BusstopActivity.this).add(request);
    }

    /**
     * Reuses the bill_detail_options menu; onContextItemSelected acts on its delete and edit
     * items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    /**
     * Returns the row view for a list position. With firstVisible 3 and 5 children, lastVisible is
     * 7. Position 5 then maps to child index 2, while position 9 is off screen, so the adapter
     * builds a fresh view with the same data.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstVisible = listView.getFirstVisiblePosition();
        final int lastVisible = firstVisible + listView.getChildCount() - 1;
        if (pos < firstVisible || pos > lastVisible) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            return listView.getChildAt(pos - firstVisible);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int listPosition = info.position;
        // A progress dialog is shown first, and the delete and edit branches each dismiss it
        // before doing their work.
        popupDialog = PopupDialog.getInstance(BusstopActivity.this);
        PopupDialog.getInstance(BusstopActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(Color.TRANSPARENT)
                .setCancelable(false)
                .showDialog();

        // Row values are read back from the row's TextViews by id, so these ids must match the
        // ones BusstopHelper fills.
        View view = getViewByPosition(listPosition, lvBusstop);
        View parent = (View) view.getParent();
        TextView txtId = (TextView) view.findViewById(R.id.txtId);
        TextView txtBusId = (TextView) view.findViewById(R.id.txtBusId);
        TextView txtBusName = (TextView) view.findViewById(R.id.txtBusName);
        TextView txtStopName = (TextView) view.findViewById(R.id.txtStopName);
        TextView txtRate = (TextView) view.findViewById(R.id.txtRate);

        if (item.getItemId() == R.id.delete) {
            popupDialog.dismissDialog();
            try {
                // The id is wrapped in a JSON object, and that JSON text is sent as the busstops
                // form field.
                JSONObject busstop = new JSONObject();
                busstop.put("id", txtId.getText().toString());
                delete(busstop.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.edit) {
            popupDialog.dismissDialog();
            Site.id[0] = txtId.getText().toString();
            Site.bus_id[0] = txtBusId.getText().toString();
            // The bus name comes from this activity's header, since rows carry only id, bus id,
            // stop name and rate.
            Site.bus_name[0] = this.txtBusName.getText().toString();
            Site.bus_stop[0] = txtStopName.getText().toString();
            Site.rate[0] = txtRate.getText().toString();
            // The form reads the Site values set above when it opens, so these writes must come
            // first.
            BusstopFormWindow busstopFormWindow = new BusstopFormWindow();
            busstopFormWindow.showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busstop);
        // Anchor for the form popups. The form finds btnSearch through this button's grandparent,
        // so the layout must keep both under that ancestor.
        context = getWindow().getDecorView().findViewById(R.id.btnAdd);
        lvBusstop = findViewById(R.id.lvBusstop);
        txtBusId = findViewById(R.id.txtBusId);
        txtBusName = findViewById(R.id.txtBusName);
        edtBusStop = findViewById(R.id.edtBusStop);

        // The extras must be set before the first loadBusStopList, because its request reads the
        // header bus id.
        Intent intent = getIntent();
        txtBusId.setText(intent.getStringExtra("bus_id"));
        txtBusName.setText(intent.getStringExtra("bus_name"));

        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBusStopList();
            }
        });

        loadBusStopList();

        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id tells the form to insert rather than update. The bus id and name
                // carry over, and stop and rate start blank.
                Site.id[0] = "";
                Site.bus_name[0] = txtBusName.getText().toString();
                Site.bus_id[0] = txtBusId.getText().toString();
                Site.bus_stop[0] = "";
                Site.rate[0] = "";
                BusstopFormWindow busstopFormWindow = new BusstopFormWindow();
                busstopFormWindow.showPopupWindow(context);
            }
        });
    }

    /**
     * Posts the JSON string built in onContextItemSelected. On success it clicks btnSearch, which
     * reruns loadBusStopList with the current search text. A network failure shows a toast, and a
     * false success changes nothing.
     */
    private void delete(final String stop) {
        StringRequest request = new StringRequest(Request.Method.POST, apiBusstopDelete, new Response.Listener<String>() {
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
                Toast.makeText(BusstopActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("busstops", stop);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
