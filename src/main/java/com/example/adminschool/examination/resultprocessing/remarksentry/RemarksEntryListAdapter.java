/*
 * Binds each ModelRemarksEntryList to a row showing the roll number, admission id and name, plus a
 * spinner over the row's remark choices. The spinner starts at the model's count and writes every
 * new selection back into count. Because of that, a row that is rebuilt later shows the last
 * choice made. A new row view is inflated on every getView call; convertView is not reused.
 */
package com.example.adminschool.examination.resultprocessing.remarksentry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Server;

import java.util.ArrayList;

public class RemarksEntryListAdapter extends BaseAdapter {

    private static final String apiGetRemarksId = Server.project_server[0] + "api/remarks/getRemarksId.php";

    /**
     * Held by reference, so selections change the caller's models in place.
     */
    private ArrayList<ModelRemarksEntryList> list;
    private Context context;
    LayoutInflater mInflater;

    public RemarksEntryListAdapter(Context context, ArrayList<ModelRemarksEntryList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView rollNo, admId, stdName;
        Spinner remarks;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RemarksEntryListAdapter.ViewHolder holder = new RemarksEntryListAdapter.ViewHolder();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = mInflater.inflate(R.layout.remarks_entry_list, null);

        holder.rollNo = (TextView) rowView.findViewById(R.id.roll_no);
        holder.admId = (TextView) rowView.findViewById(R.id.adm_id);
        holder.stdName = (TextView) rowView.findViewById(R.id.std_name);
        holder.remarks = (Spinner) rowView.findViewById(R.id.remarks);

        holder.rollNo.setText(list.get(position).getRollNo());
        holder.admId.setText(list.get(position).getAdmId());
        holder.stdName.setText(list.get(position).getStudentName());

        holder.remarks.setTag(position);

        // The spinner lists the model's remarks list as given. A null list here would leave the
        // spinner with no choices.
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, list.get(position).getRemarks());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.remarks.setAdapter(adapter);
        // count must be a valid index into the choices. The activity limits it to the range 0
        // through size minus 1.
        holder.remarks.setSelection(list.get(position).getCount());

        holder.remarks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int mposition, long id) {
                final ModelRemarksEntryList model = list.get(position);
                // Example: picking the third choice stores 2, which is the index restored the next
                // time this row is built.
                model.setCount(mposition);

                // Removing and re-inserting the same object at the same index leaves the list's
                // size and order unchanged.
                list.remove(position);
                list.add(position, model);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rowView.setTag(holder);

        return rowView;
    }

}
