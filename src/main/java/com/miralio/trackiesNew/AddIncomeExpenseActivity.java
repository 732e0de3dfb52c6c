/*
 * Shows a chooser screen. Each of its two click handlers opens either the expense-entry screen or
 * the income-entry screen, then finishes this chooser, so pressing Back on the entry screen does
 * not return here.
 */
package com.miralio.trackiesNew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class AddIncomeExpenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_income_expense_activity);

    }

    public void addExpense(View v){
        Intent in = new Intent(AddIncomeExpenseActivity.this,AddExpenseActivity.class);
        startActivity(in);
        finish();

    }
    public void addIcome(View v){
        Intent in = new Intent(AddIncomeExpenseActivity.this,AddIncomeActivity.class);
        startActivity(in);
        finish();

    }
}
