/*
 * Holds one saving entry, the element type SavingAdapter binds, as thirteen package-private text
 * fields with plain getters and setters. Every field is null until it is set. SavingAdapter calls
 * equals("") on the recurring type, remark and attachment name, so those three must be non-null
 * before binding. An empty string there hides the matching section of the row.
 */
package com.miralio.trackiesNew.model;

public class SavingModel {

    String expense_Id;
    String expense_date;
    String income_expense;
    String type;
    String remark;
    String amount;
    String expense_Recurring_Date;
    String expense_Recurring_Type;
    String expense_Recurring_Day;
    String expense_Recurring;
    String expense_Recurring_Status;
    String ies_Attachment;
    String attachment_name;

    public String getExpense_Id() {
        return expense_Id;
    }


    public void setExpense_Id(String expense_Id) {
        this.expense_Id = expense_Id;
    }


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

    /**
     * In SavingAdapter a remark of "" hides the remark section, and null makes binding throw.
     */
    public String getRemark() {
        return remark;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }


    /**
     * Shown in the row as is, so any formatting must already be in the string.
     */
    public String getAmount() {
        return amount;
    }


    public void setAmount(String amount) {
        this.amount = amount;
    }


    public String getExpense_Recurring_Date() {
        return expense_Recurring_Date;
    }


    public void setExpense_Recurring_Date(String expense_Recurring_Date) {
        this.expense_Recurring_Date = expense_Recurring_Date;
    }


    /**
     * In SavingAdapter an empty value hides both the recurring section and its icon; any other
     * text is shown unchanged.
     */
    public String getExpense_Recurring_Type() {
        return expense_Recurring_Type;
    }


    public void setExpense_Recurring_Type(String expense_Recurring_Type) {
        this.expense_Recurring_Type = expense_Recurring_Type;
    }


    public String getExpense_Recurring_Day() {
        return expense_Recurring_Day;
    }


    public void setExpense_Recurring_Day(String expense_Recurring_Day) {
        this.expense_Recurring_Day = expense_Recurring_Day;
    }


    public String getExpense_Recurring() {
        return expense_Recurring;
    }


    public void setExpense_Recurring(String expense_Recurring) {
        this.expense_Recurring = expense_Recurring;
    }


    public String getExpense_Recurring_Status() {
        return expense_Recurring_Status;
    }


    public void setExpense_Recurring_Status(String expense_Recurring_Status) {
        this.expense_Recurring_Status = expense_Recurring_Status;
    }


    public String getIes_Attachment() {
        return ies_Attachment;
    }


    public void setIes_Attachment(String ies_Attachment) {
        this.ies_Attachment = ies_Attachment;
    }


    /**
     * Only a non-empty name shows the attachment section and becomes its text; null makes binding
     * throw.
     */
    public String getAttachment_name() {
        return attachment_name;
    }


    public void setAttachment_name(String attachment_name) {
        this.attachment_name = attachment_name;
    }
}
