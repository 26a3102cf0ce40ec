/*
 * Shows a three-column grid of account options built from the prepaid profile's visibility flags,
 * and routes each tap to the navigator using the item's code. Code 11 goes through
 * requestUsageAccess instead, and a successful response for action tag 57 stores the account data
 * and then opens view 11.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class OptionsFragment extends BaseFragment
{
	RecyclerView recyclerView;
	BillItemAdapter adapter;

	public OptionsFragment()
	{
		layoutRes = R.layout.fragment_options;
	}

	@Override
	public void onBundleReady(Bundle arguments)
	{
		showActivityMessage(getString(R.string.options));

		// May be null; buildOptionItems also copes with a null profile by returning an empty list.
		ProfileInfo profileInfo = AppSession.getModelManager().loadPrepaidSummary();

		// Runs before the grid is set up, so selecting item 1 does not stop the rest of this
		// method from running.
		if (profileInfo != null && profileInfo.isOnDemandEnabled())
			navigator.onSelect(1);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		// The adapter starts empty and refreshItems fills it at the end of this method. The click
		// listener reads the ChoiceItem from the tapped view's tag and uses its count as the
		// option code.
		adapter = new BillItemAdapter(getActivity(), new ArrayList<ChoiceItem>(), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int option = ((ChoiceItem) v.getTag()).getCount();
				// option 11 goes through the usage access request instead of plain navigation
				if (option != 11)
					navigator.onViewAction(option, v, null);
				else
					requestUsageAccess();
			}
		});

		int COLUMN_COUNT = 3;
		recyclerView.addItemDecoration(new SpacingItemDecoration(10, androidx.core.content.ContextCompat.getColor(activity, R.color.bg_media_consent), 2));
		recyclerView.setLayoutManager(new GridLayoutManager(activity, COLUMN_COUNT));
		recyclerView.setAdapter(adapter);

		// Must run after the adapter is assigned, because refreshItems dereferences it.
		refreshItems();
	}

	/**
	 * Sends the usage access request when the device entry is visible.
	 */
	public void requestUsageAccess()
	{
		ProfileInfo profileInfo = AppSession.getModelManager().loadPrepaidSummary();

		// With no profile, or with the device entry hidden, a tap on option 11 does nothing.
		if (null != profileInfo && profileInfo.isDeviceVisible())
		{
			RequestManager.getInstance().checkPoints(this, true, false);
			return;
		}

	}

	@Override
	protected void handleSuccess(String response, int actionTag) throws Exception
	{
		super.handleSuccess(response, actionTag);
		switch (actionTag)
		{
			case 57:
				try
				{
					// If storing the response throws, the navigation is skipped and the exception
					// is swallowed.
					AppSession.getModelManager().setAccountInfo2(response);
					navigator.onViewAction(11, null, null);
				}
				catch (Exception e)
				{
				}
				break;
		}
	}

	ArrayList<ChoiceItem> buildOptionItems()
	{
		ProfileInfo profileInfo = AppSession.getModelManager().loadPrepaidSummary();
		ArrayList<ChoiceItem> items = new ArrayList<>();

		// True when at least one of the seven visibility flags is set. With a null profile or all
		// flags off, the grid stays empty and even the summary item is left out.
		final boolean hasData = (profileInfo != null && (profileInfo.isDeviceVisible() || profileInfo.isBillingVisible() || profileInfo.isDataVisible() || profileInfo.isVoiceVisible() || profileInfo.isRoamingVisible() || profileInfo.isSimVisible() || profileInfo.isLegalVisible()));

		if (hasData)
		{
			if (profileInfo.isDeviceVisible())
				items.add(new ChoiceItem(getString(R.string.smart_insights), R.drawable.icon_usage_smart_insight, 11, false));

			// Summary (code 109) is always added once any section is visible; for example, with
			// only billing visible the grid shows summary and then billing (17).
			items.add(new ChoiceItem(getString(R.string.summary), R.drawable.ic_latest_bill, 109, false));

			if (profileInfo.isBillingVisible())
				items.add(new ChoiceItem(getString(R.string.billing), R.drawable.ic_statement, 17, true));

			if (profileInfo.isDataVisible())
				items.add(new ChoiceItem(getString(R.string.data_usage), R.drawable.ic_data_colour, 18, false));

			if (profileInfo.isVoiceVisible())
				items.add(new ChoiceItem(getString(R.string.voice_sms), R.drawable.ic_voice_and_sms, 19, false));

			if (profileInfo.isRoamingVisible())
				items.add(new ChoiceItem(getString(R.string.roaming), R.drawable.ic_roam_abroad, 20, false));

			if (profileInfo.isSimVisible())
				items.add(new ChoiceItem(getString(R.string.sim_title), R.drawable.ic_sim_title, 23, false));

			if (profileInfo.isLegalVisible())
				items.add(new ChoiceItem(getString(R.string.legal), R.drawable.ic_legal, 26, false));
		}

		return items;
	}


	private void refreshItems()
	{
		adapter.setItems(buildOptionItems());
	}

}
