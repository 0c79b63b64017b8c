/*
 * Fills table rows for claim bill records using the layout id passed to the constructor. It
 * extends ArrayAdapter, so the count and the items come from the same list that is handed to
 * super. getView reads the record at the position, looks up five TextViews by id and sets each one
 * that the layout contains.
 */
package com.example.adminschool.billing.receipt_bill.claimbill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class TableHelper extends ArrayAdapter<ModelClaimbill> {
    private LayoutInflater mInflater;
    private ArrayList<ModelClaimbill> modelClaimbill;
    private int mViewResourceId;

    public TableHelper(Context ctx, int viewResourceId, ArrayList<ModelClaimbill> ModelClaimbill) {
        super(ctx, viewResourceId, ModelClaimbill);
        modelClaimbill = ModelClaimbill;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call without reusing convertView, and passes a null parent,
        // so the layout's root gets no layout parameters from the list.
        convertView = mInflater.inflate(mViewResourceId, null);

        ModelClaimbill ModelClaimbill = modelClaimbill.get(position);

        // A null entry in the list returns the inflated row unfilled.
        if (ModelClaimbill != null) {
            TextView feeId = (TextView) convertView.findViewById(R.id.fee_id);
            TextView aliasName = (TextView) convertView.findViewById(R.id.alias_name);
            TextView feeHead = (TextView) convertView.findViewById(R.id.fee_head);
            TextView monthName = (TextView) convertView.findViewById(R.id.mahina);
            TextView credit = (TextView) convertView.findViewById(R.id.credit);

            // Each view is filled only if the layout has that id, so a layout showing a subset of
            // the five columns still works.
            if (feeId != null){
                feeId.setText(ModelClaimbill.getFeeId());
            }
            if (aliasName != null){
                aliasName.setText(ModelClaimbill.getAliasName());
            }
            if (feeHead != null){
                feeHead.setText(ModelClaimbill.getFeeHead());
            }
            if (monthName != null){
                monthName.setText(ModelClaimbill.getMonthName());
            }
            if (credit != null){
                credit.setText(ModelClaimbill.getCredit());
            }
        }
        return convertView;
    }
}
