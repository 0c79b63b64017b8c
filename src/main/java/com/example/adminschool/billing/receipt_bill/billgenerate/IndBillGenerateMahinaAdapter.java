/*
 * Binds month records to rows of the ind_bill_generate_mahina_list layout, showing each record's
 * id and name in two TextViews. The element type is the ModelMahina class of the
 * com.example.adminschool.billing.billgenerate package, not the same-named class in this package,
 * so callers must pass that type. Rows are recycled through a ViewHolder kept in the view tag, in
 * the same way as the fee head adapter.
 */
package com.example.adminschool.billing.receipt_bill.billgenerate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

/**
 * A convenience class to act as an adapter between an underlying
 * data set an the view that displays that data.
 */
public class IndBillGenerateMahinaAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<com.example.adminschool.billing.billgenerate.ModelMahina> data;

    private class ViewHolder {

        TextView mahinaId, mahina;
    }

    public IndBillGenerateMahinaAdapter(Context context,
            ArrayList<com.example.adminschool.billing.billgenerate.ModelMahina> data) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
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
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ind_bill_generate_mahina_list, parent, false);
            holder = new ViewHolder();
            holder.mahinaId = (TextView) convertView.findViewById(R.id.mahina_id);
            holder.mahina = (TextView) convertView.findViewById(R.id.mahina);
            // Stores the holder so that a recycled convertView reuses its two cached TextViews.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mahinaId.setText(data.get(position).getMahinaId());
        holder.mahina.setText(data.get(position).getMahina());
        return convertView;
    }
}
