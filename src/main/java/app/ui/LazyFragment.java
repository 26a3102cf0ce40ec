/*
 * Defers the subclass's lazyLoad() until the fragment is visible, its activity is created and it
 * is resumed, running the load once per view and calling refreshView() on each qualifying event.
 * setMenuVisibility, onActivityCreated and onResume each check these conditions, and onDestroyView
 * resets the flags so a recreated view loads again. onStop clears menuVisible and resumed, so
 * after a stop, resuming alone neither loads nor refreshes until visibility is set true again.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

public abstract class LazyFragment extends BaseFragment {

	
	boolean activityCreated = false;
    boolean menuVisible = true;
    boolean loadPending = true;
	boolean resumed = false;
	boolean skipResumeLoad = true;
	
    public abstract void lazyLoad();

	public abstract void refreshView();

	@Override
	public void setMenuVisibility(final boolean visible) {
        menuVisible = visible;
		Logger.log("sssMenu", visible+","+activityCreated+","+loadPending);
		
		if (visible && isAdded() && activityCreated && resumed) {
            if (loadPending) {
            	// lazyLoad serves as the one-time load hook, and loadPending keeps it from running
            	// twice per view.
            	lazyLoad();
                loadPending = false;
            }
			
			refreshView();
        }
        super.setMenuVisibility(visible);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// activityCreated is false both on first creation and after onDestroyView, so each new
		// view enables the resume path that onDestroyView disables again.
		if (!activityCreated)
			skipResumeLoad = false;
		
		activityCreated = true;
		
		Logger.log("sssActivity", menuVisible+",,"+activityCreated+",");
		super.onActivityCreated(savedInstanceState);
		// Unlike the other two paths, this one calls lazyLoad() without checking loadPending.
		if (menuVisible && resumed)
		{
			lazyLoad();
			refreshView();
			loadPending = false;
		}
	}

	@Override
	public void onStop() {
		menuVisible = false;
		resumed = false;
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		loadPending = true;
		skipResumeLoad = true;
		activityCreated = false;
		
		super.onDestroyView();
		Logger.log("sss", "DestryView");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		Logger.log("sssViewCreated", menuVisible+",,"+activityCreated+",");
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		resumed = true;
		
		Logger.log("sssResume", menuVisible+",,"+activityCreated+",");
		
		if (menuVisible && isAdded() && activityCreated && resumed && !skipResumeLoad)
        {
            if (loadPending)
            {
            	lazyLoad();
                loadPending = false;
            }
			
			refreshView();
        }
	}
}
