/*
 * Renders each report card row into a view inflated from the layout id given at construction. It
 * copies the row's seven strings into the views with ids sn, subject_name, fm, pm, th, pr and
 * total. It keeps its own reference to the same list it passes to ArrayAdapter, so getView reads
 * from the list that getCount counts.
 */
package com.example.adminschool.reportcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class ReportcardHelper extends ArrayAdapter<ModelReportcard> {
    private LayoutInflater mInflater;
    private ArrayList<ModelReportcard> modelRepCard;
    /**
     * Layout resource inflated for every row; the table layout is passed in by Marksheetreport.
     */
    private int mViewResourceId;
    public ReportcardHelper(Context ctx, int viewResourceId,
                            ArrayList<ModelReportcard> modelReportcard) {
        // The superclass stores the same list, so adding to it changes both the count and what
        // getView reads.
        super(ctx, viewResourceId, modelReportcard);
        this.modelRepCard = modelReportcard;
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = viewResourceId;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and any recycled convertView is discarded; with a
        // null parent the row's root layout parameters are not resolved against the list.
        convertView = mInflater.inflate(mViewResourceId, null);

        ModelReportcard  producto = modelRepCard.get(position);
        // A null entry in the list returns the inflated row with its layout's default text.
        if (producto != null) {
            //setting data to list view
            // getting the fields from view
            TextView sn = (TextView) convertView.findViewById(R.id.sn);
            TextView subjectname = (TextView) convertView.findViewById(R.id.subject_name);
            TextView fm = (TextView) convertView.findViewById(R.id.fm);
            TextView pm = (TextView) convertView.findViewById(R.id.pm);
            TextView th = (TextView) convertView.findViewById(R.id.th);
            TextView pr = (TextView) convertView.findViewById(R.id.pr);
            TextView total = (TextView) convertView.findViewById(R.id.total);

            // set the results
            if (sn != null) {
                sn.setText(producto.getSn());
            }
            if (subjectname != null) {
                subjectname.setText(producto.getSubjectname());
            }
            if (fm != null) {
                fm.setText(producto.getFm());
            }
            if (pm != null) {
                pm.setText(producto.getPm());
            }
            if (th != null) {
                th.setText(producto.getTh());
            }
            if (pr != null) {
                pr.setText(producto.getPr());
            }
            if (total != null) {
                total.setText(producto.getTotal());
            }

        }

        return convertView;

    }

}
