/*
 * Full-size popup that lists TerminalSpinnerItem entries in a ListView for single selection. It
 * closes when an item is clicked or when a click reaches the root content. The Context constructor
 * inflates view_singlechoice and runs initView, which records the context, finds the list view and
 * starts an empty list. The four-argument View constructor also runs initView; the other
 * constructors leave the list view null. Callers supply data through setmList, which builds a
 * SingleChoiceAdapter and attaches it, and register a selection callback through
 * setOnItemClickListener.
 */
package com.obvonix.aizaixian.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.adapter.SingleChoiceAdapter;
import com.obvonix.aizaixian.bean.TerminalSpinnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的单选框列表（ListView）。
 */
public class SingleChoicePopupWindow extends PopupWindow
{
    private Context mContext;

    private List<TerminalSpinnerItem> mList;

    private SingleChoiceAdapter mAdapter;

    private ListView mListView;

    private LayoutInflater mInflater;


    /**
     * item点击事件。
     * @param l
     */
    public void setOnItemClickListener(final OnItemClickListener l)
    {
        // Needs mListView from initView. The wrapper closes the popup, then forwards the same
        // parent, view, position and id to the caller's listener.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (SingleChoicePopupWindow.this.isShowing())
                {
                    SingleChoicePopupWindow.this.dismiss();
                }
                l.onItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * Only stores the reference; the list view keeps whatever adapter setmList last attached.
     */
    public void setmAdapter(SingleChoiceAdapter mAdapter)
    {
        this.mAdapter = mAdapter;
    }

    public SingleChoiceAdapter getmAdapter()
    {
        return mAdapter;
    }

    public void setmList(List<TerminalSpinnerItem> list)
    {
        mList = list;
        // Each call builds a fresh adapter around the given list, using the context saved by
        // initView.
        mAdapter = new SingleChoiceAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

    }

    public List<TerminalSpinnerItem> getmList()
    {
        return mList;
    }

    public SingleChoicePopupWindow()
    {
        super();
    }

    public SingleChoicePopupWindow(Context contextArg, AttributeSet attrs, int defStyle)
    {
        super(contextArg, attrs, defStyle);
    }

    public SingleChoicePopupWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SingleChoicePopupWindow(Context context)
    {
        super(context);
        mInflater = LayoutInflater.from(context);

        View view = mInflater.inflate(R.layout.view_singlechoice, null);

        setContentView(view);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);


        initView(this.getContentView());

        // Clicks that reach the root view rather than a list item close the popup without calling
        // the item listener.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SingleChoicePopupWindow.this.dismiss();
            }
        });
    }

    public SingleChoicePopupWindow(int width, int height)
    {
        super(width, height);
    }

    public SingleChoicePopupWindow(View contentView, int width, int height, boolean focusable)
    {
        super(contentView, width, height, focusable);
        // Only this View-based constructor runs initView; the others leave mListView and mContext
        // unset.
        initView(contentView);
    }

    public SingleChoicePopupWindow(View contentView, int width, int height)
    {
        super(contentView, width, height);
    }

    public SingleChoicePopupWindow(View contentView)
    {
        super(contentView);
    }

    private void initView(View contentView)
    {
        mContext = contentView.getContext();

        setBackgroundDrawable(new BitmapDrawable(contentView.getContext().getResources(), (Bitmap) null));
        setAnimationStyle(R.style.PopupAnimation);

        mListView = (ListView) contentView.findViewById(R.id.listView);

        // Starts empty, but no adapter is attached yet, so the list shows nothing until setmList
        // is called.
        mList = new ArrayList<TerminalSpinnerItem>();

    }

    public void showAtCenter(View view)
    {
        if(null != view)
        {
            // Gravity.CENTER with zero offsets places the popup in the middle of the window that
            // holds the given view; a null view is ignored.
            showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    public static interface OnItemClickListener
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
