/*
 * Fills a grid of menu cells from GridBean items; each cell has an icon, a title and an optional
 * red arrow. The constructor reads the screen size once. getView then sizes every cell to a square
 * three eighths of that width before binding the item's title, background image and arrow
 * visibility. addList and getAll swap and return the backing list by reference.
 */
package com.obvonix.aizaixian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.GridBean;
import com.obvonix.aizaixian.bean.ScreenSize;
import com.obvonix.aizaixian.util.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolGridAdapter extends BaseAdapter {

    private Context context;
    private final LayoutInflater inflater;
    private List<GridBean> list = new ArrayList<>();
    private ScreenSize screenSize;

    public SchoolGridAdapter(Context context, List<GridBean> list) {
        this.context = context;
        this.list = list;
        // Read once here, so cells keep this width for the life of the adapter, even if the screen
        // size changes later.
        screenSize = ScreenSizeUtil.getScreenSize(context);
        inflater = LayoutInflater.from(context);
    }

    public void addList(List<GridBean> list) {
        this.list = list;
    }

    public List<GridBean> getAll() {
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
        ViewHolder mViewHolder = null;

        if (true) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_more_item,
                    null);
            RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.gridView_lin);

            // The cast holds only while gridView_lin sits inside a LinearLayout in the layout; any
            // other parent type makes it throw ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout
                    .getLayoutParams();
            // Integer math: on a 1080-pixel-wide screen, 1080 * 3 = 3240 and 3240 / 8 = 405, so
            // the cell is 405 by 405.
            params.width = (screenSize.screenW * 3 / 8);
            params.height = params.width;
            relativeLayout.setLayoutParams(params);
            mViewHolder.mTextView = (TextView) convertView
                    .findViewById(R.id.textView);
            mViewHolder.mImageView = (ImageView) convertView
                    .findViewById(R.id.imageView);

            mViewHolder.redArrow = (ImageView) convertView
                    .findViewById(R.id.fragment_more_item_arrow);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves the inflated cell with the layout's default text, image and arrow.
        GridBean gridBean = list.get(position);

        if (gridBean != null) {
            mViewHolder.mTextView.setText(gridBean.title);
            mViewHolder.mImageView.setBackgroundResource(gridBean.image);

            if (gridBean.isShow) {
                mViewHolder.redArrow.setVisibility(View.VISIBLE);
            } else {
                // GONE, unlike INVISIBLE, also frees the arrow's space in the cell.
                mViewHolder.redArrow.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView mTextView;
        private ImageView mImageView;
        public ImageView redArrow;
    }
}
