/*
 * Adapter that turns ModelBusstop records into busstop_format rows for BusstopActivity's list,
 * setting the id, bus id, stop name and rate on each row.
 */
package com.example.adminschool.busstop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class BusstopHelper extends ArrayAdapter<ModelBusstop> {
    private LayoutInflater mInflater;
    private ArrayList<ModelBusstop> modelBusstop;
    /**
     * Layout inflated for every row, passed in as the second constructor argument.
     */
    private int mViewResourceId;

    public BusstopHelper(Context context, int textViewResourceId, ArrayList<ModelBusstop> modelBusstops) {
        super(context, textViewResourceId, modelBusstops);
        this.modelBusstop = modelBusstops;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    /**
     * Inflates a new row on every call instead of reusing convertView, so a row never carries
     * stale values. Null fields leave the layout's default text. BusstopActivity reads these
     * TextView ids back when a row's context menu is used, so the ids must stay in step.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(mViewResourceId, null);
        ModelBusstop modelBusstops = modelBusstop.get(position);
        convertView.setLongClickable(true);
        if (modelBusstops != null) {
            TextView txtId  = convertView.findViewById(R.id.txtId);
            TextView txtBusId = convertView.findViewById(R.id.txtBusId);
            TextView txtStopName= convertView.findViewById(R.id.txtStopName);
            TextView txtRate = convertView.findViewById(R.id.txtRate);

            if (modelBusstops.getId() != null)
                txtId.setText(modelBusstops.getId());

            if (modelBusstops.getBus_id() != null)
                txtBusId.setText(modelBusstops.getBus_id());

            if (modelBusstops.getStop_name() != null)
                txtStopName.setText(modelBusstops.getStop_name());

            if (modelBusstops.getRate() != null)
                txtRate.setText(modelBusstops.getRate());
        }
        return convertView;
    }
}
