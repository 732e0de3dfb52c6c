/*
 * Shows a list of InhandModel entries in plain, non-swiping rows inflated from inhand_row. Each
 * bind copies five string fields of the entry at that position into text views that the holder
 * looks up once by id. No view is hidden or given a click handler, so recycled rows need no reset.
 */
package com.miralio.trackiesNew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralio.trackiesNew.R;
import com.miralio.trackiesNew.model.InhandModel;

import java.util.List;

public class InhandAdapter extends RecyclerView.Adapter<InhandAdapter.MyViewHolder> {

    private List<InhandModel> inhandList;

    
    /**
     * This is an inner, non-static class, so each holder keeps a reference to its adapter. It
     * looks up the same view ids as the expense row holder: date, name, income_type, amount and
     * tv_remark.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView expense_date, income_expense, type, amount, remark;

        public MyViewHolder(View view) {
            super(view);
          
            expense_date = (TextView) view.findViewById(R.id.date);
            income_expense = (TextView) view.findViewById(R.id.name);
            type = (TextView) view.findViewById(R.id.income_type);
            amount = (TextView) view.findViewById(R.id.amount);
            remark = (TextView) view.findViewById(R.id.tv_remark);

        }
    }


    public InhandAdapter(List<InhandModel> inhandList) {
        this.inhandList = inhandList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inhand_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        InhandModel inhand = inhandList.get(position);
        holder.expense_date.setText(inhand.getExpense_date());
        holder.income_expense.setText(inhand.getIncome_expense());
        holder.type.setText(inhand.getType());
        holder.amount.setText(inhand.getAmount());
         holder.remark.setText(inhand.getRemark());
    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, which the adapter keeps by
        // reference.
        return inhandList.size();
    }
}
