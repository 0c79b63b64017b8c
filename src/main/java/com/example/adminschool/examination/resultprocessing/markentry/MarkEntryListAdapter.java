/*
 * Backs the mark entry ListView with a list of ModelMarkEntryList rows, showing each student's
 * roll number, admission id, name and mark. Stored codes -1 and -2 are shown as "A" and "E". Each
 * edit in a mark field writes a new model object back into the list at that row's position, so
 * rows rebuilt later show the edited text.
 */
package com.example.adminschool.examination.resultprocessing.markentry;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class MarkEntryListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModelMarkEntryList> list;
    LayoutInflater mInflater;

    public MarkEntryListAdapter(Context context, ArrayList<ModelMarkEntryList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself, not the model object.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * Inflates a new row on every call and ignores the view passed in, so each row gets its own
     * holder and its own text watcher. The Integer tag on obtMark records which list index that
     * watcher updates.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final ViewHolder holder = new ViewHolder();

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = mInflater.inflate(R.layout.mark_entry_list, null);

        holder.rollNo = (TextView) rowView.findViewById(R.id.roll_no);
        holder.admId = (TextView) rowView.findViewById(R.id.adm_id);
        holder.stdName = (TextView) rowView.findViewById(R.id.std_name);
        holder.obtMark = (EditText) rowView.findViewById(R.id.obt_mark);

        holder.rollNo.setText(list.get(position).getRollNo());
        holder.admId.setText(list.get(position).getAdmId());
        holder.stdName.setText(list.get(position).getStudentName());
        holder.obtMark.setTag(Integer.valueOf(position));

        // -1 is shown as "A" (absent), -2 as "E"
        String mark = list.get(position).getObtMark();
        if (mark.equals("-1")) {
            mark = "A";
        } else if (mark.equals("-2")) {
            mark = "E";
        } else {
            mark = list.get(position).getObtMark();
        }

        holder.obtMark.setText(mark);

        rowView.setTag(holder);

        // The watcher is added after setText, so filling the field here does not write back to the
        // list.
        holder.obtMark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int pos = (Integer) holder.obtMark.getTag();
                TextView rollNo = holder.rollNo;
                TextView admId = holder.admId;
                TextView stdName = holder.stdName;
                EditText obtMark = holder.obtMark;

                String roll_no = rollNo.getText().toString();
                String adm_id = admId.getText().toString();
                String std_name = stdName.getText().toString();
                String obt_mark = obtMark.getText().toString();

                // An empty field is stored as "0". Other edits are stored as typed, so typing "A"
                // keeps "A" in the model rather than "-1". A rebuilt row then shows "A" again,
                // because only "-1" and "-2" are mapped.
                if (obt_mark.length() > 0) {
                    list.set(pos, new ModelMarkEntryList(roll_no, adm_id, std_name, obt_mark));
                } else {
                    list.set(pos, new ModelMarkEntryList(roll_no, adm_id, std_name, "0"));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return rowView;
    }

    private class ViewHolder {
        TextView rollNo;
        TextView admId;
        TextView stdName;
        EditText obtMark;
    }


}
