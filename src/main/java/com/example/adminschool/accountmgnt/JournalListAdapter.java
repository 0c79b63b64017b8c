/*
 * Binds each ModelAcDescription in list to an editable journal row. Each row gets a watcher that
 * writes every edit in its four edit fields back into list as a new model. The add button
 * snapshots all rows to JSON, rebuilds the static JournalVoucherActivity.acDescriptions from that
 * snapshot plus one blank row, and binds a new adapter. The delete button removes its row and
 * redraws. An adapter built from that static list shares the same list object with it.
 */
package com.example.adminschool.accountmgnt;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.accountmgnt.journal.JournalVoucherActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JournalListAdapter extends BaseAdapter {
    private ArrayList<ModelAcDescription> list;
    private Context context;
    LayoutInflater mInflater;
    /**
     * Holds the row most recently inflated by getView.
     */
    private View currentView;

    public JournalListAdapter(Context context, ArrayList<ModelAcDescription> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as a boxed Integer, not the row model; row data is read through
        // list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // convertView is never reused, so each call inflates a new row and builds a new holder.
        // Edits on a row that scrolled away survive only because the watcher already copied them
        // into list.
        final ViewHolder holder = new ViewHolder();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.journal_adapter_table, null);
        currentView = v;

        holder.aliasName = (EditText) v.findViewById(R.id.alias_name);
        // Each widget is tagged with its position i so that listeners can find their row. The
        // watcher reads the narration tag and the delete button reads its own tag.
        holder.aliasName.setTag(i);
        holder.acDescription = (TextView) v.findViewById(R.id.ac_description);
        holder.narration = (EditText) v.findViewById(R.id.ac_narration);
        holder.narration.setTag(i);
        holder.debit = (EditText) v.findViewById(R.id.debit);
        holder.debit.setTag(i);
        holder.credit = (EditText) v.findViewById(R.id.credit);
        holder.credit.setTag(i);
        holder.add = (ImageButton) v.findViewById(R.id.add);
        holder.add.setTag(i);
        holder.delete = (ImageButton) v.findViewById(R.id.delete);
        holder.delete.setTag(i);
        v.setTag(holder);
        // Fields are filled before the watchers are attached below, so populating the row does not
        // fire them and rewrite the list entry.
        holder.aliasName.setText(list.get(i).getAliasName());
        holder.acDescription.setText(list.get(i).getAcDescription());
        holder.narration.setText(list.get(i).getNarration());
        holder.debit.setText(list.get(i).getDebit());
        holder.credit.setText(list.get(i).getCredit());

        TextWatcher rowWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int position = (int) holder.narration.getTag();
                TextView t1 = holder.acDescription;
                EditText t2 = holder.narration;
                EditText t3 = holder.debit;
                EditText t4 = holder.credit;
                String t0 = holder.aliasName.getText().toString();
                String t1S = t1.getText().toString();
                String t2S = t2.getText().toString();
                String t3S = t3.getText().toString();
                String t4S = t4.getText().toString();

                list.set(position, new ModelAcDescription(t0, t1S, t2S, t3S, t4S));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.narration.addTextChangedListener(rowWatcher);
        holder.aliasName.addTextChangedListener(rowWatcher);
        holder.debit.addTextChangedListener(rowWatcher);
        holder.credit.addTextChangedListener(rowWatcher);

    holder.add.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Climbs exactly five parents from the button to the ancestor that contains
            // journal_listview. If the row or list layout is nested to a different depth, p5
            // becomes another view and findViewById may return null.
            View p1 = (View) v.getParent();
            View p2 = (View) p1.getParent();
            View p3 = (View) p2.getParent();
            View p4 = (View) p3.getParent();
            View p5 = (View) p4.getParent();
            ListView l = (ListView) p5.findViewById(R.id.journal_listview);
            JSONArray jSONArray = new JSONArray();
            // Every position, visible or not, is serialized into a JSON object with five keys.
            // Off-screen rows are rebuilt by getViewByPosition from list, so their values come
            // from the model rather than from a live widget.
            for (int i = 0; i < l.getCount(); i++){
                JSONObject jsonObject = new JSONObject();
                View sample = getViewByPosition(i, l);
                EditText sample_aliasname = sample.findViewById(R.id.alias_name);
                TextView sample_acDescription = sample.findViewById(R.id.ac_description);
                EditText sample_narration = sample.findViewById(R.id.ac_narration);
                EditText sample_debit = sample.findViewById(R.id.debit);
                EditText sample_credit = sample.findViewById(R.id.credit);
                String sample_in_alias = sample_aliasname.getText().toString();
                String sample_in_acDescription = sample_acDescription.getText().toString();
                String sample_in_narration = sample_narration.getText().toString();
                String sample_in_debit = sample_debit.getText().toString();
                String sample_in_credit = sample_credit.getText().toString();
                try {
                    jsonObject.put("alias_name", sample_in_alias);
                    jsonObject.put("ac_description", sample_in_acDescription);
                    jsonObject.put("ac_narration", sample_in_narration);
                    jsonObject.put("ac_debit", sample_in_debit);
                    jsonObject.put("ac_credit", sample_in_credit);
                    jSONArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
                // The JSON snapshot must be complete before this clear, because acDescriptions may
                // be the same list this adapter reads off-screen rows from. A row whose JSON put
                // or get fails is left out of the rebuilt list.
                JournalVoucherActivity.acDescriptions.clear();
                for (int j=0; j<jSONArray.length(); j++){
                    try {
                        JSONObject jsonObject = (JSONObject) jSONArray.get(j);
                        String alias_name = jsonObject.getString("alias_name");
                        String ac_description = jsonObject.getString("ac_description");
                        String ac_narration = jsonObject.getString("ac_narration");
                        String ac_debit = jsonObject.getString("ac_debit");
                        String ac_credit = jsonObject.getString("ac_credit");
                        JournalVoucherActivity.acDescriptions.add(new ModelAcDescription(alias_name, ac_description, ac_narration,
                                ac_debit, ac_credit));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // A blank row is appended last. For example, two filled rows become three with the
                // third empty, and a new adapter over the rebuilt list replaces this one.
                JournalVoucherActivity.acDescriptions.add(new ModelAcDescription("", "", "",""
                                ,""));

                ListView listView= (ListView)l;
                JournalListAdapter adapter = new JournalListAdapter(context, JournalVoucherActivity.acDescriptions);
                listView.setAdapter(adapter);
        }
    });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row at this button's tagged position. notifyDataSetChanged makes the
                // ListView call getView again, so each remaining row is re-inflated with its new
                // position as its tag. Deleting the only row leaves the list empty.
                int position = (int) v.getTag();
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        return v;
    }

    /**
     * Returns the live child when pos is on screen and otherwise builds a detached row through the
     * adapter. For example, with first visible position 3 and four children the range is 3 to 6:
     * pos 5 maps to child index 2, while pos 8 calls getView(8, null, listView).
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Groups one row's widgets so the anonymous listeners can reach them through the final holder,
     * and is also set as the row view's tag.
     */
    private class ViewHolder{
        EditText aliasName,narration,debit,credit;
        TextView acDescription;
        ImageButton add,delete;

    }
}
