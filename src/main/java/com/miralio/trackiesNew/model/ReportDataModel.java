/*
 * A plain holder for one entry's id, date, name, type, amount and remark, with a getter and setter
 * for each. All are kept as strings and nothing is parsed or checked, so an amount stays text and
 * an unset field stays null.
 */
package com.miralio.trackiesNew.model;

/**
 * One entry that the report loads for its range, before the chosen entries are picked out.
 */
public class ReportDataModel {

    String id;
    String date;
    String name;
    String type;
    String amount;
    String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
