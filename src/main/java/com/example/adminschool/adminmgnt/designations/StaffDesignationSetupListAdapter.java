/*
 * Feeds an AdapterView from a list of ModelStaffDesignationSetupList rows. A row view is inflated
 * from staff_designation_setup_list only when none is offered for reuse, with its four TextViews
 * looked up once and cached in a ViewHolder kept as the view's tag. Every getView call then
 * refills those TextViews, so a recycled view shows the values of its new position.
 */
package com.example.adminschool.adminmgnt.designations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class StaffDesignationSetupListAdapter extends BaseAdapter {

    /**
     * The caller's list itself is kept, so the count and the rows follow whatever that list holds
     * when they are asked for.
     */
    private ArrayList<ModelStaffDesignationSetupList> data;
    private LayoutInflater inflater;
    public StaffDesignationSetupListAdapter(Context context, ArrayList<ModelStaffDesignationSetupList> data){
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

    @Override
    public long getItemId(int position){
        // The position doubles as the id, so an item's id changes whenever the list's order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;

        // A null convertView means no row can be reused: the new one is inflated with attachToRoot
        // false so that the parent adds it itself, and its lookups are cached; otherwise the
        // holder saved in the tag is reused.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.staff_designation_setup_list,parent,false);
            holder = new ViewHolder();
            holder.sn = (TextView) convertView.findViewById(R.id.sn);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.designation = (TextView) convertView.findViewById(R.id.designation);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.sn.setText(data.get(position).getSn());
        holder.id.setText(data.get(position).getId());
        holder.designation.setText(data.get(position).getDesignation());
        holder.status.setText(data.get(position).getStatus());

        return convertView;
    }


    private class ViewHolder{
        TextView sn;
        TextView id;
        TextView designation;
        TextView status;
    }
}
