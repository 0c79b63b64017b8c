/*
 * Shows the journal voucher screen in landscape with a ListView of editable journal rows, starting
 * from one blank row built by addGrid.
 */
package com.example.adminschool.accountmgnt.journal;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.R;
import com.example.adminschool.accountmgnt.JournalListAdapter;
import com.example.adminschool.accountmgnt.ModelAcDescription;
import com.example.adminschool.accountmgnt.TableHelper;

import java.util.ArrayList;

public class JournalVoucherActivity extends AppCompatActivity {
    private ImageButton btnAdd;
    private TableHelper helper;
    /**
     * Public and static so that JournalListAdapter's add button can rebuild it. addGrid assigns a
     * new list each time, so any adapter created earlier keeps the old object.
     */
    public static ArrayList<ModelAcDescription> acDescriptions;
    private ListView journal_listview;
    private JournalListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal_voucher);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        journal_listview = (ListView) findViewById(R.id.journal_listview);
        addGrid();

        btnAdd = (ImageButton) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addGrid runs only when the list shows no rows, such as after the last row has
                // been deleted.
                if (journal_listview.getCount() > 0) {
                } else {
                    addGrid();
                }
            }
        });
    }
    private void addGrid() {
        // The blank five-field row gives the user one row to fill before any add click.
        acDescriptions = new ArrayList<ModelAcDescription>();
        acDescriptions.add(new ModelAcDescription("", "", "",""
                ,""));
        adapter = new JournalListAdapter(getApplicationContext(), acDescriptions);
        journal_listview.setAdapter(adapter);
    }
}
