/*
 * Binds ReportDataModel2 entries to rows inflated from inhand_row, filling each row's date, name,
 * type, amount and remark texts from one item. The adapter keeps the caller's list as given, so
 * its count and rows follow that list.
 */
package com.miralio.trackiesNew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralio.trackiesNew.R;
import com.miralio.trackiesNew.model.ReportDataModel2;

import java.util.List;

/**
 * Read-only list of the entries chosen for a report, in the in-hand list's row layout.
 */
public class ReportDataAdapter extends RecyclerView.Adapter<ReportDataAdapter.MyViewHolder> {
    Context mContext;
    private List<ReportDataModel2> data;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date, name, type, amount, remark;

        public MyViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            name = (TextView) view.findViewById(R.id.name);
            // The type text goes into the view with id income_type, the id the inhand_row layout
            // uses for it.
            type = (TextView) view.findViewById(R.id.income_type);
            amount = (TextView) view.findViewById(R.id.amount);
            remark = (TextView) view.findViewById(R.id.tv_remark);
        }
    }

    public ReportDataAdapter(Context context, List<ReportDataModel2> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inhand_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every text is set on each bind, so a recycled row never keeps an earlier item's values.
        ReportDataModel2 item = data.get(position);
        holder.date.setText(item.getDate());
        holder.name.setText(item.getName());
        holder.type.setText(item.getType());
        holder.amount.setText(item.getAmount());
        holder.remark.setText(item.getRemark());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
