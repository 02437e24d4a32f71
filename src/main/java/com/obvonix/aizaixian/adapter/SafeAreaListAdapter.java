/*
 * Shows each safe area as a row with its name and an open or not-open label. addList replaces the
 * backing list and getAll hands back that same list. getView reads the item at the given position
 * and sets the label's text and color from isEnabled.
 */
package com.obvonix.aizaixian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.SafeArea;

import java.util.ArrayList;
import java.util.List;

public class SafeAreaListAdapter extends BaseAdapter {

    private List<SafeArea> list = new ArrayList<>();
    private Context context = null;
    private LayoutInflater inflater = null;

    public SafeAreaListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, and getCount calls size on it, so it must not be null.
     */
    public void addList(List<SafeArea> list) {
        this.list = list;
    }

    public List<SafeArea> getAll() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        if (true) {
            holder = new Holder();
            convertView = inflater.inflate(
                    R.layout.safe_area_list_item, null);

            holder.isOpenText = (TextView) convertView.findViewById(R.id.safe_area_list_item_open);
            holder.Name = (TextView) convertView.findViewById(R.id.safe_area_list_item_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // This check only skips binding; the row is still returned, showing the layout's default
        // text.
        if (null != list && list.size() > 0) {

            // Enabled areas show the open string in green1, and all others show no_open in the
            // viewfinder_mask color.
            if (list.get(position).isEnabled()) {
                holder.isOpenText.setText(context.getResources().getString(R.string.open));
                holder.isOpenText.setTextColor(context.getResources().getColor(R.color.green1));

            } else {
                holder.isOpenText.setText(context.getResources().getString(R.string.no_open));
                holder.isOpenText.setTextColor(context.getResources().getColor(R.color.viewfinder_mask));
            }

            holder.Name.setText(list.get(position).getSafeAreaName());
        }

        return convertView;
    }

    class Holder {
        public TextView Name;
        public TextView isOpenText;
    }
}
