/*
 * Shows the account management menu: it inflates the layout, looks up five voucher and setup
 * buttons, and gives a click listener only to the journal voucher button, which starts
 * JournalVoucherActivity. The other four buttons are kept in fields but get no listener in this
 * class.
 */
package com.example.adminschool.accountmgnt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.R;
import com.example.adminschool.accountmgnt.journal.JournalVoucherActivity;

public class AccountManagementActivity extends AppCompatActivity {
    private Button buttonJournalVoucher,buttonReceiptVoucher,
            buttonPaymentVoucher,buttonVoucherList,buttonAccountSetup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);

        // These lookups must come after setContentView, because findViewById searches the inflated
        // layout and would return null before it exists.
        buttonJournalVoucher = (Button) findViewById(R.id.buttonJournalVoucher);
        buttonReceiptVoucher = (Button) findViewById(R.id.buttonReceiptVoucher);
        buttonPaymentVoucher = (Button) findViewById(R.id.buttonPaymentVoucher);
        buttonVoucherList = (Button) findViewById(R.id.buttonVoucherList);
        buttonAccountSetup = (Button) findViewById(R.id.buttonAccountSetup);

        buttonJournalVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountManagementActivity.this, JournalVoucherActivity.class);
                startActivity(intent);
            }
        });
    }
}
