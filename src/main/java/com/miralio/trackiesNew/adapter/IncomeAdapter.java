/*
 * Binds IncomeModel rows to income_activity_row through the swipe library's RecyclerSwipeAdapter.
 * It reuses ExpenseAdapter's SimpleViewHolder, so this layout must supply every view id that
 * holder looks up. Each bind fills the texts, hides the recurring and remark parts when their text
 * is empty, and tags the icons with the position. It then hands the row and its position to the
 * inherited mItemManger.
 */
package com.miralio.trackiesNew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miralio.trackiesNew.R;
import com.miralio.trackiesNew.model.IncomeModel;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

/**
 * Swipeable list of income rows, like ExpenseAdapter's but without attachments. The edit and
 * delete icons carry the row's position as their tag for editIncome and deleteIncome.
 */
public class IncomeAdapter extends RecyclerSwipeAdapter<ExpenseAdapter.SimpleViewHolder> {
	Context mContext;
	List<IncomeModel> data;

	public IncomeAdapter(Context context, List<IncomeModel> incomeList) {
		this.mContext = context;
		this.data = incomeList;
	}

	@Override
	public ExpenseAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.income_activity_row, parent, false);
		return new ExpenseAdapter.SimpleViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ExpenseAdapter.SimpleViewHolder viewHolder, final int position) {
		// LayDown leaves the hidden icons in place beneath the row while the row slides aside.
		viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
		viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				// When a row is swiped open, its edit icon plays a Tada animation lasting 500 ms.
				YoYo.with(Techniques.Tada).duration(500).delay(1)
						.playOn(layout.findViewById(R.id.iv_editExpense));
			}
		});

		IncomeModel income = data.get(position);
		viewHolder.date.setText(income.getExpense_date());
		viewHolder.name.setText(income.getIncome_expense());
		viewHolder.income_type.setText(income.getType());
		viewHolder.amount.setText(income.getAmount());
		viewHolder.recurring_type.setText(income.getExpense_Recurring_Type());
		viewHolder.tv_remark.setText(income.getRemark());

		// An empty recurring type hides both the recurring row and its icon, and an empty remark
		// hides the remark row. These equals calls throw on null, so the getters must return text,
		// if only "".
		int recurring = income.getExpense_Recurring_Type().equals("") ? View.GONE : View.VISIBLE;
		viewHolder.recurring_layout.setVisibility(recurring);
		viewHolder.iv_recure.setVisibility(recurring);
		viewHolder.layout_remark.setVisibility(income.getRemark().equals("") ? View.GONE : View.VISIBLE);

		viewHolder.iv_editExpense.setTag(position);
		viewHolder.iv_deleteExpense.setTag(position);

		// Registers this row with the swipe item manager at its position. getSwipeLayoutResourceId
		// tells the manager which child is the swipe layout.
		mItemManger.bind(viewHolder.itemView, position);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe view id, whatever the position.
		return R.id.swipe;
	}
}
