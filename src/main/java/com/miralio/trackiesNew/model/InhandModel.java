package com.miralio.trackiesNew.model;

/**
 * One income or expense row of the in-hand list; an expense's amount comes negative.
 */
public class InhandModel {

    String expense_date;
    String income_expense;
    String type;
    String amount;
    String remark;

    public String getExpense_date() {
        return expense_date;
    }

    public void setExpense_date(String expense_date) {
        this.expense_date = expense_date;
    }

    public String getIncome_expense() {
        return income_expense;
    }

    public void setIncome_expense(String income_expense) {
        this.income_expense = income_expense;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
