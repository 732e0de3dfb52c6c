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
import com.miralio.trackiesNew.ReportActivity;

import java.util.List;

/**
 * Checkable list of report options. The selection lives in the static ReportActivity.optionIdList,
 * not in this adapter.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.MyViewHolder> {
   
	Context context;
    private List<String> data;
    private List<String> selectList;
    private List<String> reportIdList;


    
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_check, iv_uncheck;
        LinearLayout layout_uncheck;
        public MyViewHolder(View view) {
            super(view);
          
        	tv_name = (TextView) view.findViewById(R.id.tv_name);
        	iv_check = (ImageView) view.findViewById(R.id.iv_check);
        	iv_uncheck = (ImageView) view.findViewById(R.id.iv_uncheck);
        	layout_uncheck = (LinearLayout) view.findViewById(R.id.layout_uncheck);
        }
    }


    public ReportAdapter(Context context, List<String> data, List<String> reportIdList, List<String> selectList) {
        this.data = data;
        this.selectList = selectList;
        this.reportIdList = reportIdList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_activity_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
     
    	
    	holder.tv_name.setText(data.get(position));
    
    	holder.tv_name.setTag(position);
    	holder.iv_check.setTag(position);
    	holder.iv_uncheck.setTag(position);
    	
       
    	// Every bind shows this row checked and adds its id once, so rows start out checked, and a
    	// holder bound again for another row (after scrolling) shows what is selected.
    	holder.iv_check.setVisibility(View.VISIBLE);
    	holder.iv_uncheck.setVisibility(View.GONE);
    	holder.layout_uncheck.setVisibility(View.GONE);
    	select(reportIdList.get(position));
    	
    	
        holder.iv_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				holder.iv_uncheck.setVisibility(View.VISIBLE);
				holder.layout_uncheck.setVisibility(View.VISIBLE);
				holder.iv_check.setVisibility(View.GONE);
				// Removes this row's own id from the selection.
				if (ReportActivity.optionIdList.size()!= 0) {
					ReportActivity.optionIdList.remove(reportIdList.get(position));
				}
				
				ImageView iv = (ImageView) v;
			
			
				// The row at position 0 also acts as the select-all or clear-all toggle.
				if((Integer)iv.getTag()==0)
				{
					selectAllFromList(false);
				}
			
				
			}
		});
        
        holder.iv_uncheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				holder.iv_uncheck.setVisibility(View.GONE);
				holder.layout_uncheck.setVisibility(View.GONE);
				holder.iv_check.setVisibility(View.VISIBLE);
				
				ReportActivity.optionIdList.add(reportIdList.get(position));
				
				ImageView iv = (ImageView) v;
				
			
				if((Integer)iv.getTag()==0)
				{
					selectAllFromList(true);
				}
				
				
			}
		});
        
       
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    
    /** Adds an id to the selection unless it is there already. */
    private void select(String id) {
    	if (!ReportActivity.optionIdList.contains(id)) {
    		ReportActivity.optionIdList.add(id);
    	}
    }

    /**
     * Walks the children currently attached to ReportActivity.recuringListOption by child index,
     * each standing for the row its check view's tag names. Indices with no attached child give
     * null and are skipped.
     */
    private void selectAllFromList(boolean b) {

		for (int i = 0; i < data.size(); i++) {
			View sView = ReportActivity.recuringListOption.getChildAt(i);
			if(sView == null) continue;
			if (b) {

				ImageView iv = (ImageView) sView
						.findViewById(R.id.iv_check);
				ImageView iv2 = (ImageView) sView
						.findViewById(R.id.iv_uncheck);
				LinearLayout layout_uncheck = (LinearLayout) sView
						.findViewById(R.id.layout_uncheck);
				iv.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.GONE);
				layout_uncheck.setVisibility(View.GONE);
			
				// Adds each attached row's id that is not selected yet.
				select(reportIdList.get((Integer) iv.getTag()));
				
			} else if (!b) {
				
				ImageView iv = (ImageView) sView
						.findViewById(R.id.iv_check);
				ImageView iv2 = (ImageView) sView
						.findViewById(R.id.iv_uncheck);
				LinearLayout layout_uncheck = (LinearLayout) sView
						.findViewById(R.id.layout_uncheck);
				iv.setVisibility(View.GONE);
				layout_uncheck.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.VISIBLE);
				// Empties the list on every pass.
				ReportActivity.optionIdList.clear();
			}
		}

	}

    
}
