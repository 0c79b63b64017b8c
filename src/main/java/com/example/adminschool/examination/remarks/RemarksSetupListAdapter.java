/*
 * Shows remark rows in the remarks_setup_list layout through SetupListAdapter, which gets three
 * view ids here and each row's values from values().
 */
package com.example.adminschool.examination.remarks;

import android.content.Context;

import com.example.adminschool.R;
import com.example.adminschool.examination.SetupListAdapter;

import java.util.ArrayList;

public class RemarksSetupListAdapter extends SetupListAdapter<ModelRemarksSetupList> {

    public RemarksSetupListAdapter(Context context, ArrayList<ModelRemarksSetupList> data) {
        super(context, R.layout.remarks_setup_list, data, R.id.id, R.id.remarks, R.id.status);
    }

    @Override
    protected String[] values(ModelRemarksSetupList row) {
        // Same order as the ids given to super: id, remark, status.
        return new String[]{row.getId(), row.getRemarks(), row.getStatus()};
    }
}
