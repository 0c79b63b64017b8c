/*
 * Binds a list of certificate issue records to list rows for an AdapterView. Each row is inflated
 * from the certificate issue list layout once, and its twenty text views are looked up and cached
 * in a ViewHolder stored as the view's tag. Recycled rows reuse that holder, so each bind only
 * copies the record's twenty string fields into the cached views. Row count, items and ids come
 * straight from the list passed in, which the adapter holds by reference.
 */
package com.example.adminschool.examination.certificateissue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class CertificateIssueListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference and not copied, so changes to the caller's list appear only after the
     * adapter is told its data changed.
     */
    private ArrayList<ModelCertificateIssueList> data;

    public CertificateIssueListAdapter(Context applicationContext, ArrayList<ModelCertificateIssueList> data) {
        this.data = data;
        // This one inflater, built from the given context, is reused for every new row.
        inflater = LayoutInflater.from(applicationContext);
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
        // The position doubles as the id, so ids run from 0 to count minus 1 and shift whenever
        // the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is built and its
        // holder is attached as the tag. A recycled row already carries the holder it was built
        // with, so the lookups are skipped.
        if (convertView == null) {
            // Passing the parent gives the row its layout params, and false leaves attaching the
            // row to the list itself.
            view = inflater.inflate(R.layout.certificate_issue_list, parent, false);
            holder = new ViewHolder();
            holder.id = (TextView) view.findViewById(R.id.id);
            holder.registrationNo = (TextView) view.findViewById(R.id.registrationNo);
            holder.symbolNo = (TextView) view.findViewById(R.id.symbolNo);
            holder.studentName = (TextView) view.findViewById(R.id.stdName);
            holder.sessionFrom = (TextView) view.findViewById(R.id.sessionFrom);
            holder.sessionTo = (TextView) view.findViewById(R.id.sessionTo);
            holder.gpa = (TextView) view.findViewById(R.id.gpa);
            holder.dobBs = (TextView) view.findViewById(R.id.dobBs);
            holder.issueDateBs = (TextView) view.findViewById(R.id.issueDateBs);
            holder.examName = (TextView) view.findViewById(R.id.examName);
            holder.examBoard = (TextView) view.findViewById(R.id.examBoard);
            holder.className = (TextView) view.findViewById(R.id.className);
            holder.fatherName = (TextView) view.findViewById(R.id.fatherName);
            holder.stateNo = (TextView) view.findViewById(R.id.stateNo);
            holder.district = (TextView) view.findViewById(R.id.district);
            holder.vdcMpc = (TextView) view.findViewById(R.id.vdcMpc);
            holder.wardNo = (TextView) view.findViewById(R.id.wardNo);
            holder.certificateOfId = (TextView) view.findViewById(R.id.certificateOfId);
            holder.sex = (TextView) view.findViewById(R.id.sex);
            holder.admId = (TextView) view.findViewById(R.id.admId);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Every field is overwritten on each bind, so a recycled row never keeps text from the
        // record it showed before.
        holder.id.setText(data.get(position).getId());
        holder.registrationNo.setText(data.get(position).getRegistrationNo());
        holder.symbolNo.setText(data.get(position).getSymbolNo());
        holder.studentName.setText(data.get(position).getStudentName());
        holder.sessionFrom.setText(data.get(position).getSessionFrom());
        holder.sessionTo.setText(data.get(position).getSessionTo());
        holder.gpa.setText(data.get(position).getGPA());
        holder.dobBs.setText(data.get(position).getDobBs());
        holder.issueDateBs.setText(data.get(position).getIssueDateBs());
        holder.examName.setText(data.get(position).getExamName());
        holder.examBoard.setText(data.get(position).getExamBoard());
        holder.className.setText(data.get(position).getClassName());
        holder.fatherName.setText(data.get(position).getFatherName());
        holder.stateNo.setText(data.get(position).getStateNo());
        holder.district.setText(data.get(position).getDistrict());
        holder.vdcMpc.setText(data.get(position).getVdcMpc());
        holder.wardNo.setText(data.get(position).getWardNo());
        holder.certificateOfId.setText(data.get(position).getCertificateOfId());
        holder.sex.setText(data.get(position).getSex());
        holder.admId.setText(data.get(position).getAdmId());

        return view;
    }

    /**
     * Caches the row's text views so findViewById runs once per inflated row rather than on every
     * scroll.
     */
    private class ViewHolder {
        TextView id, registrationNo, symbolNo, studentName, sessionFrom, sessionTo, gpa, dobBs,issueDateBs,examName, examBoard,className,fatherName,stateNo, district,vdcMpc,wardNo,certificateOfId,sex,admId;
    }

}
