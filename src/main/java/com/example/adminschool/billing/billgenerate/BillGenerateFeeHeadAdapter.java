/*
 * Feeds a list of ModelFeeHead records to an Android list widget, one row per record, showing each
 * record's four string fields in the four TextViews of the bill_generate_fee_head_list layout. The
 * adapter keeps the caller's list itself rather than a copy, so getCount and getView read its
 * current size and items each time. getView recycles rows by storing a ViewHolder as the row's
 * tag, so the findViewById lookups run only when a row is first inflated.
 */
package com.example.adminschool.billing.billgenerate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class BillGenerateFeeHeadAdapter extends BaseAdapter{
    private LayoutInflater inflater ;
    /**
     * Same list object the constructor received; items are looked up by position on every getView
     * call.
     */
    private ArrayList<ModelFeeHead> data;

    public BillGenerateFeeHeadAdapter(Context context, ArrayList<ModelFeeHead> data) {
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
        // The position doubles as the id, so ids are only stable while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // attachToRoot is false because the list widget adds the returned row to the parent
            // itself.
            convertView = inflater.inflate(R.layout.bill_generate_fee_head_list,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.feeId = (TextView) convertView.findViewById(R.id.fee_id);
            viewHolder.feeHead = (TextView) convertView.findViewById(R.id.fee_head);
            viewHolder.feeType = (TextView) convertView.findViewById(R.id.fee_type);
            viewHolder.isTaxable = (TextView) convertView.findViewById(R.id.is_taxable);
            // The holder rides on the row as its tag, so a recycled row gets its TextViews back in
            // the else branch without searching the view tree again.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All four texts are set on every call, new row or reused, so a recycled row never keeps
        // the previous record's text.
        viewHolder.feeId.setText(data.get(position).getFeeId());
        viewHolder.feeHead.setText(data.get(position).getFeeHead());
        viewHolder.feeType.setText(data.get(position).getFeeType());
        viewHolder.isTaxable.setText(data.get(position).getIsTaxable());
        return convertView;
    }
    private class ViewHolder
    {
        TextView feeId, feeHead, feeType, isTaxable;
    }
}
