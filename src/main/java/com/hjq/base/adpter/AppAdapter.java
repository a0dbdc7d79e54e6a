/*
 * RecyclerView adapter that keeps a list of items of type T and ties the item count to its size.
 * setData replaces the list, addData appends with a range-insert notification and clearData
 * empties it. AppViewHolder is the holder base for subclasses.
 */
package com.hjq.base.adpter;

import android.content.Context;
import android.view.View;
import androidx.annotation.LayoutRes;
import com.hjq.base.BaseAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : RecyclerView 数据适配器
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /** 列表数据 */
    private List<T> data = new ArrayList<>();

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    /** 获取数据总数 */
    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        // The live list is returned, so changes made through it send no change notifications.
        return data;
    }

    /** 设置新的数据 */
    public void setData(List<T> list) {
        // Copying means later changes to the caller's list are not seen here; null becomes an
        // empty list.
        data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** 追加一些数据 */
    public void addData(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(list);
        // Appending 3 items to 5 notifies an insert at position 5 with count 3, so only the new
        // rows are bound.
        notifyItemRangeInserted(start, list.size());
    }

    /** 清空当前数据 */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public abstract class AppViewHolder extends BaseAdapter<?>.ViewHolder {

        public AppViewHolder(@LayoutRes int id) {
            super(id);
        }

        public AppViewHolder(View itemView) {
            super(itemView);
        }
    }
}
