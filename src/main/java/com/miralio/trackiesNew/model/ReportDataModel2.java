package com.miralio.trackiesNew.model;

/**
 * One of the entries chosen for the report, as its list shows it; it holds the same fields as
 * ReportDataModel.
 */
public class ReportDataModel2 extends ReportDataModel {
}
