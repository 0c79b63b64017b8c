/*
 * Feeds a list of ModelMahina records to an Android list widget, one row per record, showing
 * mahinaId and mahina in two TextViews of the bill_generate_mahina_list layout. It keeps a
 * reference to the caller's list, not a copy, and uses the same ViewHolder-as-tag pattern as the
 * fee head adapter, so lookups happen only when a row is first inflated.
 */
package com.example.adminschool.billing.billgenerate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class BillGenerateMahinaAdapter extends BaseAdapter {
    private LayoutInflater inflater ;
    private ArrayList<ModelMahina> data;

    public BillGenerateMahinaAdapter(Context context, ArrayList<ModelMahina> data) {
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
        // The position is returned as the id, so ids follow list order rather than mahinaId.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without attaching, since the list widget attaches the returned row.
            convertView = inflater.inflate(R.layout.bill_generate_mahina_list,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.mahinaId = (TextView) convertView.findViewById(R.id.mahina_id);
            viewHolder.mahina = (TextView) convertView.findViewById(R.id.mahina);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are reset on every call so a reused row shows only the current record.
        viewHolder.mahinaId.setText(data.get(position).getMahinaId());
        viewHolder.mahina.setText(data.get(position).getMahina());
        return convertView;
    }
    private class ViewHolder
    {
        TextView mahinaId, mahina;
    }
}
