/*
 * Shows each ModelAttendanceEntryList as a row with roll number, admission id, name and an
 * editable attendance field. Edits are written back into the list it was given, which is the same
 * list object the activity passed in. getView inflates a new row on every call, ignoring the
 * recycled view, and attaches a watcher that replaces the list entry at that row's position.
 * Because off-screen rows are rebuilt from the list, the list is what preserves edits while rows
 * scroll away.
 */
package com.example.adminschool.examination.resultprocessing.attendanceentry;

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

public class AttendanceEntryListAdapter extends BaseAdapter {

    private ArrayList<ModelAttendanceEntryList> list;
    LayoutInflater mInflater;
    private Context context;

    public AttendanceEntryListAdapter(Context context, ArrayList<ModelAttendanceEntryList> list) {
        this.context = context;
        this.list =  list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the model at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Inflating a new view every time means each attendance field carries exactly one watcher,
        // tied to one position.
        final ViewHolder holder = new ViewHolder();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.attendance_entry_list, null);

        holder.rollNo = view.findViewById(R.id.roll_no);
        holder.admId = view.findViewById(R.id.adm_id);
        holder.stdName = view.findViewById(R.id.std_name);
        holder.attendance = view.findViewById(R.id.attendance);

        holder.rollNo.setText(list.get(position).getRollNo());
        holder.admId.setText(list.get(position).getAdmId());
        holder.stdName.setText(list.get(position).getStudentName());
        // The position tag and the initial text are set before the watcher is attached, so filling
        // in the stored value does not trigger a write-back.
        holder.attendance.setTag(Integer.valueOf(position));
        holder.attendance.setText(list.get(position).getAttendance());
        view.setTag(holder);
        holder.attendance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tag gives the list index that this row's edits belong to.
                final int tempAttendance = ((Integer)holder.attendance.getTag()).intValue();
                TextView rollNoView = holder.rollNo;
                TextView admIdView = holder.admId;
                TextView stdNameView = holder.stdName;
                EditText attendanceView = holder.attendance;

                String rollNoStr = rollNoView.getText().toString();
                String admIdStr = admIdView.getText().toString();
                String stdNameStr = stdNameView.getText().toString();
                String attendanceStr = attendanceView.getText().toString();

                // A non-empty field is stored as typed. An empty field is stored as "0" while the
                // field itself stays blank; for example, clearing "18" leaves the list entry at
                // "0".
                if(attendanceStr.length() > 0) {
                    list.set(tempAttendance, new ModelAttendanceEntryList(rollNoStr, admIdStr, stdNameStr, attendanceStr));

                } else {
                    list.set(tempAttendance, new ModelAttendanceEntryList(rollNoStr, admIdStr, stdNameStr, "0"));

                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    private class ViewHolder {
        TextView rollNo;
        TextView admId;
        TextView stdName;
        EditText attendance;
    }

}
