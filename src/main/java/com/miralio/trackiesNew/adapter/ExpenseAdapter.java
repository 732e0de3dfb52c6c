/*
 * Binds a list of IncomeModel entries to swipeable rows inflated from expense_activity_row, one
 * row per list item. Each bind copies the model's strings into the row's text views and hides the
 * recurring, remark and attachment sections whose field is the empty string. The edit, delete and
 * attachment views get the row position as their tag, and no click listeners are set here, so code
 * that handles them elsewhere reads the index from the tag. After binding, the row goes to the
 * swipe library's item manager, which finds the SwipeLayout through getSwipeLayoutResourceId.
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
import com.miralio.trackiesNew.model.IncomeModel;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

public class ExpenseAdapter extends RecyclerSwipeAdapter<ExpenseAdapter.SimpleViewHolder> {
	Context mContext;
	/**
	 * The constructor keeps the caller's list reference, and getItemCount and every bind read it
	 * directly, so the list must not shrink below a position that is being bound.
	 */
	List<IncomeModel> data;
	
	public ExpenseAdapter(Context context,
			List<IncomeModel> data) {
		this.mContext = context;
	
		this.data = data;

	}

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.expense_activity_row, parent, false);
		return new SimpleViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {

		viewHolder.swipeLayout
				.setShowMode(SwipeLayout.ShowMode.LayDown);
		// The edit icon is looked up through the opened layout rather than the holder, so the
		// animation plays on the row that was actually swiped open.
		viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				YoYo.with(Techniques.Tada).duration(500).delay(1)
						.playOn(layout.findViewById(R.id.iv_editExpense));
			}
		});
		
		viewHolder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {

			@Override
			public void onDoubleClick(SwipeLayout layout, boolean surface) {
			}
		});

		viewHolder.date.setText(data.get(position).getExpense_date());
		viewHolder.name.setText(data.get(position).getIncome_expense());
		viewHolder.income_type.setText(data.get(position).getType());
		viewHolder.amount.setText(data.get(position).getAmount());
		viewHolder.recurring_type.setText(data.get(position)
				.getExpense_Recurring_Type());
		viewHolder.tv_remark.setText(data.get(position).getRemark());


		// Both branches are needed because holders are recycled: a holder last bound to a
		// recurring row would otherwise keep its icon and section visible for a non-recurring one.
		// The check calls equals on the getter's result, so the model must return an empty string,
		// not null, when there is no recurrence.
		if (data.get(position).getExpense_Recurring_Type().equals("")) {
			viewHolder.recurring_layout.setVisibility(View.GONE);
			viewHolder.iv_recure.setVisibility(View.GONE);
		} else {
			viewHolder.recurring_layout.setVisibility(View.VISIBLE);
			viewHolder.iv_recure.setVisibility(View.VISIBLE);
		}

		if (data.get(position).getRemark()
				.equals("")) {
			viewHolder.layout_remark.setVisibility(View.GONE);
		} else {
			viewHolder.layout_remark.setVisibility(View.VISIBLE);
		}

		// The attachment text and tag are set only when there is an attachment; when the section
		// is hidden, it may still hold a previous row's text, which stays out of sight.
		if (data.get(position).getAttachment_name().equals("")) {
			viewHolder.layout_attachment.setVisibility(View.GONE);
		} else {
			viewHolder.layout_attachment.setVisibility(View.VISIBLE);
			viewHolder.tv_attachment.setText(data.get(position)
					.getAttachment_name());
			viewHolder.tv_attachment.setTag(position);
			
		
			
		}
		
		
		// Position tags let shared click handlers find the entry: for example, a tap on row 3's
		// delete icon yields tag 3, which is the index into data.
		viewHolder.iv_editExpense.setTag(position);
		viewHolder.iv_deleteExpense.setTag(position);
	

		// mItemManger is member in RecyclerSwipeAdapter Class
		mItemManger.bind(viewHolder.itemView, position);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same SwipeLayout id, so the position argument is not used.
		return R.id.swipe;
	}

	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		SwipeLayout swipeLayout;
		TextView date, name, income_type, recurring_type, amount,tv_attachment, tv_remark;
		LinearLayout recurring_layout,layout_attachment,layout_remark;
		ImageView iv_recure,iv_editExpense, iv_deleteExpense;

		public SimpleViewHolder(View itemView) {
			super(itemView);

			swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
			date = (TextView) itemView.findViewById(R.id.date);
			name = (TextView) itemView.findViewById(R.id.name);
			income_type = (TextView) itemView.findViewById(R.id.income_type);
			recurring_type = (TextView) itemView
					.findViewById(R.id.recurring_type);
			tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
			amount = (TextView) itemView.findViewById(R.id.amount);
			recurring_layout = (LinearLayout) itemView
					.findViewById(R.id.recurring_layout);
			layout_remark = (LinearLayout) itemView
					.findViewById(R.id.layout_remark);
			iv_recure = (ImageView) itemView.findViewById(R.id.iv_recure);
			layout_attachment  = (LinearLayout) itemView.findViewById(R.id.layout_attachment);
			tv_attachment = (TextView) itemView.findViewById(R.id.tv_attachment);
			


			iv_editExpense = (ImageView) itemView
					.findViewById(R.id.iv_editExpense);
		

			iv_deleteExpense = (ImageView) itemView
					.findViewById(R.id.iv_deleteExpense);

		}
	}

}
