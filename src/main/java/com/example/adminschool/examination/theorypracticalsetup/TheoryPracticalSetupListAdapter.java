/*
 * Shows theory and practical pairings in the theory_practical_setup_list layout through
 * SetupListAdapter, which gets six view ids here.
 */
package com.example.adminschool.examination.theorypracticalsetup;

import android.content.Context;

import com.example.adminschool.R;
import com.example.adminschool.examination.SetupListAdapter;

import java.util.ArrayList;

public class TheoryPracticalSetupListAdapter extends SetupListAdapter<ModelTheoryPracticalSetupList> {

    public TheoryPracticalSetupListAdapter(Context context, ArrayList<ModelTheoryPracticalSetupList> data) {
        super(context, R.layout.theory_practical_setup_list, data,
                R.id.sn, R.id.id, R.id.theory, R.id.practical, R.id.theoryPer, R.id.practicalPer);
    }

    @Override
    protected String[] values(ModelTheoryPracticalSetupList row) {
        // Serial number first, then id, subject names and percentages, in the same order as the
        // ids passed to super.
        return new String[]{row.getSn(), row.getId(), row.getTheory(), row.getPractical(), row.getTheoryPer(), row.getPracticalPer()};
    }
}
