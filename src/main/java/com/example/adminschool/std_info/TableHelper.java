/*
 * Adapts a list of ModelStmt records to table rows for the student-list ListView. Each getView
 * call inflates the row layout passed to the constructor and copies the record's seven fields into
 * text views found by id. The a_id, std_name, cl_name, rollNo, sec and address views it fills are
 * the ones the activity's long-press listener reads back.
 */
package com.example.adminschool.std_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class TableHelper extends ArrayAdapter<ModelStmt> {

    private LayoutInflater mInflater;
    private ArrayList<ModelStmt> modelAcStmts;
    private int mViewResourceId;

    /**
     * The same list is passed to the superclass for its item count and kept here for getView, so
     * both see the same records.
     */
    public TableHelper(Context ctx, int viewResourceId, ArrayList<ModelStmt> modelAcStmts){
        super(ctx, viewResourceId, modelAcStmts);
        this.modelAcStmts = modelAcStmts;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mViewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and the recycled view is ignored; passing null as
        // parent means the layout's root layout parameters are not applied.
        convertView = mInflater.inflate(mViewResourceId, null);

        ModelStmt modelAcStmt = modelAcStmts.get(position);
        // A null entry yields a row that keeps the layout's default text.
        if (modelAcStmt != null){
            TextView className       = convertView.findViewById(R.id.cl_name);
            TextView section       = convertView.findViewById(R.id.sec);
            TextView studentName     = convertView.findViewById(R.id.std_name);
            TextView address      = convertView.findViewById(R.id.address);
            TextView parentName     = convertView.findViewById(R.id.f_name);
            TextView admId     = convertView.findViewById(R.id.a_id);
            TextView rollNo          = convertView.findViewById(R.id.rollNo);

            // Each view is checked for null so that a row layout missing some of these ids still
            // works; those fields are simply not shown.
            if (className != null) {
                className.setText(modelAcStmt.getClassName());
            }
            if (section != null) {
                section.setText(modelAcStmt.getSection());
            }
            if (studentName != null) {
                studentName.setText(modelAcStmt.getStudentName());
            }
            if (address != null) {
                address.setText(modelAcStmt.getAddress());
            }
            if (parentName != null) {
                parentName.setText(modelAcStmt.getFatherName());
            }
            if (admId != null) {
                admId.setText(modelAcStmt.getAdmId());
            }
            if (rollNo != null) {
                rollNo.setText(modelAcStmt.getRollNo());
            }
        }

        return convertView;
    }
}
