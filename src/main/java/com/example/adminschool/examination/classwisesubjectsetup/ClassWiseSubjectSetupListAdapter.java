/*
 * Binds a list of class-wise subject rows to list items, one row per entry, using the
 * class_wise_subject_setup_list layout. Row views are reused: a ViewHolder stored in each view's
 * tag holds its nine TextViews, so the lookups run only when a row is first inflated.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class ClassWiseSubjectSetupListAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied, so changes to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<ModelClassWiseSubjectSetupList> data;
    private LayoutInflater inflater;

    public ClassWiseSubjectSetupListAdapter(Context context, ArrayList<ModelClassWiseSubjectSetupList> data) {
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
        // The row position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Only a fresh row is inflated and searched for its TextViews. A recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            // Passing false inflates the row with the list's layout parameters without adding it
            // to the list, which the adapter view does itself.
            convertView = inflater.inflate(R.layout.class_wise_subject_setup_list, parent, false);

            holder = new ViewHolder();

            //Get TextView Id
            holder.sn = convertView.findViewById(R.id.sn);
            holder.id = convertView.findViewById(R.id.id);
            holder.subjectId = convertView.findViewById(R.id.subjectId);
            holder.subjectName = convertView.findViewById(R.id.subjectName);
            holder.subjectGroupId = convertView.findViewById(R.id.subjectGroupId);
            holder.subjectGroup = convertView.findViewById(R.id.subjectGroup);
            holder.classId = convertView.findViewById(R.id.classId);
            holder.className = convertView.findViewById(R.id.className);
            holder.facultyId = convertView.findViewById(R.id.facultyId);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Set Datasheet Values According to Id
        //Set datasheet sn
        holder.sn.setText(data.get(position).getSn());
        //Set datasheet id
        holder.id.setText(data.get(position).getId());
        //Set datasheet subjectId
        holder.subjectId.setText(data.get(position).getSubjectId());
        //Set datasheet subjectName
        holder.subjectName.setText(data.get(position).getSubjectName());
        //Set datasheet subjectGroupId
        holder.subjectGroupId.setText(data.get(position).getSubjectGroupId());
        //Set datasheet subjectGroup
        holder.subjectGroup.setText(data.get(position).getSubjectGroup());
        //Set datasheet classId
        holder.classId.setText(data.get(position).getClassId());
        //Set datasheet className
        holder.className.setText(data.get(position).getClassName());
        //Set datasheet facultyId
        holder.facultyId.setText(data.get(position).getFacultyId());
        //End Set Datasheet

        return convertView;
    }

    private class ViewHolder {
        TextView sn,id,subjectId,subjectName,subjectGroupId,subjectGroup,classId,className,facultyId;
    }
}
