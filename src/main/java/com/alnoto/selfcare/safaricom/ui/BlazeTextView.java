/*
 * Wraps the blaze_text_view layout inside this LinearLayout and routes text and typeface changes
 * to the inflated child TextView with id text. initView must run before any other method, since
 * the setters, setTextFromAttributes and onMeasure all use textView. The two attribute
 * constructors follow it by copying the XML android:text value.
 */
package com.alnoto.selfcare.safaricom.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.R;

public class BlazeTextView extends LinearLayout
{
	public BlazeTextView(Context context)
	{
		super(context);
		initView();
	}

	public BlazeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
		setTextFromAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BlazeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
		setTextFromAttributes(attrs);
	}

	public void initView()
	{
		inflate(getContext(), R.layout.blaze_text_view, this);
		textView = (TextView) findViewById(R.id.text);
	}

	/**
	 * Only the inner TextView's typeface changes; the wrapper layout draws no text itself.
	 */
	public void setFont(Typeface typeface)
	{
		textView.setTypeface(typeface);
	}

	public void setTextFromAttributes(AttributeSet attrs)
	{
		// Index 0 matches android.R.attr.text, the sole attribute requested; a missing attribute
		// yields null from getText.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[]
		{
			android.R.attr.text
		});
		CharSequence text = typedArray.getText(0);
		textView.setText(text);
		
	}
	
	public void setText(String msg)
	{
		textView.setText(msg);
	}

	TextView textView;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	    // The child is invalidated after measuring so it redraws against the new dimensions.
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    textView.invalidate();
	}
}
