/*
 * Adapts a list of ModelBillList records to rows of the bill_list layout in a ListView, filling
 * five text fields per row. The adapter holds the caller's list, not a copy. Each row keeps its
 * looked-up TextViews in a ViewHolder stored as the row's tag, so recycled rows skip the lookups.
 */
package com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class BillListAdapter extends BaseAdapter {
    private ArrayList<ModelBillList> data;
    private LayoutInflater inflater;

    /**
     * Keeps a reference to the given list, so later changes to it show only after the adapter is
     * told the data changed.
     */
    public BillListAdapter(Context context, ArrayList<ModelBillList> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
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
        // The row id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available. In that case the code inflates a
        // row, finds its five TextViews once and stores them in the tag. Recycled rows reuse that
        // stored holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bill_list , parent, false);
            holder = new ViewHolder();

            holder.billId = (TextView) convertView.findViewById(R.id.billId);
            holder.dateBs = (TextView) convertView.findViewById(R.id.dateBs);
            holder.billType = (TextView) convertView.findViewById(R.id.billType);
            holder.billNo = (TextView) convertView.findViewById(R.id.billNo);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);

            convertView.setTag(holder);

        } else {
            holder = (BillListAdapter.ViewHolder) convertView.getTag();
        }

        // Every model value is a String, so setText treats it as text. An int passed here would be
        // read as a string resource id.
        holder.billId.setText(data.get(position).getId());
        holder.dateBs.setText(data.get(position).getDateBs());
        holder.billType.setText(data.get(position).getBillType());
        holder.billNo.setText(data.get(position).getBillNo());
        holder.amount.setText(data.get(position).getAmount());

        return convertView;
    }

    /**
     * Cache of one row's TextViews, kept as that row's tag.
     */
    private class ViewHolder {
        TextView billId;
        TextView dateBs;
        TextView billType;
        TextView billNo;
        TextView amount;
    }
}
