/*
 * Binds exam setup rows to the exam_setup_list layout through SetupListAdapter. The values method
 * returns serial number, id and examination in the order of the three view ids passed to the
 * constructor.
 */
package com.example.adminschool.examination.examsetup;

import android.content.Context;

import com.example.adminschool.R;
import com.example.adminschool.examination.SetupListAdapter;

import java.util.List;

public class ExamSetupListAdapter extends SetupListAdapter<ModelExamSetupList> {

    public ExamSetupListAdapter(Context context, List<ModelExamSetupList> data) {
        super(context, R.layout.exam_setup_list, data, R.id.sn, R.id.id, R.id.examination);
    }

    @Override
    protected String[] values(ModelExamSetupList row) {
        return new String[]{row.getSn(), row.getId(), row.getExamination()};
    }
}
