/*
 * An ArrayAdapter over ModelAcDescription rows that inflates the layout resource given to the
 * constructor for each position and returns that row as the layout defines it.
 */
package com.example.adminschool.accountmgnt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class TableHelper extends ArrayAdapter<ModelAcDescription> {
    private ArrayList<ModelAcDescription> modelAcDescriptions;
    private LayoutInflater mInflater;
    private int mViewResourceId;

    public TableHelper(Context context,int resource, ArrayList<ModelAcDescription> tp) {
        super(context, resource, tp);
        this.modelAcDescriptions = tp;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is replaced on every call, so no row view is recycled. A position outside
        // the list makes get throw IndexOutOfBoundsException.
        convertView = mInflater.inflate(mViewResourceId, null);

        ModelAcDescription ac = modelAcDescriptions.get(position);

        return convertView;
    }
}
