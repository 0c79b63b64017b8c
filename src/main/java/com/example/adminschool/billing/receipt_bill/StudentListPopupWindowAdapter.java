package com.example.adminschool.billing.receipt_bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

/**
 * Renders ModelStudentList rows. It holds the caller's list itself, so changes to that list show
 * up only after the list view redraws.
 */
public class StudentListPopupWindowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ModelStudentList> data;

    public StudentListPopupWindowAdapter(Context context, ArrayList<ModelStudentList> list) {
        this.data = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // this method returns the size of our list.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // this method returns the item at the given position.
        return data.get(position);
    }


    @Override
    public long getItemId(int position) {
        // this method returns the position of our list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given. Passing attachToRoot as false
        // lets the ListView add the row itself.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.student_list_popup_window_list, parent, false);
            holder.admId = view.findViewById(R.id.adm_id);
            holder.rollNo = view.findViewById(R.id.roll_no);
            holder.stdName = view.findViewById(R.id.std_name);
            holder.section = view.findViewById(R.id.section);
            holder.address = view.findViewById(R.id.address);

            // keep the looked-up text views with the row for reuse.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field is set on each call, because a recycled row still shows the previous
        // student's text.
        holder.admId.setText(data.get(position).getAdmId());
        holder.rollNo.setText(data.get(position).getRollNo());
        holder.stdName.setText(data.get(position).getStdName());
        holder.section.setText(data.get(position).getSection());
        holder.address.setText(data.get(position).getAddress());
        return view;
    }

    // holds the text views of one list row.
    private class ViewHolder {
        TextView admId, rollNo, stdName, section, address;
    }


}
