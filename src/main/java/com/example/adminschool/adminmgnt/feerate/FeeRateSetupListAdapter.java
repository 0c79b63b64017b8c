/*
 * Adapts a list of ModelFeeRateSetupList to list rows built from the fee_rate_setup_list layout,
 * one row per model in list order. It uses a ViewHolder tag so recycled rows skip the view
 * lookups. Each row shows all eight string fields of its model.
 */
package com.example.adminschool.adminmgnt.feerate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class FeeRateSetupListAdapter extends BaseAdapter {

    /**
     * The list is stored by reference, not copied, so later changes to it appear once the list
     * view redraws.
     */
    private ArrayList<ModelFeeRateSetupList> data;
    private LayoutInflater inflater;

    // Create constructor
    public FeeRateSetupListAdapter(Context context, ArrayList<ModelFeeRateSetupList> data){
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the item id, so an id refers to a place in the list, not to a
        // particular fee rate.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when no recycled view is offered; attachToRoot is false because
        // the parent list attaches the row itself.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.fee_rate_setup_list, parent, false);
            holder = new ViewHolder();

            holder.sn = convertView.findViewById(R.id.sn);
            holder.id = convertView.findViewById(R.id.id);
            holder.acadYear = convertView.findViewById(R.id.acadYear);
            holder.classId = convertView.findViewById(R.id.classId);
            holder.className = convertView.findViewById(R.id.className);
            holder.feeHeadId = convertView.findViewById(R.id.feeHeadId);
            holder.feeHeadName = convertView.findViewById(R.id.feeHead);
            holder.feeRate = convertView.findViewById(R.id.feeRate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rebound on each call because a recycled row still holds the text of the
        // model it showed before.
        holder.sn.setText(data.get(index).getSn());
        holder.id.setText(data.get(index).getId());
        holder.acadYear.setText(data.get(index).getAcadYear());
        holder.classId.setText(data.get(index).getClassId());
        holder.className.setText(data.get(index).getClassName());
        holder.feeHeadId.setText(data.get(index).getFeeHeadId());
        holder.feeHeadName.setText(data.get(index).getFeeHeadName());
        holder.feeRate.setText(data.get(index).getFeeRate());

        return convertView;
    }

    /**
     * Caches the eight TextViews of one row so getView looks them up only once per inflated view.
     */
    private class ViewHolder{
        TextView sn, id, acadYear, classId, className, feeHeadId, feeHeadName, feeRate;
    }
}
