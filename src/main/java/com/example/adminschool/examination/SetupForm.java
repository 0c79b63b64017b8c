/*
 * Helpers shared by the examination setup screens. show puts a full-screen, focusable PopupWindow
 * over an anchor view and wires its two close buttons. save posts a record while a non-cancelable
 * progress dialog is up; on a success response it dismisses that window and clicks the screen's
 * search button so the list reloads. The window that show returns is the one save later dismisses,
 * so callers keep it between the two calls.
 */
package com.example.adminschool.examination;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//the form (popup window) of a setup screen
public class SetupForm {

    //shows the form over the screen; its window_close and btnClose close it
    public static PopupWindow show(View anchor, View popupView) {
        // focusable true lets the popup take input, so its fields can get the keyboard and back
        // dismisses it.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        };
        // Both ids must be present in popupView; a null from findViewById would make
        // setOnClickListener throw.
        popupView.findViewById(R.id.window_close).setOnClickListener(close);
        popupView.findViewById(R.id.btnClose).setOnClickListener(close);
        return popupWindow;
    }

    //posts the record as one JSON param; once saved, closes the form and reloads the screen's list (btnSearch)
    public static void save(String url, final String param, final String record, final PopupWindow popupWindow, final View btnSearch) {
        // popupDialog is the handle that both callbacks use to dismiss the progress dialog.
        final PopupDialog popupDialog = PopupDialog.getInstance(btnSearch.getContext());
        PopupDialog.getInstance(btnSearch.getContext())
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the response is not
                // JSON.
                popupDialog.dismissDialog();
                try {
                    // If success is false or the JSON cannot be parsed, the dialog is gone but the
                    // form stays open with no message.
                    if (new JSONObject(response).getBoolean("success")) {
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(btnSearch.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(param, record);
                return params;
            }
        };
        Volley.newRequestQueue(btnSearch.getContext()).add(stringRequest);
    }
}
