/*
 * Binds a list of ModelFeeHeadSetupList records to rows of the fee_head_setup_list layout, one row
 * per record in list order. Rows are recycled. A new row is inflated only when the list view
 * passes no convertView, and that row's TextViews are cached in a ViewHolder stored as its tag.
 */
package com.example.adminschool.adminmgnt.feehead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class FeeHeadSetupListAdapter extends BaseAdapter {

    private ArrayList<ModelFeeHeadSetupList> data;
    private LayoutInflater inflater;
    /**
     * Keeps the given list itself rather than a copy, so changes to it appear once the list view
     * redraws.
     */
    public FeeHeadSetupListAdapter(Context context, ArrayList<ModelFeeHeadSetupList> data){
        this.data = data;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount(){
        return data.size();
    }

    @Override
    public Object getItem(int position){
        return data.get(position);
    }

    /**
     * Returns the row position as the id, not the record's id field.
     */
    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder ;

        // Passing attachToRoot as false lets the list view attach the row itself.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.fee_head_setup_list,parent,false);
            holder = new ViewHolder();
            holder.sn = (TextView) convertView.findViewById(R.id.sn);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.aliasName= (TextView) convertView.findViewById(R.id.aliasName);
            holder.feeHead = (TextView) convertView.findViewById(R.id.feeHead);
            holder.feeType = (TextView) convertView.findViewById(R.id.feeType);
            holder.isTaxable = (TextView) convertView.findViewById(R.id.isTaxable);
            holder.billableDesc = (TextView) convertView.findViewById(R.id.billableDesc);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Every text is set on each call, whether the row is new or recycled, so a reused row
        // never shows values from its previous record.
        holder.sn.setText(data.get(position).getSn());
        holder.id.setText(data.get(position).getId());
        holder.aliasName.setText(data.get(position).getAliasName());
        holder.feeHead.setText(data.get(position).getFeeHead());
        holder.feeType.setText(data.get(position).getFeeType());
        holder.isTaxable.setText(data.get(position).getIsTaxable());
        holder.billableDesc.setText(data.get(position).getBillableDesc());

        return convertView;
    }


    /**
     * Caches the seven row TextViews so findViewById runs only once per inflated row.
     */
    private class ViewHolder{
        TextView sn;
        TextView id;
        TextView aliasName;
        TextView feeHead;
        TextView feeType;
        TextView isTaxable;
        TextView billableDesc;

    }
}
