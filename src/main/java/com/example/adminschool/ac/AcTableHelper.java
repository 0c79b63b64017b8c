/*
 * Adapts a list of ModelAcStmt rows for a ListView showing an account statement. Each row view is
 * inflated from the layout id given to the constructor, and its seven TextViews are filled from
 * the matching getters. The statement screen builds this adapter after parsing the server response
 * and sets it on its ListView.
 */
package com.example.adminschool.ac;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class AcTableHelper extends ArrayAdapter<ModelAcStmt> {

    /**
     * The same list passed to ArrayAdapter, not a copy, so changes made to it through the adapter
     * also show up here.
     */
    private  ArrayList<ModelAcStmt> modelAcStmts;
    private LayoutInflater mInflater;
    /**
     * Passed to ArrayAdapter as its resource and reused here as the layout to inflate for each
     * row.
     */
    private int mViewResourceId;

    public AcTableHelper(Context context, int textViewResourceId, ArrayList<ModelAcStmt> objects) {

        super(context, textViewResourceId, objects);
        this.modelAcStmts = objects;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row view is inflated on every call, so the convertView handed in is replaced,
        // never reused; with a null parent the layout's root parameters are not applied.
        convertView = mInflater.inflate(mViewResourceId, null);

        ModelAcStmt acStmt = modelAcStmts.get(position);

        // A null item gives a freshly inflated row with no text set.
        if (acStmt != null) {


            TextView date = (TextView) convertView.findViewById(R.id.date);
            TextView billno = convertView.findViewById(R.id.billno);
            TextView narration = convertView.findViewById(R.id.narration);
            TextView debit = convertView.findViewById(R.id.debit);
            TextView credit = convertView.findViewById(R.id.credit);
            TextView balance = convertView.findViewById(R.id.balance);
            TextView crDr  = convertView.findViewById(R.id.drcr);

            // Each column is filled only if the layout has a view with that id, so a layout
            // without one of these ids leaves that column out instead of failing.
            if (date != null) {
                date.setText(acStmt.getDateTime());
            }
            if (billno != null) {
                billno.setText(acStmt.getBillNo());
            }
            if (narration != null) {
                narration.setText(acStmt.getNarration());
            }
            if (debit != null) {
                debit.setText(acStmt.getDebit());
            }
            if (credit != null) {
                credit.setText(acStmt.getCredit());
            }
            if (balance != null) {
                balance.setText(acStmt.getBalance());
            }
            if (crDr != null) {
                crDr.setText(acStmt.getCrDr());
            }
        }
        return convertView;
    }
}
