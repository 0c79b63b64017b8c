/*
 * Lists buses whose name matches the text in edtBusName and lets the user add, edit or delete a
 * bus, or open its stops. onCreate and the search button both call loadBusList, which posts the
 * filter and fills the ListView through BusHelper. A long press opens a context menu, and
 * onContextItemSelected reads the row's id and name from its TextViews. It then posts a delete,
 * opens BusSetupFormWindow prefilled through the static Site.id[0] and Site.bus_name[0], or starts
 * BusstopActivity. After a delete or a save the list is refreshed by clicking btnSearch, so the
 * current filter is applied again.
 */
package com.example.adminschool.transpor;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.busstop.BusstopActivity;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusActivity extends AppCompatActivity {

//    API Path

    private static final String apiBusList = Server.project_server[0] + "api/Bus/list.php";
    private static final String apiBusDelete = Server.project_server[0] + "api/Bus/delete.php";

    ImageButton btnAdd;
    EditText edtBusName;
    ImageButton btnSearch;
    ListView lv;
    private PopupDialog popupDialog;
    /**
     * The Add button view, kept as the anchor for the edit popup; BusSetupFormWindow finds
     * btnSearch through this view's grandparent.
     */
    private View context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);

        context = getWindow().getDecorView().findViewById(R.id.btnAdd);
        edtBusName = findViewById(R.id.edtBusName);

        btnSearch = findViewById(R.id.btnSearch);

        lv = findViewById(R.id.lvBus);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBusList();
            }
        });

        // The first load uses whatever text the filter field holds at start.
        loadBusList();

        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank values make the popup open empty, and the empty id makes a save insert a
                // new bus.
                Site.id[0] = "";
                Site.bus_name[0] = "";
                BusSetupFormWindow p = new BusSetupFormWindow();
                p.showPopupWindow(view);

            }
        });

    }

    /**
     * Builds a fresh list on each call; the adapter is replaced only when the reply parses and
     * reports success.
     */
    private void loadBusList() {
        final ArrayList<ModelBus> modelBusArrayList = new ArrayList<>();
        modelBusArrayList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiBusList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getBoolean("success")) {
                        JSONArray jsonArray = jObj.getJSONArray("bus");
                        // An empty result clears the list; a reply with success false leaves the
                        // previous rows in place.
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject modelBusObject = jsonArray.getJSONObject(i);
                                String id = modelBusObject.getString("id");
                                String bus_name = modelBusObject.getString("bus_name");
                                ModelBus modelBus = new ModelBus(id, bus_name);
                                modelBusArrayList.add(modelBus);

                            }
                            BusHelper busHelper = new BusHelper(BusActivity.this, R.layout.buslist_format, modelBusArrayList);
                            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            lv.setAdapter(busHelper);
                            // Registering here lets a long press on a loaded row open the menu
                            // built in onCreateContextMenu.
                            registerForContextMenu(lv);

                        } else {
                            lv.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BusActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The filter is read when Volley builds the request body, not when loadBusList is
                // called.
                params.put("bus_name", edtBusName.getText().toString());
                return params;
            }
        };


        MySingleton.getInstance(BusActivity.this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.bus_route_options, menu);
        menu.setHeaderTitle("Select The Action"); //delete,edit options title
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Position of the long-pressed row in the adapter.
        final int itemPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;


        // The progress dialog is dismissed again inside each of the three handled menu branches
        // below.
        popupDialog = PopupDialog.getInstance(this);
        PopupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // The id and name are read back from the row's views rather than from the model list.
        View v = getViewByPosition(itemPosition, lv);
        View parent = (View) v.getParent();

        TextView txtID = v.findViewById(R.id.txtID);
        TextView txtBusName = v.findViewById(R.id.txtBusName);

        if (item.getItemId() == R.id.delete) {
            popupDialog.dismissDialog();
            JSONObject post_params = null;
            String id = txtID.getText().toString();
            try {
                post_params = new JSONObject();
                // The id is wrapped as JSON, so id 7 becomes {"id":"7"}, and this is sent as the
                // bus form field.
                post_params.put("id", id);
                delete(post_params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (item.getItemId() == R.id.edit) {
            popupDialog.dismissDialog();
            Site.id[0] = txtID.getText().toString();
            Site.bus_name[0] = txtBusName.getText().toString();

            BusSetupFormWindow p = new BusSetupFormWindow();
            // The Add button is the anchor, not the pressed row, because the popup looks up
            // btnSearch two parents above its anchor.
            p.showPopupWindow(context);


        }
        if (item.getItemId() == R.id.manage_bus_stop) {
            popupDialog.dismissDialog();
            Intent i = new Intent(BusActivity.this, BusstopActivity.class);
            // BusstopActivity receives the selected bus as the bus_id and bus_name extras.
            i.putExtra("bus_id", txtID.getText().toString());
            i.putExtra("bus_name", txtBusName.getText().toString());
            startActivity(i);

        }

        // The item is passed on to the default handling after the chosen action has started.
        return super.onContextItemSelected(item);
    }

    /**
     * Returns the row view for an adapter position. A visible row is taken from the ListView's
     * children, and any other row is built anew by the adapter. For example, with first visible
     * position 10 and five children the visible range is 10 to 14, so position 12 maps to child 2
     * and position 20 goes to getView.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    private void delete(String str) {
        // A new request queue is made for this call instead of using the shared MySingleton one.
        RequestQueue queue = Volley.newRequestQueue(BusActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiBusDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.getBoolean("success")) {
                        // Clicking search reloads the list with the current filter, so the deleted
                        // row disappears.
                        btnSearch.callOnClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BusActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("bus", str);
                return params;
            }
        };


        queue.add(stringRequest);
    }

}
