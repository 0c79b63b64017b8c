/*
 * Binds a list of ModelClassSetupList rows to the class_setup_list layout, one row per entry,
 * setting ten TextViews from the model's getters. Each inflated row stores its TextViews in a
 * ViewHolder tag, so a recycled row skips the findViewById calls.
 */
package com.example.adminschool.adminmgnt.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class ClassSetupListAdapter extends BaseAdapter {

    /**
     * The caller's list itself is kept, so changes to it show after notifyDataSetChanged.
     */
    private ArrayList<ModelClassSetupList> data;
    private LayoutInflater inflater;

    public ClassSetupListAdapter(Context context, ArrayList<ModelClassSetupList> data) {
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
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // inflate with attachToRoot false uses the parent's layout params, while the ListView adds
        // the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.class_setup_list, parent, false);
            holder = new ViewHolder();

            holder.sn = convertView.findViewById(R.id.sn);
            holder.id = convertView.findViewById(R.id.id);
            holder.className = convertView.findViewById(R.id.className);
            holder.levelId = convertView.findViewById(R.id.levelId);
            holder.levelName = convertView.findViewById(R.id.levelName);
            holder.marksheetTypeId = convertView.findViewById(R.id.marksheetTypeId);
            holder.marksheetTypeName = convertView.findViewById(R.id.marksheetTypeName);
            holder.orgId = convertView.findViewById(R.id.orgId);
            holder.semesterSystem = convertView.findViewById(R.id.semesterSystem);
            holder.maintainFaculty = convertView.findViewById(R.id.maintainFaculty);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each call, so a recycled row never keeps text from the row it
        // showed before.
        holder.sn.setText(data.get(position).getSn());
        holder.id.setText(data.get(position).getId());
        holder.className.setText(data.get(position).getClassName());
        holder.levelId.setText(data.get(position).getLevelId());
        holder.levelName.setText(data.get(position).getLevelName());
        holder.marksheetTypeId.setText(data.get(position).getMarksheetId());
        holder.marksheetTypeName.setText(data.get(position).getMarksheetName());
        holder.orgId.setText(data.get(position).getOrgId());
        holder.semesterSystem.setText(data.get(position).getSemesterSystem());
        holder.maintainFaculty.setText(data.get(position).getMaintainFaculty());

        return convertView;
    }

    private class ViewHolder {
        TextView sn, id, className, levelId, levelName, marksheetTypeId, marksheetTypeName, orgId, semesterSystem, maintainFaculty;
    }
}
