/*
 * Confirmation popup that fills its parent, shows a message plus cancel and confirm buttons, and
 * appears centred with a custom animation. The Context constructor inflates view_popup_window and
 * runs initView, which looks up the message view and both buttons. The four-argument View
 * constructor also runs initView. The other constructors leave those fields null, so setContent
 * and both listener setters then do nothing. The cancel button closes the popup by default. Each
 * setter replaces a button's click handler with one that dismisses the window first and then calls
 * the supplied listener.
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
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvonix.aizaixian.R;

/**
 * 自定义的窗口。
 */
public class JewLeoPopupWindow extends PopupWindow
{
    /**
     * Filled by initView from the id content; stays null when initView was not run, which makes
     * both setContent overloads no-ops.
     */
    private TextView mContent = null;

    private Button mBtnCancel = null;

    private Button mBtnConfirm = null;

    /**
     * Kept so the click handler installed by setOnConfirmClickListener can reach it; assigned only
     * when the confirm button exists.
     */
    private OnConfirmClickListener mOnConfirmClickListener = null;

    private OnCancelClickListener mOnCancelClickListener = null;

    public JewLeoPopupWindow()
    {
        super();
    }

    public JewLeoPopupWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public JewLeoPopupWindow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public JewLeoPopupWindow(int width, int height)
    {
        super(width, height);
    }

    public JewLeoPopupWindow(Context context)
    {
        super(context);

        // Inflated with no parent, so the XML root's layout parameters are not applied; the size
        // comes from the setWidth and setHeight calls below.
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_popup_window, null));

        // 在调用 以下几个方法设置属性后，才显示的出来。这些属性可以在xml中设置也可以在代码中设置。
        // 没有设置前先不会显示的。
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        // 初始化控件的实例和事件。
        initView(this.getContentView());
    }

    public JewLeoPopupWindow(View contentView)
    {
        super(contentView);
    }

    public JewLeoPopupWindow(View contentView, int width, int height)
    {
        super(contentView, width, height);
    }

    public JewLeoPopupWindow(View contentView, int width, int height, boolean focusable)
    {
        super(contentView, width, height, focusable);
        // Only this View-based constructor wires the controls; the other View constructors leave
        // the setters and setContent inactive.
        initView(contentView);
    }

    /**
     * 为确认按钮设置确认事件。
     * @param l
     */
    public void setOnConfirmClickListener(OnConfirmClickListener l)
    {
        if (mBtnConfirm != null)
        {
            mOnConfirmClickListener = l;
            // Setting a new click handler replaces any earlier one on the button, so only the most
            // recent listener is called.
            mBtnConfirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (JewLeoPopupWindow.this.isShowing())
                    {
                        // Dismissing before the callback means the window is already closed when
                        // the listener runs.
                        JewLeoPopupWindow.this.dismiss();
                    }
                    mOnConfirmClickListener.onConfirmClick(v);
                }
            });
        }
    }

    /**
     * 为取消按钮设置取消事件。
     * @param l
     */
    public void setOnCancelClickListener(OnCancelClickListener l)
    {
        if (mBtnCancel != null)
        {
            mOnCancelClickListener = l;
            // Overrides the dismiss-only handler set in initView; the new handler still dismisses
            // before calling back.
            mBtnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (JewLeoPopupWindow.this.isShowing())
                    {
                        JewLeoPopupWindow.this.dismiss();
                    }
                    mOnCancelClickListener.onCancelClick(v);
                }
            });
        }
    }

    /**
     * 添加内容提示文字。
     * @param text
     */
    public void setContent(CharSequence text)
    {
        if (mContent != null)
        {
            mContent.setText(text);
        }
    }
    /**
     * Resource-id variant of setContent, with the same silent no-op when the message view was not
     * found.
     */
    public void setContent(int resid)
    {
        if (mContent != null)
        {
            mContent.setText(resid);
        }
    }

    /**
     * 将窗口显示在指定父窗口的中央位置。
     * @param view
     */
    public void showAtCenter(View view)
    {
        if (view != null)
        {
            // 因为是居中的，所以就不用以为涉及到矩形的左上角了，直接填正0就行了。
            showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 初始化自定义布局里控件的实例和事件。
     * @param contentView
     */
    private void initView(View contentView)
    {
        // A BitmapDrawable with no bitmap gives the window a non-null background that draws
        // nothing, so the layout's own appearance shows through.
        setBackgroundDrawable(new BitmapDrawable(contentView.getContext().getResources(), (Bitmap) null));
        setAnimationStyle(R.style.PopupAnimation);

        // findViewById returns null if the layout lacks the id; the casts assume these ids are a
        // TextView and Buttons.
        mContent = (TextView) contentView.findViewById(R.id.content);

        mBtnCancel = (Button) contentView.findViewById(R.id.btnCancel);

        // Default cancel behaviour: close only, with no callback, until setOnCancelClickListener
        // replaces it.
        mBtnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isShowing())
                {
                    dismiss();
                }
            }
        });

        // No default handler is attached, so the confirm button does nothing until
        // setOnConfirmClickListener is called.
        mBtnConfirm = (Button) contentView.findViewById(R.id.btnConfirm);
    }

    /**
     * 取消操作的监听事件。
     */
    public interface OnCancelClickListener
    {
        public void onCancelClick(View v);
    }

    /**
     * 确认操作的监听事件。
     */
    public interface OnConfirmClickListener
    {
        public void onConfirmClick(View v);
    }
}
