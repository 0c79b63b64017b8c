/*
 * Menu screen for administration setup. Each of its five buttons opens one setup screen (app
 * settings, classes, fee heads, fee rates or staff designations) with an Intent that carries no
 * extras. The menu is not finished when a screen opens, so Back from any of them returns here.
 */
package com.example.adminschool.adminmgnt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.R;
import com.example.adminschool.adminmgnt.appsetting.AppSettingsSetupActivity;
import com.example.adminschool.adminmgnt.classes.ClassSetupActivity;
import com.example.adminschool.adminmgnt.designations.StaffDesignationSetupActivity;
import com.example.adminschool.adminmgnt.feehead.FeeHeadSetupActivity;
import com.example.adminschool.adminmgnt.feerate.FeeRateSetupActivity;

public class AdminManagementActivity extends AppCompatActivity {

    /**
     * Bound in onCreate after setContentView; each id must exist in activity_admin_management, or
     * findViewById returns null and setting the listener throws.
     */
    private Button buttonAppSetup, buttonClassSetup, buttonFeeHeadSetup, buttonFeeRateSetup, buttonStaffDesignationSetup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_management);

        buttonAppSetup = findViewById(R.id.buttonAppSetup);
        buttonClassSetup = findViewById(R.id.buttonClassSetup);
        buttonFeeHeadSetup = findViewById(R.id.buttonFeeHeadSetup);
        buttonFeeRateSetup = findViewById(R.id.buttonFeeRateSetup);
        buttonStaffDesignationSetup = findViewById(R.id.buttonStaffDesignationSetup);


        // The listeners only start the target activity; they pass no data and ask for no result
        // back.
        buttonAppSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminManagementActivity.this, AppSettingsSetupActivity.class);
                startActivity(intent);
            }
        });
        buttonClassSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminManagementActivity.this, ClassSetupActivity.class);
                startActivity(intent);
            }
        });
        buttonFeeHeadSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminManagementActivity.this, FeeHeadSetupActivity.class);
                startActivity(intent);
            }
        });
        buttonFeeRateSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminManagementActivity.this, FeeRateSetupActivity.class);
                startActivity(intent);
            }
        });
        buttonStaffDesignationSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminManagementActivity.this, StaffDesignationSetupActivity.class);
                startActivity(intent);
            }
        });
    }
}
