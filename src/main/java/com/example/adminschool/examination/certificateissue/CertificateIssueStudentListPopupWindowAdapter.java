package com.example.adminschool.examination.certificateissue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

/**
 * Rows of the student list opened from the certificate form: academic year, admission id, student
 * name and class, one row per model.
 */
public class CertificateIssueStudentListPopupWindowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ModelCertificateIssueStudentList> data;

    public CertificateIssueStudentListPopupWindowAdapter(Context context, ArrayList<ModelCertificateIssueStudentList> list) {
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
        // A fresh row looks up its four TextViews once and keeps them in its tag. A recycled row
        // reads them back.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.certificate_issue_student_list_popup_window_list, parent, false);
            holder.acadYear = view.findViewById(R.id.acad_year);
            holder.admId = view.findViewById(R.id.adm_id);
            holder.stdName = view.findViewById(R.id.std_name);
            holder.className = view.findViewById(R.id.class_name);

            // keep the looked-up text views with the row for reuse.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // All four values are set on every call, so a recycled row keeps no text from its previous
        // student.
        holder.acadYear.setText(data.get(position).getAcadYear());
        holder.admId.setText(data.get(position).getAdmId());
        holder.stdName.setText(data.get(position).getStudentName());
        holder.className.setText(data.get(position).getClassName());
        return view;
    }

    // holds the text views of one list row.
    private class ViewHolder {
        TextView acadYear, admId, stdName, className;
    }


}
