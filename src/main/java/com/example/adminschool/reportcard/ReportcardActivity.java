/*
 * Shows the activity_reportcard layout with no views wired and no data loaded in code.
 */
package com.example.adminschool.reportcard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.R;

public class ReportcardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportcard);
    }
}
