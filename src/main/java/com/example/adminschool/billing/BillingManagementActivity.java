/*
 * Serves as the billing menu: it inflates its layout, looks up three buttons, and gives each a
 * click listener that opens one billing screen with an explicit intent, leaving this screen on the
 * back stack so back returns here.
 */
package com.example.adminschool.billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.R;
import com.example.adminschool.billing.billgenerate.BillGenerateActivity;
import com.example.adminschool.billing.billprint.BillPrintActivity;
import com.example.adminschool.billing.receipt_bill.ReceiptBillManagementActivity;

public class BillingManagementActivity extends AppCompatActivity {

    /**
     * Kept as fields but only used inside onCreate to attach listeners.
     */
    private Button buttonBillGenerate, buttonReceiptBill, buttonPrintBill;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, or findViewById returns null and
        // setOnClickListener fails.
        setContentView(R.layout.activity_billing_management);

        // Each id must exist in activity_billing_management.
        buttonBillGenerate = findViewById(R.id.buttonBillGenerate);
        buttonReceiptBill = findViewById(R.id.buttonReceiptBill);
        buttonPrintBill = findViewById(R.id.buttonPrintBill);


        // No extras are put on the intent, so the opened screen receives no data from here.
        buttonBillGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BillingManagementActivity.this, BillGenerateActivity.class);
                startActivity(intent);

            }
        });
        // Opens receipt management the same way.
        buttonReceiptBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BillingManagementActivity.this, ReceiptBillManagementActivity.class);
                startActivity(intent);
            }
        });

        // Opens bill printing the same way.
        buttonPrintBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BillingManagementActivity.this, BillPrintActivity.class);
                startActivity(intent);
            }
        });
    }
}
