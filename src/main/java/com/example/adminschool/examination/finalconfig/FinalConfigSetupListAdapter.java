/*
 * Shows final-exam configuration rows in the final_config_setup_list layout through
 * SetupListAdapter. The base class gets six view ids here and each row's six strings from
 * values().
 */
package com.example.adminschool.examination.finalconfig;

import android.content.Context;

import com.example.adminschool.R;
import com.example.adminschool.examination.SetupListAdapter;

import java.util.ArrayList;

public class FinalConfigSetupListAdapter extends SetupListAdapter<ModelFinalConfigSetupList> {

    public FinalConfigSetupListAdapter(Context context, ArrayList<ModelFinalConfigSetupList> data) {
        super(context, R.layout.final_config_setup_list, data,
                R.id.id, R.id.classId, R.id.className, R.id.examId, R.id.examName, R.id.percentage);
    }

    @Override
    protected String[] values(ModelFinalConfigSetupList row) {
        // Kept in the same order as the view ids passed to super, from id through percentage.
        return new String[]{row.getId(), row.getClassId(), row.getClassName(), row.getExamId(), row.getExamName(), row.getPer()};
    }
}
