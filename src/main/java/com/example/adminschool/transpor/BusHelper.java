/*
 * Adapter that shows each ModelBus as one row of the given layout, writing its id to txtID and its
 * name to txtBusName; BusActivity reads these two views back when a row's context menu is used.
 */
package com.example.adminschool.transpor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class BusHelper extends ArrayAdapter<ModelBus> {

    private LayoutInflater mInflater;
    private ArrayList<ModelBus> modelBus;
    private int mViewResourceId;

    public BusHelper(Context context, int textViewResourceId, ArrayList<ModelBus> users) {
        super(context, textViewResourceId, users);
        this.modelBus = users;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; any recycled convertView passed in is ignored.
        convertView = mInflater.inflate(mViewResourceId, null);
        ModelBus mb = modelBus.get(position);
        // Long-clickable so the context menu registered by BusActivity can open on the row.
        convertView.setLongClickable(true);

        if (mb != null) {
            TextView t2 = convertView.findViewById(R.id.txtID);
            TextView t3 = convertView.findViewById(R.id.txtBusName);

            // A null id or name leaves that view with the layout's own text.
            if (mb.getId() != null) {
                t2.setText(mb.getId());
            }
            if (mb.getBus_name() != null) {
                t3.setText(mb.getBus_name());
            }

        }
        return convertView;
    }

}
