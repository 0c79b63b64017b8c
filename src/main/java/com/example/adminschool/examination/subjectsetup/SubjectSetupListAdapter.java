/*
 * Feeds a list widget with one row per ModelSubjectSetupList, reusing recycled row views through a
 * ViewHolder stored in each view's tag. The row position doubles as the item id.
 */
package com.example.adminschool.examination.subjectsetup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class SubjectSetupListAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied; getCount and getView read it on every call.
     */
    private ArrayList<ModelSubjectSetupList> data;
    private LayoutInflater inflater;


    public SubjectSetupListAdapter(Context context, ArrayList<ModelSubjectSetupList> data){
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Because the position is the id, ids shift when the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so a new one is inflated and its
        // TextViews are cached; attachToRoot false leaves adding the row to the list itself.
        if(view == null){
            //Layout is inflated only at the first time
            view = inflater.inflate(R.layout.subject_setup_list, viewGroup, false);
            holder = new ViewHolder();
            holder.sn = view.findViewById(R.id.sn);
            holder.id = view.findViewById(R.id.id);
            holder.code = view.findViewById(R.id.code);
            holder.subjectName = view.findViewById(R.id.subjectName);
            holder.shortName = view.findViewById(R.id.shortName);
            holder.isPrimary = view.findViewById(R.id.isPrimary);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        //Bind the value
        holder.sn.setText(data.get(i).getSn());
        holder.id.setText(data.get(i).getId());
        holder.code.setText(data.get(i).getCode());
        holder.subjectName.setText(data.get(i).getSubjectName());
        holder.shortName.setText(data.get(i).getShortName());
        // Only "1" shows Yes; "0", an empty string or any other value shows No.
        holder.isPrimary.setText(data.get(i).getIsPrimary().equals("1")?"Yes":"No");
        return view;
    }


    private class ViewHolder{
        TextView sn;
        TextView id;
        TextView code;
        TextView subjectName;
        TextView shortName;
        TextView isPrimary;

    }


}
