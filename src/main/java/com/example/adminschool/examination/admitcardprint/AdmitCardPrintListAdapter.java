/*
 * Supplies list rows from an in-memory list of admit-card settings, with each row showing id,
 * start date, start time and first symbol number as text. getView inflates admit_card_print_list
 * only when the list offers no recycled row. It caches the four TextViews in a ViewHolder stored
 * as the row's tag, and it refills them from the model at the given position on every call.
 */
package com.example.adminschool.examination.admitcardprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class AdmitCardPrintListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so getCount and getView read whatever it holds when
     * they are called.
     */
    private ArrayList<ModelAdmitCardPrintList> data;

    public AdmitCardPrintListAdapter(Context applicationContext, ArrayList<ModelAdmitCardPrintList> data) {
        this.data = data;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with a row when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // A null convertView means there is no row to recycle. The row is inflated against parent
        // for its layout params but not attached, since the list view attaches it.
        if (convertView == null) {
            view = inflater.inflate(R.layout.admit_card_print_list, parent, false);
            holder = new ViewHolder();
            holder.id = (TextView) view.findViewById(R.id.id);
            holder.startDateBs = (TextView) view.findViewById(R.id.start_date_bs);
            holder.startTime = (TextView) view.findViewById(R.id.start_time);
            holder.symbolNoStartFrom = (TextView) view.findViewById(R.id.symbol_no_start_from);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // All four fields are set on every call, recycled rows included, so a reused row never
        // keeps text from its earlier position.
        holder.id.setText(data.get(position).getId());
        holder.startDateBs.setText(data.get(position).getStartDateBs());
        holder.startTime.setText(data.get(position).getStartTime());
        holder.symbolNoStartFrom.setText(data.get(position).getSymbolNoStartFrom());

        return view;
    }

    private class ViewHolder {
        TextView id, startDateBs, startTime, symbolNoStartFrom;
    }

}
