/*
 * Composite view that inflates the blaze_home_text_view layout into this LinearLayout and keeps
 * the inflated child TextView with id text in textView. Each constructor calls initView first,
 * because setTextFromAttributes, setText and onMeasure all use textView. The two attribute-taking
 * constructors then copy the XML android:text value onto that child.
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

public class BlazeHomeTextView extends LinearLayout
{
	public BlazeHomeTextView(Context context)
	{
		super(context);
		initView();
	}

	public BlazeHomeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
		setTextFromAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BlazeHomeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
		setTextFromAttributes(attrs);
	}

	public void initView()
	{
		inflate(getContext(), R.layout.blaze_home_text_view, this);
		textView = (TextView) findViewById(R.id.text);
	}

	public void setTextFromAttributes(AttributeSet attrs)
	{
		// Resolves only the framework android:text attribute, so index 0 is the single requested
		// entry. When the XML omits it, getText returns null, which is passed on to the child.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[] {
				android.R.attr.text });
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
	    // After the normal measure pass, the inner TextView is invalidated so it redraws with the
	    // measured size.
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    textView.invalidate();
	}
}
