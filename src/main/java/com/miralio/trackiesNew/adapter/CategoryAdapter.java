/*
 * Binds a list of CategoryModel to rows inflated from category_row, each showing a category's name
 * and type. The adapter holds the caller's list itself rather than a copy, so its count and rows
 * follow that list. The position tags set on the icons stay valid only until the list changes and
 * the rows are bound again.
 */
package com.miralio.trackiesNew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralio.trackiesNew.R;
import com.miralio.trackiesNew.model.CategoryModel;

import java.util.List;

/**
 * One row per category. The edit and delete icons carry the row's position as their tag, which the
 * activity's editCategory and deleteCategory handlers read.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    Context mContext;
    private List<CategoryModel> data;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_category_name, tv_category_type;
        ImageView iv_editCategory, iv_deleteCategory;

        public MyViewHolder(View view) {
            super(view);
            tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
            tv_category_type = (TextView) view.findViewById(R.id.tv_category_type);
            iv_editCategory = (ImageView) view.findViewById(R.id.iv_editCategory);
            iv_deleteCategory = (ImageView) view.findViewById(R.id.iv_deleteCategory);
        }
    }

    /**
     * Keeps the given list as is. Changes to it show only after the caller notifies the adapter.
     */
    public CategoryAdapter(Context context, List<CategoryModel> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_category_name.setText(data.get(position).getName());
        holder.tv_category_type.setText(data.get(position).getType());
        // The int position is stored as an Integer tag. A handler uses it to find the
        // CategoryModel in the same list; for example, the third row's edit icon carries tag 2.
        holder.iv_editCategory.setTag(position);
        holder.iv_deleteCategory.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
