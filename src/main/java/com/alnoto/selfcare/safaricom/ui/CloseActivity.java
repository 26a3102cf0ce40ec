/*
 * Activity that ends itself at once: onCreate calls finish before any content view is set.
 */
package com.alnoto.selfcare.safaricom.ui;

import android.app.Activity;
import android.os.Bundle;

public class CloseActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
