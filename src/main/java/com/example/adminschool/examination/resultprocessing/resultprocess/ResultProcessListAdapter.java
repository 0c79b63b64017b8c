/*
 * Turns a list of result rows into list items showing roll number, name, percentage and rank.
 * Inflated rows are reused through a ViewHolder kept in each view's tag. Once a row's done flag
 * equals "DONE", its rank text gets padding and a trailing icon: done_24px when the rank parses
 * above zero, close_24px otherwise.
 */
package com.example.adminschool.examination.resultprocessing.resultprocess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class ResultProcessListAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list itself, so the activity's later changes to that list
     * would show here.
     */
    private ArrayList<ModelResultProcessList> data = null;
    private LayoutInflater inflater;

    public ResultProcessListAdapter(Context context, ArrayList<ModelResultProcessList> data){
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
        // The position doubles as the id, because the rows carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Its TextViews are stored in the
        // tag so later calls skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.result_process_list,
                    parent, false);
            holder = new ViewHolder();
            holder.rollNo = view.findViewById(R.id.roll_no);
            holder.stdName = view.findViewById(R.id.std_name);
            holder.per = view.findViewById(R.id.per);
            holder.rank = view.findViewById(R.id.rank);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.rollNo.setText(data.get(position).getRollNo());
        holder.stdName.setText(data.get(position).getStdName());
        holder.per.setText(data.get(position).getPer());
        holder.rank.setText(data.get(position).getRank());

        if (data.get(position).getDone().equals("DONE")){
            holder.rank.setPadding(5,5,5,5);
            // On a DONE row the rank must parse as an int, or a NumberFormatException is thrown. A
            // rank of 0 or below gets the close icon.
            if (Integer.parseInt(data.get(position).getRank())>0){
                holder.rank.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.done_24px, 0);
            }else {
                holder.rank.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.close_24px, 0);
            }
        }

        return view;
    }

    private class ViewHolder {
        TextView rollNo;
        TextView stdName;
        TextView per;
        TextView rank;
    }
}
