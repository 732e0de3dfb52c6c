package com.miralio.trackiesNew.model;

/**
 * One income or expense row of the in-hand list; an expense's amount comes negative. Its date,
 * name, type, amount and remark are those of IncomeModel.
 */
public class InhandModel extends IncomeModel {
}
