/*
 * Shows a list of SavingModel records as swipeable RecyclerView rows. SimpleViewHolder looks up a
 * row's child views once, when onCreateViewHolder inflates saving_row. Each onBindViewHolder then
 * copies one record's strings into those cached views, hides the sections whose strings are empty,
 * and tags the edit, delete and attachment views with the position. The list is held by reference,
 * so the caller's later changes are what binding and getItemCount read.
 */
package com.miralio.trackiesNew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralio.trackiesNew.R;
import com.miralio.trackiesNew.model.SavingModel;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

public class SavingAdapter extends RecyclerSwipeAdapter<SavingAdapter.SimpleViewHolder> {
    Context mContext;
    /**
     * The caller's list itself, not a copy; it must not be null, and every bound position must be
     * within its size.
     */
    List<SavingModel> data;



    public SavingAdapter(Context context,List<SavingModel> data) {

        mContext=context;
        this.data=data;


    }


    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so the row gets the RecyclerView's layout params while the
        // RecyclerView itself adds the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.saving_row, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {

        // bottom view stays in place while the surface slides over it
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // When a row is swiped fully open, the edit icon in that layout plays a 500 ms Tada
        // animation after a 1 ms delay.
        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                YoYo.with(Techniques.Tada).duration(500).delay(1).playOn(layout.findViewById(R.id.iv_editExpense));
            }


        });



        viewHolder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {

            }

        });
        // Every text view is set on each bind because a reused holder would otherwise keep the
        // previous row's text.
        viewHolder.date.setText(data.get(position).getExpense_date());
        viewHolder.name.setText(data.get(position).getIncome_expense());
        viewHolder.income_type.setText(data.get(position).getType());
        viewHolder.amount.setText(data.get(position).getAmount());
        viewHolder.recurring_type.setText(data.get(position).getExpense_Recurring_Type());
        viewHolder.tv_remark.setText(data.get(position).getRemark());
        // Both branches set visibility because a reused holder keeps whatever the last row left;
        // the getter must not return null, since equals is called on its result.
        if (data.get(position).getExpense_Recurring_Type().equals("")){
            viewHolder.recurring_layout.setVisibility(View.GONE);
            viewHolder.iv_recure.setVisibility(View.GONE);
        }else {
            viewHolder.recurring_layout.setVisibility(View.VISIBLE);
            viewHolder.iv_recure.setVisibility(View.VISIBLE);
        }
        if (data.get(position).getRemark().equals("")){
            viewHolder.layout_remark.setVisibility(View.GONE);
        }else {
            viewHolder.layout_remark.setVisibility(View.VISIBLE);
        }

        // For example, "" hides the attachment section and leaves tv_attachment untouched, while a
        // name like "bill.pdf" shows it and tags it with this position.
        if (data.get(position).getAttachment_name().equals("")){
            viewHolder.layout_attachment.setVisibility(View.GONE);
        }else {
            viewHolder.layout_attachment.setVisibility(View.VISIBLE);
            viewHolder.tv_attachment.setText(data.get(position).getAttachment_name());
            viewHolder.tv_attachment.setTag(position);
        }


        // The position is stored as an Integer tag and rewritten on every bind, since a recycled
        // holder may now stand for a different record.
        viewHolder.iv_editExpense.setTag(position);
        viewHolder.iv_deleteExpense.setTag(position);

        // mItemManger is member in RecyclerSwipeAdapter Class
        mItemManger.bind(viewHolder.itemView, position);


    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return data.size();
    }


    // id of the SwipeLayout inside each row item
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    /**
     * Child views are found once here; an id missing from saving_row leaves its field null, and
     * binding then throws.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView date,name,income_type,recurring_type,tv_remark,amount;
        LinearLayout recurring_layout,layout_remark,layout_attachment;
        ImageView iv_recure,iv_deleteExpense,iv_editExpense;
        TextView tv_attachment;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            date=(TextView)itemView.findViewById(R.id.date);
            name=(TextView)itemView.findViewById(R.id.name);
            income_type=(TextView)itemView.findViewById(R.id.income_type);
            recurring_type=(TextView)itemView.findViewById(R.id.recurring_type);
            tv_remark=(TextView)itemView.findViewById(R.id.tv_remark);
            amount=(TextView)itemView.findViewById(R.id.amount);
            recurring_layout=(LinearLayout)itemView.findViewById(R.id.recurring_layout);
            layout_remark=(LinearLayout)itemView.findViewById(R.id.layout_remark);
            iv_recure=(ImageView)itemView.findViewById(R.id.iv_recure);
            layout_attachment=(LinearLayout)itemView.findViewById(R.id.layout_attachment);
            tv_attachment=(TextView) itemView.findViewById(R.id.tv_attachment);

            iv_editExpense=(ImageView) itemView.findViewById(R.id.iv_editExpense);
            iv_deleteExpense=(ImageView) itemView.findViewById(R.id.iv_deleteExpense);



        }
    }



}
