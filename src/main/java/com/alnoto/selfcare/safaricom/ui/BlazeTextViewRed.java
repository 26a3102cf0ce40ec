/*
 * Same wrapper pattern as its siblings, but inflating blaze_text_view_red. The child TextView with
 * id text receives the XML android:text value and any later setText calls. Constructors run
 * initView before setTextFromAttributes because the latter writes to textView.
 */
package com.alnoto.selfcare.safaricom.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.R;

public class BlazeTextViewRed extends LinearLayout
{
	public BlazeTextViewRed(Context context)
	{
		super(context);
		initView();
	}

	public BlazeTextViewRed(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
		setTextFromAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BlazeTextViewRed(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
		setTextFromAttributes(attrs);
	}

	public void initView()
	{
		inflate(getContext(), R.layout.blaze_text_view_red, this);
		textView = (TextView) findViewById(R.id.text);
	}
	
	public void setText(String msg)
	{
		textView.setText(msg);
	}

	public void setTextFromAttributes(AttributeSet attrs)
	{
		// Reads just android:text at array index 0; getText gives null when the attribute is
		// absent.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[]
		{
			android.R.attr.text
		});
		CharSequence text = typedArray.getText(0);
		textView.setText(text);
		
		
	}

	TextView textView;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	    // The child is invalidated after each measure pass so it repaints at the measured size.
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    textView.invalidate();
	}
}
