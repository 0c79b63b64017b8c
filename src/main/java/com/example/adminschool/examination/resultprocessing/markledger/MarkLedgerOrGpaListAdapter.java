/*
 * Fills the mark ledger list in the mark_ledger_per_or_gpa_list layout. Each row shows a student's
 * roll number, name, percentage or GPA, rank and twenty subject slots. It uses the view-holder
 * pattern: the 24 text views are found once when a row view is inflated and cached in its tag.
 * They are refilled from the model whenever ListView hands the view back for another position.
 */
package com.example.adminschool.examination.resultprocessing.markledger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class MarkLedgerOrGpaListAdapter extends BaseAdapter {

    /**
     * Keeps the caller's list itself, not a copy, so the caller's changes to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<ModelMarkLedgerOrGPAList> data = null;
    private LayoutInflater inflater;

    public MarkLedgerOrGpaListAdapter(Context context, ArrayList<ModelMarkLedgerOrGPAList> data){
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list throws here, so the constructor needs a list, even an empty one.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with a student when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it; ListView adds the row itself.
            view = inflater.inflate(R.layout.mark_ledger_per_or_gpa_list,
                    parent, false);
            holder = new ViewHolder();
            holder.rollNo = view.findViewById(R.id.roll_no);
            holder.stdName = view.findViewById(R.id.std_name);
            holder.perOrGpa = view.findViewById(R.id.per_or_gpa);
            holder.rank = view.findViewById(R.id.rank);
            holder.sub1 = view.findViewById(R.id.sub1);
            holder.sub2 = view.findViewById(R.id.sub2);
            holder.sub3 = view.findViewById(R.id.sub3);
            holder.sub4 = view.findViewById(R.id.sub4);
            holder.sub5 = view.findViewById(R.id.sub5);
            holder.sub6 = view.findViewById(R.id.sub6);
            holder.sub7 = view.findViewById(R.id.sub7);
            holder.sub8 = view.findViewById(R.id.sub8);
            holder.sub9 = view.findViewById(R.id.sub9);
            holder.sub10 = view.findViewById(R.id.sub10);
            holder.sub11 = view.findViewById(R.id.sub11);
            holder.sub12 = view.findViewById(R.id.sub12);
            holder.sub13 = view.findViewById(R.id.sub13);
            holder.sub14 = view.findViewById(R.id.sub14);
            holder.sub15 = view.findViewById(R.id.sub15);
            holder.sub16 = view.findViewById(R.id.sub16);
            holder.sub17 = view.findViewById(R.id.sub17);
            holder.sub18 = view.findViewById(R.id.sub18);
            holder.sub19 = view.findViewById(R.id.sub19);
            holder.sub20 = view.findViewById(R.id.sub20);

            // The holder kept in the tag is what lets a recycled view skip the 24 lookups.
            view.setTag(holder);
        } else {
            // A recycled view may still show another student's values. Every field is set below,
            // so none of them carries over.
            holder = (ViewHolder) view.getTag();
        }
//        written as they come, "null" included: the print skips the unused subject slots by it
        ModelMarkLedgerOrGPAList row = data.get(position);
        holder.rollNo.setText(row.getRollNo());
        holder.stdName.setText(row.getStdName());
        holder.perOrGpa.setText(row.getPerOrGpa());
        holder.rank.setText(row.getRank());
        holder.sub1.setText(row.getSub1());
        holder.sub2.setText(row.getSub2());
        holder.sub3.setText(row.getSub3());
        holder.sub4.setText(row.getSub4());
        holder.sub5.setText(row.getSub5());
        holder.sub6.setText(row.getSub6());
        holder.sub7.setText(row.getSub7());
        holder.sub8.setText(row.getSub8());
        holder.sub9.setText(row.getSub9());
        holder.sub10.setText(row.getSub10());
        holder.sub11.setText(row.getSub11());
        holder.sub12.setText(row.getSub12());
        holder.sub13.setText(row.getSub13());
        holder.sub14.setText(row.getSub14());
        holder.sub15.setText(row.getSub15());
        holder.sub16.setText(row.getSub16());
        holder.sub17.setText(row.getSub17());
        holder.sub18.setText(row.getSub18());
        holder.sub19.setText(row.getSub19());
        holder.sub20.setText(row.getSub20());

        return view;
    }

    /**
     * Caches one row's text views; sub1 to sub20 match the layout's subject slot ids sub1 to
     * sub20.
     */
    private class ViewHolder {
        TextView rollNo;
        TextView stdName;
        TextView perOrGpa;
        TextView rank;
        TextView sub1, sub2, sub3, sub4, sub5, sub6, sub7, sub8, sub9, sub10;
        TextView sub11, sub12, sub13, sub14, sub15, sub16, sub17, sub18, sub19, sub20;
    }
}
