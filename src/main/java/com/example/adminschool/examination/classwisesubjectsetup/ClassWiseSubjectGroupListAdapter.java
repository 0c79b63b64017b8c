/*
 * Binds subject-group rows to class_wise_subject_group_list_popup_window_list through
 * SetupListAdapter. The values method must return serial number, id and subject group in the same
 * order as the three view ids given to the constructor.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import android.content.Context;

import com.example.adminschool.R;
import com.example.adminschool.examination.SetupListAdapter;

import java.util.ArrayList;

public class ClassWiseSubjectGroupListAdapter extends SetupListAdapter<ModelClassWiseSubjectGroupList> {

    public ClassWiseSubjectGroupListAdapter(Context context, ArrayList<ModelClassWiseSubjectGroupList> data) {
        super(context, R.layout.class_wise_subject_group_list_popup_window_list, data, R.id.sn, R.id.id, R.id.subjectGroup);
    }

    @Override
    protected String[] values(ModelClassWiseSubjectGroupList row) {
        return new String[]{row.getSn(), row.getId(), row.getSubjectGroup()};
    }
}
