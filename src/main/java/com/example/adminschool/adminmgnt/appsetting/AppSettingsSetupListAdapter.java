/*
 * Binds a list of app-setting rows to an AdapterView, showing each entry's id, setting name and
 * value in one app_settings_setup_list row. getView inflates a row only when it is given no
 * recycled view. It keeps the row's three TextViews in a ViewHolder stored in the view's tag, so
 * recycled rows skip the lookups.
 */
package com.example.adminschool.adminmgnt.appsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class AppSettingsSetupListAdapter extends BaseAdapter {

    /**
     * The caller's own list, not a copy, so changes to it appear after notifyDataSetChanged.
     */
    private ArrayList<ModelAppSettingsSetupList> data;
    private LayoutInflater inflater;

    public AppSettingsSetupListAdapter(Context context, ArrayList<ModelAppSettingsSetupList> data) {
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
        // The position serves as the id, so an id does not follow its item when the list changes
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_settings_setup_list, parent, false);
            holder = new ViewHolder();

            holder.id = convertView.findViewById(R.id.id);
            holder.settingName = convertView.findViewById(R.id.settingName);
            holder.value = convertView.findViewById(R.id.value);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three texts are set on every call, so a recycled row never keeps text from its
        // earlier item.
        holder.id.setText(data.get(position).getId());
        holder.settingName.setText(data.get(position).getSettingName());
        holder.value.setText(data.get(position).getValue());

        return convertView;
    }

    private class ViewHolder {
        TextView id, settingName, value;
    }
}
