package com.quavafen.link;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * List/grid adapter over a list of items, each cell inflated from one layout and filled by
 * {@link #convert(ViewHolder, Object)}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final List<T> data;
    private final int layoutId;

    public BaseListAdapter(List<T> data, int layoutId) {
        // The list is kept, not copied, so swap and replaceAll change the caller's list too.
        this.data = data;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T value);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(convertView, parent, layoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /** Exchanges the items at two positions. */
    public void swap(int from, int to) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        Collections.swap(data, from, to);
        notifyDataSetChanged();
    }

    /** Shows the given items in place of the current ones. */
    public void replaceAll(List<T> items) {
        // If items is this same list, clearing it first leaves the adapter empty.
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }
}
