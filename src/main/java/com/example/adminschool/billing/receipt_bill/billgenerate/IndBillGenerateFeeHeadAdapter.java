/*
 * Binds a list of ModelFeeHead records to rows of the ind_bill_generate_fee_head_list layout for
 * an Android list view. The adapter keeps a reference to the caller's list rather than a copy, so
 * getCount, getItem and getView read whatever that list holds when they are called. getView
 * inflates a row only when no recycled view is offered. It caches the row's six TextViews in a
 * ViewHolder stored as the view's tag, then copies each string field of the record at that
 * position into them.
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
public class IndBillGenerateFeeHeadAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ModelFeeHead> data;

    /**
     * Caches a row's TextViews so that a recycled row skips repeated findViewById lookups.
     */
    private class ViewHolder {

        TextView feeId, feeHead, feeType, isTaxable, feeRate, amount;
    }

    public IndBillGenerateFeeHeadAdapter(Context context, ArrayList<ModelFeeHead> data) {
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
        // The list position serves as the id, since records carry no separate stable key here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ind_bill_generate_fee_head_list, parent, false);
            holder = new ViewHolder();
            holder.feeId = (TextView) convertView.findViewById(R.id.fee_id);
            holder.feeHead = (TextView) convertView.findViewById(R.id.fee_head);
            holder.feeType = (TextView) convertView.findViewById(R.id.fee_type);
            holder.isTaxable = (TextView) convertView.findViewById(R.id.is_taxable);
            holder.feeRate = (TextView) convertView.findViewById(R.id.fee_rate);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);

            // The tag carries the holder to later getView calls that receive this same view as
            // convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.feeId.setText(data.get(position).getFeeId());
        holder.feeHead.setText(data.get(position).getFeeHead());
        holder.feeType.setText(data.get(position).getFeeType());
        holder.isTaxable.setText(data.get(position).getIsTaxable());
        holder.feeRate.setText(data.get(position).getFeeRate());
        holder.amount.setText(data.get(position).getAmount());


        return convertView;
    }
}
