package com.example.adminschool.examination;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

//list of a setup screen: each row shows its model's values in the row layout's TextViews
public abstract class SetupListAdapter<T> extends ArrayAdapter<T> {
    private final int layout;
    private final int[] ids;

    /**
     * ids name the TextViews to fill, in order. values() must return at least ids.length strings
     * in that same order, or the loop runs past the end.
     */
    protected SetupListAdapter(Context context, int layout, List<T> data, int... ids) {
        super(context, layout, data);
        this.layout = layout;
        this.ids = ids;
    }

    //the row's values, in the order of the TextView ids
    protected abstract String[] values(T row);

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a fresh row is inflated. A recycled row already has this layout, since every row
        // uses it.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        String[] values = values(getItem(position));
        for (int i = 0; i < ids.length; i++) {
            ((TextView) view.findViewById(ids[i])).setText(values[i]);
        }
        return view;
    }
}
