/*
 * Lists RecurringModel entries in swipeable rows from recurring_activity_row and lets the user
 * switch each entry's recurring status on or off. Each bind fills the row's texts, shows the
 * disable control when the status is "1" and the enable control otherwise, and attaches click
 * listeners to both icons. A click flips the two controls, stores the row position and new status
 * in shared adapter fields, and starts UpdateRecurring, which posts them to the server off the
 * main thread and then replaces the current activity. mContext must therefore be an Activity as
 * well as a Context.
 */
package com.miralio.trackiesNew.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.R;
import com.miralio.trackiesNew.RecurringActivity;
import com.miralio.trackiesNew.ServiceHandler;
import com.miralio.trackiesNew.model.RecurringModel;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RecurringAdapter extends
		RecyclerSwipeAdapter<RecurringAdapter.SimpleViewHolder> {
	Context mContext;
	List<RecurringModel> data;
	/**
	 * Each UpdateRecurring run replaces this in onPreExecute and dismisses it in onPostExecute.
	 */
	ProgressDialog pDialog;
	/**
	 * The enable and disable clicks set this to "1" or "0" just before a task starts; the task
	 * reads it both when posting and when choosing its toast.
	 */
	String status;
	/**
	 * Holds the index into data of the entry the latest click targets; the task takes no
	 * parameters, so this field carries the position to doInBackground.
	 */
	int positionEnable;

	public RecurringAdapter(Context context, List<RecurringModel> data) {
		this.mContext = context;

		this.data = data;

	}

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.recurring_activity_row, parent, false);
		return new SimpleViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final SimpleViewHolder viewHolder,
			final int position) {

		viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
		viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				YoYo.with(Techniques.Tada).duration(500).delay(1)
						.playOn(layout.findViewById(R.id.iv_editRecurring));
			}
		});

		viewHolder.swipeLayout
				.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {

					@Override
					public void onDoubleClick(SwipeLayout layout, boolean surface) {
					}
				});

		viewHolder.tv_date.setText(data.get(position).getExpense_date());
		viewHolder.tv_title.setText(data.get(position).getIncome_expense());
		viewHolder.tv_type.setText(data.get(position).getType());
		viewHolder.tv_recurringtype.setText(data.get(position)
				.getExpense_Recurring_Type());
		viewHolder.tv_amount.setText(data.get(position).getAmount());

		// The remark section is shown or hidden on every bind, since a recycled holder keeps the
		// previous row's visibility.
		if (!data.get(position).getRemark().equals("")) {
			viewHolder.layout_remark.setVisibility(View.VISIBLE);
			viewHolder.tv_remark.setText(data.get(position).getRemark());
		} else {
			viewHolder.layout_remark.setVisibility(View.GONE);
		}
		
		Log.i("Recurring_Status", ""+data.get(position).getExpense_Recurring_Status());

		// Status "1" shows the disable control and hides the enable one; any other value,
		// including an empty string, shows the enable control. The getter must not return null,
		// since equals is called on its result.
		if (data.get(position).getExpense_Recurring_Status().equals("1")) {
			viewHolder.layout_enablerecurring.setVisibility(View.GONE);
			viewHolder.layout_recurringDesable.setVisibility(View.VISIBLE);
		} else {
			viewHolder.layout_enablerecurring.setVisibility(View.VISIBLE);
			viewHolder.layout_recurringDesable.setVisibility(View.GONE);
		}

		// Position tags on the edit, delete and disable views let handlers that receive only the
		// view find the entry in data.
		viewHolder.iv_editRecurring.setTag(position);
		viewHolder.iv_deleteRecurring.setTag(position);
		viewHolder.iv_recurringDesable.setTag(position);

		// mItemManger is member in RecyclerSwipeAdapter Class
		mItemManger.bind(viewHolder.itemView, position);

		viewHolder.iv_enablerecurring
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The controls flip at once, before the server has answered, so the row
						// shows the new state while the post is still running, or even if it
						// fails.
						viewHolder.layout_enablerecurring
								.setVisibility(View.GONE);
						viewHolder.layout_recurringDesable
								.setVisibility(View.VISIBLE);
						viewHolder.iv_editRecurring.setClickable(false);

						// These field writes must come before execute, because doInBackground
						// reads positionEnable and status on another thread.
						positionEnable = position;
						status = "1";
						new UpdateRecurring().execute();

					}
				});

		viewHolder.iv_recurringDesable
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewHolder.layout_enablerecurring
								.setVisibility(View.VISIBLE);
						viewHolder.layout_recurringDesable
								.setVisibility(View.GONE);

						positionEnable = position;
						status = "0";
						new UpdateRecurring().execute();

					}
				});

	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		SwipeLayout swipeLayout;
		TextView tv_date, tv_title, tv_type, tv_recurringtype, tv_amount,
				tv_remark;
		LinearLayout layout_remark, layout_recurringDesable,
				layout_enablerecurring;
		Button iv_editRecurring;
		ImageView iv_deleteRecurring, iv_recurringDesable, iv_enablerecurring;

		public SimpleViewHolder(View itemView) {
			super(itemView);

			swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_type = (TextView) itemView.findViewById(R.id.tv_type);
			tv_recurringtype = (TextView) itemView
					.findViewById(R.id.tv_recurringtype);
			tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
			tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
			layout_remark = (LinearLayout) itemView
					.findViewById(R.id.layout_remark);

			layout_recurringDesable = (LinearLayout) itemView
					.findViewById(R.id.layout_recurringDesable);
			layout_enablerecurring = (LinearLayout) itemView
					.findViewById(R.id.layout_enablerecurring);

			iv_editRecurring = (Button) itemView
					.findViewById(R.id.iv_editRecurring);

			iv_deleteRecurring = (ImageView) itemView
					.findViewById(R.id.iv_deleteRecurring);
			iv_recurringDesable = (ImageView) itemView
					.findViewById(R.id.iv_recurringDesable);
			iv_enablerecurring = (ImageView) itemView
					.findViewById(R.id.iv_enablerecurring);

		}
	}

	/**
	 * Posts the recurring status for the item at positionEnable. When the server confirms it, it
	 * shows a toast; it then restarts RecurringActivity, which shows the status the server holds.
	 */
	private class UpdateRecurring extends AsyncTask<Void, Void, Void> {
		/**
		 * This stays null unless the server replies with JSON that holds a success key.
		 */
		String success;
		HttpResponse response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog

			pDialog = new ProgressDialog(mContext);

			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();

			// Five fields are posted: the entry's id, its income_expense value sent as
			// expense_Type, the new status, and empty from and to dates.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			// positionEnable is read here, on the background thread when the task runs, not at the
			// moment of the click.
			nameValuePairs.add(new BasicNameValuePair("expense_Id", data
					.get(positionEnable).getExpense_Id()));

			nameValuePairs.add(new BasicNameValuePair("expense_Type", data
					.get(positionEnable).getIncome_expense()));
			nameValuePairs.add(new BasicNameValuePair(
					"expense_Recurring_Status", status));

			nameValuePairs.add(new BasicNameValuePair(
					"expense_Recurring_fromDate", ""));
			nameValuePairs.add(new BasicNameValuePair(
					"expense_Recurring_toDate", ""));

			String amountUri = FinalClass.BASEURL + "update_recurring_avail.php";
			{
				// Every exception is caught here, and success then stays null.
				try {
					HttpClient httpclient = new DefaultHttpClient();

					HttpPost httppost = new HttpPost(amountUri);

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// The blocking request runs here on the background thread, while the dialog
					// from onPreExecute covers the wait.
					response = httpclient.execute(httppost);

					if (response != null) {
						String res = EntityUtils.toString(response.getEntity());
						// A reply that is not JSON, or that lacks success, throws here and leaves
						// success null, so no toast is shown.
						JSONObject object = new JSONObject(res);
						success = object.getString("success");
						System.out.println("response" + res);

					}
				} catch (Exception e) {

				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())

				pDialog.dismiss();

			// Only a change that the server confirmed is toasted; the reload follows in any case.
			if ("1".equals(success)) {
				// status is read after the post, so it names the direction the server confirmed:
				// "1" gives the enabled message, and anything else gives the disabled one.
				if(status.equals("1"))
				{
					Toast.makeText(
							mContext,
							"Congratulations! Selected Recurring Entry has been enabled successfully.",
							Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(
							mContext,
							"Congratulations! Selected Recurring Entry has been disabled successfully.",
							Toast.LENGTH_LONG).show();
				}
			}

				// The activity is recreated and this one is finished; the cast throws
				// ClassCastException unless mContext is an Activity.
				mContext.startActivity(new Intent(mContext,
						RecurringActivity.class));
				((Activity) mContext).finish();

		}

	}
}
