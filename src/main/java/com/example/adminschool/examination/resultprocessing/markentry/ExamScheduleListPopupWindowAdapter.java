/*
 * Feeds the popup's subject list, turning each schedule entry into a row showing subject id, name,
 * full mark and pass mark. Rows are recycled through a ViewHolder stored in the view tag, and item
 * ids are simply list positions.
 */
package com.example.adminschool.examination.resultprocessing.markentry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class ExamScheduleListPopupWindowAdapter extends BaseAdapter{
    private ArrayList<ModelExamScheduleList> data;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself, so positions reported by the ListView index the same entries
     * the caller holds.
     */
    public ExamScheduleListPopupWindowAdapter(Context context, ArrayList<ModelExamScheduleList> data){
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int i) {
        return this.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder, so the four TextView lookups happen only
        // once per inflated row.
        if(view == null){
            view = this.inflater.inflate(R.layout.exam_schedule_list_popup_window_list,viewGroup,false);
            holder = new ViewHolder();
            holder.subId = (TextView)view.findViewById(R.id.subject_id);
            holder.subName = (TextView)view.findViewById(R.id.subject_name);
            holder.fullMark = (TextView) view.findViewById(R.id.full_mark);
            holder.passMark = (TextView) view.findViewById(R.id.pass_mark);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        holder.subId.setText(this.data.get(i).getSubjectId());
        holder.subName.setText(this.data.get(i).getSubjectName());
        holder.fullMark.setText(this.data.get(i).getFullMark());
        holder.passMark.setText(this.data.get(i).getPassMark());
        return view;
    }

    private class ViewHolder{
        TextView subId,subName,fullMark,passMark;
    }
}
