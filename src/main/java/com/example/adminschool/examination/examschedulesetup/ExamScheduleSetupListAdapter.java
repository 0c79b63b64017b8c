/*
 * Shows one editable row per exam subject in a list view and writes each edit back into the list
 * it was given. getView inflates a new row, fills two labels and four input fields from the model
 * at that position, tags each input with the position, and only then attaches a text watcher to
 * each input. On any change, a watcher reads all six fields of its row, builds a new model and
 * replaces the list entry at the tagged position. The constructor's list is therefore shared state
 * that the caller can read back after the user has edited the rows.
 */
package com.example.adminschool.examination.examschedulesetup;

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

/**
 * Keeps a reference to the list it is given rather than a copy, so edits made through the rows
 * land in the caller's list, and the list's size sets the row count.
 */
public class ExamScheduleSetupListAdapter extends BaseAdapter {

    private ArrayList<ModelExamScheduleSetupList> list;
    private Context context;
    /**
     * Looked up from the context on every getView call rather than once in the constructor.
     */
    LayoutInflater mInflater;

    public ExamScheduleSetupListAdapter(Context context, ArrayList<ModelExamScheduleSetupList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as a boxed Integer, not the model at that position, so
        // callers who need the model must read it from the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A new holder and a new row are made on every call and the passed-in view is not reused,
        // so each row has its own widgets and its own four watchers.
        final ViewHolder holder = new ViewHolder();

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.exam_schedule_setup_list, null);

            holder.subjectId = (TextView) view.findViewById(R.id.subjectId);
            holder.subjectName = (TextView) view.findViewById(R.id.subjectName);
            holder.examDateBs = (EditText) view.findViewById(R.id.examDateBs);
            holder.creditHour = (EditText) view.findViewById(R.id.creditHour);
            holder.fullMark = (EditText) view.findViewById(R.id.fullMark);
            holder.passMark = (EditText) view.findViewById(R.id.passMark);

        holder.subjectId.setText(list.get(position).getSubjectId());
        holder.subjectName.setText(list.get(position).getSubjectName());

        // The tag records which list entry this field edits, and the watcher reads it back when
        // the text changes.
        holder.examDateBs.setTag(position);
        holder.examDateBs.setText(list.get(position).getExamDateBs());

        holder.creditHour.setTag(position);
        holder.creditHour.setText(list.get(position).getCreditHour());

        holder.fullMark.setTag(position);
        holder.fullMark.setText(list.get(position).getFullMark());

        holder.passMark.setTag(position);
        holder.passMark.setText(list.get(position).getPassMark());

        view.setTag(holder);

        // Watchers are attached only after every setText call above, so filling the row from the
        // model does not fire them and rewrite the entry from a half-filled row.
        holder.examDateBs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int position = (Integer) holder.examDateBs.getTag();

                TextView subjectId = holder.subjectId;
                TextView subjectName = holder.subjectName;
                EditText examDate = holder.examDateBs;
                EditText creditHour = holder.creditHour;
                EditText fullMark = holder.fullMark;
                EditText passMark = holder.passMark;

                // All six values come from the widgets, not from the model, so the new entry
                // matches whatever the row shows at the moment of the change.
                String subId = subjectId.getText().toString();
                String subNm = subjectName.getText().toString();
                String examDt = examDate.getText().toString();
                String crdHr  = creditHour.getText().toString();
                String fullMrk = fullMark.getText().toString();
                String passMrk = passMark.getText().toString();

                // A cleared exam date is stored as an empty string, and the other five values are
                // copied as shown, even when they are empty.
                if (examDt.length() > 0) {
                    ModelExamScheduleSetupList modelExamScheduleSetupList = new ModelExamScheduleSetupList(subId,subNm,examDt,crdHr,fullMrk,passMrk);
                    // Replaces the whole entry rather than calling setters, so any model object
                    // the caller held for this position is no longer in the list.
                    list.set(position, modelExamScheduleSetupList);
                } else {
                    ModelExamScheduleSetupList modelExamScheduleSetupList = new ModelExamScheduleSetupList(subId,subNm, "",crdHr,fullMrk,passMrk);
                    list.set(position, modelExamScheduleSetupList);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        holder.creditHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int position = (Integer) holder.creditHour.getTag();

                TextView subjectId = holder.subjectId;
                TextView subjectName = holder.subjectName;
                EditText examDate = holder.examDateBs;
                EditText creditHour = holder.creditHour;
                EditText fullMark = holder.fullMark;
                EditText passMark = holder.passMark;

                String subId = subjectId.getText().toString();
                String subNm = subjectName.getText().toString();
                String examDt = examDate.getText().toString();
                String crdHr  = creditHour.getText().toString();
                String fullMrk = fullMark.getText().toString();
                String passMrk = passMark.getText().toString();

                // A cleared credit hour is stored as "0" rather than as an empty string. For
                // example, deleting "3" leaves the entry with credit hour "0" while the field on
                // screen stays blank.
                if (crdHr.length() > 0) {
                    ModelExamScheduleSetupList modelExamScheduleSetupList = new ModelExamScheduleSetupList(subId,subNm,examDt,crdHr,fullMrk,passMrk);
                    list.set(position, modelExamScheduleSetupList);
                } else {
                    ModelExamScheduleSetupList modelExamScheduleSetupList = new ModelExamScheduleSetupList(subId,subNm, examDt,"0",fullMrk,passMrk);
                    list.set(position, modelExamScheduleSetupList);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        holder.fullMark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int position = (Integer) holder.fullMark.getTag();

                TextView subjectId = holder.subjectId;
                TextView subjectName = holder.subjectName;
                EditText examDate = holder.examDateBs;
                EditText creditHour = holder.creditHour;
                EditText fullMark = holder.fullMark;
                EditText passMark = holder.passMark;

                String subId = subjectId.getText().toString();
                String subNm = subjectName.getText().toString();
                String examDt = examDate.getText().toString();
                String crdHr  = creditHour.getText().toString();
                String fullMrk = fullMark.getText().toString();
                String passMrk = passMark.getText().toString();

                // Full mark follows the same rule: erasing "50" stores "0". Any other blank field,
                // such as an empty pass mark, is still copied as an empty string.
                if (fullMrk.length() > 0) {
                    ModelExamScheduleSetupList modelExamScheduleSetupList = new ModelExamScheduleSetupList(subId,subNm,examDt,crdHr,fullMrk,passMrk);
                    list.set(position, modelExamScheduleSetupList);
                } else {
                    ModelExamScheduleSetupList modelExamScheduleSetupList = new ModelExamScheduleSetupList(subId,subNm, examDt,crdHr,"0",passMrk);
                    list.set(position, modelExamScheduleSetupList);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        holder.passMark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int position = (Integer) holder.passMark.getTag();

                TextView subjectId = holder.subjectId;
                TextView subjectName = holder.subjectName;
                EditText examDate = holder.examDateBs;
                EditText creditHour = holder.creditHour;
                EditText fullMark = holder.fullMark;
                EditText passMark = holder.passMark;

                String subId = subjectId.getText().toString();
                String subNm = subjectName.getText().toString();
                String examDt = examDate.getText().toString();
                String crdHr  = creditHour.getText().toString();
                String fullMrk = fullMark.getText().toString();
                String passMrk = passMark.getText().toString();

                // Pass mark uses the same default. With credit "4", full "100" and the pass mark
                // cleared, the entry becomes credit "4", full "100", pass "0".
                if (passMrk.length() > 0) {
                    ModelExamScheduleSetupList modelExamScheduleSetupList = new ModelExamScheduleSetupList(subId,subNm,examDt,crdHr,fullMrk,passMrk);
                    list.set(position, modelExamScheduleSetupList);
                } else {
                    ModelExamScheduleSetupList modelExamScheduleSetupList = new ModelExamScheduleSetupList(subId,subNm, examDt,crdHr,fullMrk,"0");
                    list.set(position, modelExamScheduleSetupList);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;

    }

    /**
     * Groups the six widgets of one row so that each watcher can read its sibling fields when it
     * rebuilds the entry.
     */
    private class ViewHolder {
        TextView subjectId;
        TextView subjectName;
        EditText examDateBs;
        EditText creditHour;
        EditText fullMark;
        EditText passMark;
    }
}
