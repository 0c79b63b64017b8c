/*
 * Shows a full-screen popup form for creating or editing a school class and saves it to the server
 * with Volley. showPopupWindow fills the form from the shared Site arrays, then loads the level
 * and marksheet-type spinners from the server. Picking a spinner item looks up that item's id on
 * the server and writes it into a text field, and Save reads those fields. An empty id field sends
 * a create request, and any other id sends an update. On success the popup closes and the search
 * button on the view two levels above the anchor is clicked to refresh the list.
 */
package com.example.adminschool.adminmgnt.classes;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class ClassSetupFromPopupWindow {

    /**
     * Every endpoint is built once, when the class loads, from the first entry of
     * Server.project_server, so a later change to that entry does not reach these URLs.
     */
    private static final String apiMarksheetTypeList = Server.project_server[0] + "api/MarksheetType/list.php";
    private static final String apiGetMarksheetTypeId = Server.project_server[0] + "api/MarksheetType/getMarksheetTypeId.php";
    private static final String apiLevelsList = Server.project_server[0] + "api/Levels/list.php";
    private static final String apiGetLevelsId = Server.project_server[0] + "api/Levels/getLevelsId.php";
    private static final String apiClassCreate = Server.project_server[0] + "api/Class/create.php";
    private static final String apiClassUpdate = Server.project_server[0] + "api/Class/update.php";

    /**
     * The anchor view passed to showPopupWindow; the popup is shown over it and the create and
     * update handlers take their toast context from it.
     */
    View context;
    View parentView;
    /**
     * Kept so the create and update response handlers can dismiss the progress dialog that Save
     * opened.
     */
    PopupDialog popupDialog;
    ImageView windowClose;
    Button btnSave, btnClose, btnSearch;
    /**
     * levelId and marksheetTypeId are filled from Site first and then overwritten by the id
     * lookups whenever a spinner selection changes; Save reads only these fields, not the
     * spinners.
     */
    EditText idField, className, levelId, marksheetTypeId, orgId;
    Spinner levelName, marksheetTypeName;
    RadioGroup useSemesterSystem, hasFaculty;
    /**
     * Hold "1" or "0" and are sent as-is; the radio listeners keep them in step with the checked
     * buttons.
     */
    String use_semester_system = "", maintain_faculty = "";

    /**
     * Must be called before any other method, because it binds every view field that the helpers
     * and callbacks read.
     */
    public void showPopupWindow(final View context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.class_setup_form_popup_window,null);

        this.context = context;
        // The search button is looked up on the anchor's grandparent, so the anchor must sit at
        // least two levels deep, or getParent() returns null and the cast or findViewById fails.
        this.parentView = (View) context.getParent().getParent();

        this.idField = popupView.findViewById(R.id.id);
        this.className = popupView.findViewById(R.id.className);
        this.levelId = popupView.findViewById(R.id.levelId);
        this.levelName = popupView.findViewById(R.id.levelName);
        this.marksheetTypeId = popupView.findViewById(R.id.marksheetTypeId);
        this.marksheetTypeName = popupView.findViewById(R.id.marksheetTypeName);
        this.orgId = popupView.findViewById(R.id.orgId);

        this.useSemesterSystem = popupView.findViewById(R.id.useSemesterSystem);
        // Defaults to "1" before the listener exists, so if Site holds neither "1" nor "0" and no
        // radio is checked, a save still sends "1".
        this.use_semester_system = "1";
        useSemesterSystem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.radio_yes)
                {
                    use_semester_system = "1";
                }
                else if(i == R.id.radio_no)
                {
                    use_semester_system = "0";
                }
            }
        });
        this.hasFaculty = popupView.findViewById(R.id.hasFaculty);
        this.maintain_faculty = "1";
        hasFaculty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.radio_yes_)
                {
                    maintain_faculty = "1";
                }
                else if(i == R.id.radio_no_)
                {
                    maintain_faculty = "0";
                }
            }
        });

        this.btnSave = popupView.findViewById(R.id.btnSave);
        this.btnClose = popupView.findViewById(R.id.btnClose);

        this.btnSearch = parentView.findViewById(R.id.btnSearch);

        // Site arrays hold the row chosen for editing; an empty id there puts the form in create
        // mode when saving.
        idField.setText(Site.id[0]);
        className.setText(Site.className[0]);
        levelId.setText(Site.levelId[0]);
        marksheetTypeId.setText(Site.marksheetTypeId[0]);
        orgId.setText(Site.orgId_[0]);
        // equals is called on the Site value, so Site.useSemesterSystem[0] and
        // Site.maintainFaculty[0] must not be null. check() fires the listener above, which sets
        // the matching string field.
        if(Site.useSemesterSystem[0].equals("1"))
        {
            useSemesterSystem.check(R.id.radio_yes);
        }
        else if(Site.useSemesterSystem[0].equals("0"))
        {
            useSemesterSystem.check(R.id.radio_no);
        }
        if(Site.maintainFaculty[0].equals("1"))
        {
            hasFaculty.check(R.id.radio_yes_);
        }
        else if(Site.maintainFaculty[0].equals("0"))
        {
            hasFaculty.check(R.id.radio_no_);
        }

        // Both loads are asynchronous; the spinners stay empty until the responses arrive, and
        // only then is the saved level and marksheet type preselected.
        getLevelsList(popupView);
        getMarksheetTypeList(popupView);

        windowClose = popupView.findViewById(R.id.window_close);

        // Passing true makes the popup focusable, so its EditTexts can take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(context, Gravity.CENTER,0, 0);

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The progress dialog is non-cancelable, so each response handler in create and
                // update must dismiss it; otherwise the screen stays blocked.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                PopupDialog.getInstance(popupView.getContext()).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();

                String id = idField.getText().toString();
                String class_name = className.getText().toString();
                String level_id = levelId.getText().toString();
                String marksheet_type_id = marksheetTypeId.getText().toString();
                String org_id = orgId.getText().toString();

                // An empty id means a new class is being created
                if(id.isEmpty())
                {
                    // Example: a new class named "Ten" becomes
                    // {"id":"","class_name":"Ten","level_id":...,"orgId":...} and is posted as one
                    // "class" parameter, unlike update, which posts each field on its own.
                    try {
                        JSONObject create_class = new JSONObject();
                        create_class.put("id", id);
                        create_class.put("class_name", class_name);
                        create_class.put("level_id", level_id);
                        create_class.put("marksheet_type_id", marksheet_type_id);
                        create_class.put("use_semester_system", use_semester_system);
                        create_class.put("maintain_faculty", maintain_faculty);
                        create_class.put("orgId", org_id);
                        String passclass = create_class.toString();
                        create(popupWindow, btnSearch, popupView, passclass);
                    } catch (JSONException e) {
                        // If building the JSON fails, no request is sent and the progress dialog
                        // opened above is not dismissed here.
                        e.printStackTrace();
                    }
                }
                else {
                    // The current radio strings are passed by value, so a change after Save does
                    // not alter the request already queued.
                    update(popupWindow, btnSearch, popupView, id, class_name, level_id, marksheet_type_id, use_semester_system, maintain_faculty, org_id);
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Posts with no parameters and expects {"success":true,"levels":[{"level_name":...},...]}. A
     * false success leaves the spinner unchanged, and an empty array clears its adapter.
     */
    private void getLevelsList(View popupView) {
        ArrayList<String> level_name_list = new ArrayList<>();
        StringRequest levels_names = new StringRequest(Request.Method.POST, apiLevelsList,
                response -> {
                    try {
                        JSONObject res = new JSONObject(response);
                        if (res.getBoolean("success"))
                        {
                            JSONArray levels = res.getJSONArray("levels");
                            if(levels.length() > 0)
                            {
                                for(int i = 0; i < levels.length(); i++)
                                {
                                    JSONObject obj = levels.getJSONObject(i);
                                    String lvlName = obj.getString("level_name");
                                    level_name_list.add(lvlName);
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(popupView.getContext(),
                                        android.R.layout.simple_spinner_item, level_name_list);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // The adapter holds names only; ids come from a separate lookup
                                // when an item is selected.
                                levelName.setAdapter(adapter);
                                // Runs only after the adapter is set, because selectValue searches
                                // the spinner's current items.
                                selectValue(levelName, Site.levelName[0]);
                            }
                            else
                            {
                                levelName.setAdapter(null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                });
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        queue.add(levels_names);
        // Registered right away, before the list arrives, so it also reacts to the selection the
        // spinner gets once its adapter is set and to the one made by selectValue.
        levelName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String level_name = adapterView.getItemAtPosition(i).toString();
                // Posts the chosen level_name and writes the returned level_id into levelId. If
                // the server answers success false, levelId keeps its earlier value.
                StringRequest levels = new StringRequest(Request.Method.POST, apiGetLevelsId,
                        response -> {
                            try {
                                JSONObject res = new JSONObject(response);
                                if (res.getBoolean("success"))
                                {
                                    String lvlId = res.getString("level_id");
                                    levelId.setText(lvlId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {
                            Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                        })
                {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> map = new HashMap<>();
                        map.put("level_name",level_name);
                        return map;
                    }
                };
                RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
                queue.add(levels);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same flow as getLevelsList, but for marksheet types: the list comes under "marksheets" with
     * "marksheet_type" names, and preselection uses Site.marksheetType.
     */
    private void getMarksheetTypeList(View popupView) {
        ArrayList<String> marksheet_type_name_list = new ArrayList<>();
        StringRequest marksheets_names = new StringRequest(Request.Method.POST, apiMarksheetTypeList,
                response -> {
                    try {
                        JSONObject res = new JSONObject(response);
                        if (res.getBoolean("success"))
                        {
                            JSONArray marksheets = res.getJSONArray("marksheets");
                            if(marksheets.length() > 0)
                            {
                                for(int i = 0; i < marksheets.length(); i++)
                                {
                                    JSONObject obj = marksheets.getJSONObject(i);
                                    String marksheetType = obj.getString("marksheet_type");
                                    marksheet_type_name_list.add(marksheetType);
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(popupView.getContext(),
                                        android.R.layout.simple_spinner_item, marksheet_type_name_list);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                marksheetTypeName.setAdapter(adapter);
                                selectValue(marksheetTypeName, Site.marksheetType[0]);
                            }
                            else
                            {
                                marksheetTypeName.setAdapter(null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                });
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        queue.add(marksheets_names);
        marksheetTypeName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String marksheet_type_name = adapterView.getItemAtPosition(i).toString();
                // Posts the chosen marksheet_type and writes the returned marksheet_type_id into
                // marksheetTypeId, which is the value Save sends.
                StringRequest marksheet = new StringRequest(Request.Method.POST, apiGetMarksheetTypeId,
                        response -> {
                            try {
                                JSONObject res = new JSONObject(response);
                                if (res.getBoolean("success"))
                                {
                                    String typeId = res.getString("marksheet_type_id");
                                    marksheetTypeId.setText(typeId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {
                            Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                        })
                {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> map = new HashMap<>();
                        map.put("marksheet_type",marksheet_type_name);
                        return map;
                    }
                };
                RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
                queue.add(marksheet);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * classes is the JSON text built in the Save handler. On success the progress dialog and popup
     * close and btnSearch is clicked to reload the list. On success false only the progress dialog
     * closes, so the popup stays open for another try.
     */
    private void create(PopupWindow popupWindow, Button btnSearch, View popupView, String classes) {
        StringRequest createClass = new StringRequest(Request.Method.POST, apiClassCreate,
                response -> {
                    try {
                        JSONObject res = new JSONObject(response);
                        if (res.getBoolean("success"))
                        {
                            popupDialog.dismissDialog();
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }
                        else
                        {
                            popupDialog.dismissDialog();
                            Toast.makeText(context.getContext(), "Failed to save class", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    }
                },
                error -> {
                    popupDialog.dismissDialog();
                    Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("class", classes);
                return map;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        queue.add(createClass);
    }

    /**
     * Sends each field as its own form parameter, keyed as in the create JSON. Its responses are
     * handled the same way as in create.
     */
    private void update(PopupWindow popupWindow, Button btnSearch, View popupView, String id, String class_name, String level_id, String marksheet_type_id, String use_semester_system, String maintain_faculty, String org_id) {
        StringRequest updateClass = new StringRequest(Request.Method.POST, apiClassUpdate,
                response -> {
                    try {
                        JSONObject res = new JSONObject(response);
                        if (res.getBoolean("success"))
                        {
                            popupDialog.dismissDialog();
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }
                        else
                        {
                            popupDialog.dismissDialog();
                            Toast.makeText(context.getContext(), "Failed to save class", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    }
                },
                error -> {
                    popupDialog.dismissDialog();
                    Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("id",id);
                map.put("class_name",class_name);
                map.put("level_id", level_id);
                map.put("marksheet_type_id", marksheet_type_id);
                map.put("use_semester_system", use_semester_system);
                map.put("maintain_faculty", maintain_faculty);
                map.put("orgId",org_id);
                return map;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        queue.add(updateClass);
    }

    /**
     * Selects the first item equal to value. Example: items ["Primary","Secondary"] with value
     * "Secondary" match at i = 1, so setSelection(1) runs. With no match, or a null value, the
     * selection is left unchanged.
     */
    private void selectValue(Spinner spinner, Object value)
    {
        for(int i = 0; i < spinner.getCount(); i++)
        {
            if(spinner.getItemAtPosition(i).equals(value))
            {
                spinner.setSelection(i);
                break;
            }
        }
    }
}
