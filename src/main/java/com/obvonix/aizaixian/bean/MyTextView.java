/*
 * TextView that draws its own text, wrapping it character by character to the width left after
 * padding. The constructor and refresh cache padding, text, size and colour. onDraw splits the
 * cached text again whenever the available width changes or the cache was reset, then draws each
 * line. Text set through setText does not show until refresh is called.
 */
package com.obvonix.aizaixian.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.Vector;

public class MyTextView extends TextView {  

	public MyTextView(Context context, AttributeSet attrs) {  
		super(context, attrs);  

		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingTop = getPaddingTop();
		paddingBottom = getPaddingBottom();
		text = this.getText().toString();
		textSize = this.getTextSize();
		mPaint.setTextSize(textSize);
		mPaint.setColor(this.getCurrentTextColor());
		mPaint.setAntiAlias(true);
		inited = 0;
		// The measured width is normally 0 before layout, so this value is provisional. Setting
		// inited to 0 makes the first onDraw split the text again.
		mTextWidth = getMeasuredWidth() - paddingLeft - paddingRight;
		Log.d("textview1", "paddingLeft: "+paddingLeft+" textSize: "+textSize);
	}  

	private final String namespace="http://www.vendor.example/";

	private Paint mPaint = new Paint(); 
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	private String text; 
	private float textSize; 
	private int textColor; 
	private float mTextHeight; 
	private int mLineCount; 
	private Vector mLines; 
	private int inited; 
	int mTextWidth; 

	/* 
	 * 以上为一些基本参数的定义 
	 */

	@Override 
	protected void onDraw(Canvas canvas) { 
		Log.d("textview3", "width1:"+(getMeasuredWidth() - paddingLeft - paddingRight) + " width2:"+mTextWidth);
		int textShowWidth = getMeasuredWidth() - paddingLeft - paddingRight;
		if (mTextWidth != textShowWidth || inited == 0) { 
			mTextWidth = textShowWidth;
			initHeight(); 
		} 
		for (int i = 0; i < mLineCount; i++) { 
			// TextView's own drawing is skipped. Line i is drawn on a baseline textSize × (i + 1)
			// below the top padding.
			canvas.drawText((String) mLines.elementAt(i),paddingLeft,paddingTop+textSize*(i+1), mPaint); 
		} 
	} 

	/** 
	 * 按可用宽度把文字拆成多行，并计算行数和高度
	 */
	private void initHeight() { 
		int lineCount = 0; 
		int startSize = 0; 
		float fWidths = 0; 
		if (null != text) { 
			inited = 1;
			mLines = new Vector(); 
			char[] c = text.toCharArray(); 
			int i;
			for (i = 0; i < text.length(); i++) { 
				float w = mPaint.measureText(c, i, 1); 
				// Greedy fit: a character joins the line while the running width stays within
				// mTextWidth. Example: at width 100 with 30-wide characters, three fit (90). The
				// fourth would reach 120, so it closes the line and starts the next one at 30.
				if (c[i] != '\n' && fWidths + w <= mTextWidth) { 
					fWidths += w; 
				} else { 
					lineCount++; 
					mLines.addElement(text.substring(startSize, i)); 
					// A newline closes the line and is dropped. An overflowing character is
					// carried over to start the next line.
					if (c[i] == '\n') { 
						fWidths = 0; 
						startSize = i + 1; 
					} else { 
						fWidths = w; 
						startSize = i; 
					} 
				} 
			} 
			// Adds the unfinished last line. Text ending in a newline gets no empty line after it.
			if (startSize != i) { 
				lineCount++; 
				mLines.addElement(text.substring(startSize, text.length())); 
			}
			mTextHeight = lineCount * textSize + paddingTop + paddingBottom + 5;
			mLineCount = lineCount; 

		} 
	} 

	public void refresh(){
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingTop = getPaddingTop();
		paddingBottom = getPaddingBottom();
		text = this.getText().toString();
		textSize = this.getTextSize();
		mPaint.setTextSize(textSize);
		mPaint.setColor(this.getCurrentTextColor());
		mPaint.setAntiAlias(true);
		inited = 0;
		mTextWidth = getMeasuredWidth() - paddingLeft - paddingRight;
	} 

}
