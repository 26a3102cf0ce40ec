/*
 * Shows data plan offers as an expandable list grouped by each offer's param1 value, and lets the
 * user buy a plan for their own number or another one, or deactivate an active plan. onBundleReady
 * builds the list with no plans, hides the root view and asks for the offer list; handleSuccess
 * for request type 3 stores the response in AppSession, rebuilds the groups from the sub-offers
 * named like currentCategory and shows the root. Purchases and deactivations pass through a
 * confirmation dialog or a PhoneNumberDialog to RequestManager, and a successful request type 14
 * offers to reload the list. Picking a contact runs through the READ_CONTACTS permission, the
 * contact picker and onActivityResult, which writes the number into the open buyBundleDialog.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.model.ContactModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class DataPlansFragment extends BaseFragment implements PlanGroupAdapter.OnPlanActionListener
{
	/**
	 * Category whose sub-offers are listed; set to Data Plans in onBundleReady, it also names the
	 * analytics screen and, when it contains SMS, changes the flags sent on purchase and
	 * deactivation.
	 */
	private String currentCategory = "";
	private PlanGroupAdapter planAdapter;
	private ExpandableListView expandableList;
	/**
	 * Distinct group keys in display order, replaced on every groupPlansByName call; the map given
	 * to the adapter has its keys in this same order.
	 */
	private ArrayList<String> groupNames;
	/**
	 * Kept so onActivityResult can put a picked contact's number into the dialog that opened the
	 * picker.
	 */
	PhoneNumberDialog buyBundleDialog;

	{
		// Runs at construction; setRetainInstance keeps this fragment object across configuration
		// changes, so its fields such as buyBundleDialog and groupNames survive them.
		layoutRes = R.layout.data_plans_fragment;
		setHasOptionsMenu(true);
		setRetainInstance(true);
	}

	@Override
	public void onBundleReady(Bundle savedInstance)
	{
		if (AppSession.getDefault().loadPrepaidSummary().isPrepaid())
			navigator.onSelect(1);

		// The adapter starts with no plans; the real list arrives with the request-3 response in
		// handleSuccess.
		ArrayList<OfferModel> planList = new ArrayList<OfferModel>();
		super.onBundleReady(savedInstance);
		currentCategory = "Data Plans";
		expandableList = rootView.findViewById(R.id.expandableList);
		planAdapter = new PlanGroupAdapter(getActivity(), groupPlansByName(planList), this);
		planAdapter.setListener(this);
		expandableList.setAdapter(planAdapter);
		String myPean = "";
		// A value starting with 7 gets a leading 0, the form of the 07 group keys that
		// groupPlansByName matches against plans without the 0.
		boolean isMeReturnUpdated = myPean.toUpperCase().startsWith("7");
		if (isMeReturnUpdated)
			myPean = "0" + myPean;
		// groupNames was just filled by the groupPlansByName call above, so a key found here is
		// expanded in the adapter built from it.
		if (groupNames.contains(myPean))
		{
			int foundPosction = groupNames.indexOf(myPean);
			expandableList.expandGroup(foundPosction);
		}

		if (!DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary()))
			expandableList.setCacheColorHint(Color.WHITE);
		else
		{
			expandableList.setDivider(null);
			expandableList.setDividerHeight(0);
		}

		if (DeviceUtils.isStandardUser())
		{
			expandableList.addFooterView(createFooterView());
		}

		DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
		// The default display's metrics overwrite the resource metrics, so width is the screen
		// width in pixels.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		// setIndicatorBoundsRelative exists only from API 18, so older devices use the absolute
		// form; either way the indicator sits 50 dp to 20 dp short of the far edge, e.g. width
		// 1080 with dpToPx giving 150 and 60 puts it from 930 to 1020.
		if (Build.VERSION.SDK_INT < 18)
		{
			expandableList.setIndicatorBounds(width - dpToPx(50), width - dpToPx(20));
		}
		else
		{
			expandableList.setIndicatorBoundsRelative(width - dpToPx(50), width - dpToPx(20));
		}

		// The root stays hidden until the plan list from request 3 has been applied in
		// handleSuccess.
		rootView.setVisibility(View.GONE);
		loadPlanList();

		final View expandedContent = findViewSafe(R.id.expandedContent);
		final ImageView indicator = (ImageView) findViewSafe(R.id.indicator);

		rootView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// A failure while hiding the soft keyboard is ignored so the panel below still
				// toggles.
				try {
					if (getView() != null) {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
					}
				} catch (Exception ex) {

				}
				// Tapping the root toggles expandedContent and swaps the indicator icon to match
				// its new state.
				if (expandedContent.getVisibility() == View.VISIBLE) {
					expandedContent.setVisibility(View.GONE);
					indicator.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.data_plans_indicator_icon));
				} else {
					expandedContent.setVisibility(View.VISIBLE);
					indicator.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.data_plans_indicator_icon_2));
				}
			}
		});
	}

	/**
	 * Sorts planList in place by OfferModel's natural order, so the caller's list is reordered; a
	 * null or empty list yields an empty map and empty groupNames.
	 */
	public LinkedHashMap<String, ArrayList<OfferModel>> groupPlansByName(ArrayList<OfferModel> planList)
	{
		ArrayList<OfferModel> sortedPlans = new ArrayList<OfferModel>();

		LinkedHashMap<String, ArrayList<OfferModel>> groupedHashMap = new LinkedHashMap<>();

		groupNames = new ArrayList<>();
		if (planList != null && planList.size() > 0)
		{
			Collections.sort(planList);
			sortedPlans = planList;
		}
		for (int i = 0; i < sortedPlans.size(); i++)
		{
			// contains is case-sensitive, so keys differing only in case become separate groups,
			// though the case-insensitive match below puts the same plans in each.
			if (!groupNames.contains(sortedPlans.get(i).getParam1()))
			{
				groupNames.add(sortedPlans.get(i).getParam1());
			}
		}
		// PlanKeys.sortPlanKeys sets the final group order.
		groupNames = PlanKeys.sortPlanKeys(groupNames);
		for (String group : groupNames)
		{
			// Putting every key first fixes the LinkedHashMap order; the later put for each key
			// replaces the null value without moving the key.
			groupedHashMap.put(group, null);
		}
		for (int i = 0; i < groupNames.size(); i++)
		{
			ArrayList<OfferModel> list = new ArrayList<OfferModel>();
			for (int j = 0; j < sortedPlans.size(); j++)
			{
				String groupName = groupNames.get(i);
				// Group keys starting with "07" are compared without their leading 0
				if (groupName.startsWith("07"))
					groupName = groupName.substring(1); //Remove the 0

				// Either form matches, ignoring case: key 0712 collects plans whose param1 is 712
				// or 0712, and key Daily also collects DAILY.
				if (groupName.equalsIgnoreCase(sortedPlans.get(j).getParam1())
						|| groupNames.get(i).equalsIgnoreCase(sortedPlans.get(j).getParam1()))
				{
					list.add(sortedPlans.get(j));
				}
			}
			groupedHashMap.put(groupNames.get(i), list);
		}
		return groupedHashMap;
	}

	private View createFooterView()
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.data_plans_fragment_footer_view, null);

		// The footer passes the service option's bundles to navigator.onViewAction under the key
		// Data; onBundleReady adds it only for standard users.
		footerView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putSerializable("Data",
						AppSession.getDefault().getServiceOption().getBundles());
				navigator.onViewAction(289, null, bundle);

			}

		});

		return footerView;

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Exceptions while reading a tag or showing a dialog are swallowed, so a tap on either
		// button cannot crash the screen.
		try
		{
			int id = v.getId();
			switch (id)
			{
				case R.id.btnSubscribePlan:
					// The button's tag must hold the OfferModel it acts on, and a missing tag does
					// nothing; confirming buys the plan for the user's own number, which the empty
					// otherNumber stands for.
					final OfferModel plan = (OfferModel) v.getTag();
					if (plan != null)
					{
						// The prompt is a resource string followed by the offer id and a question
						// mark.
						String message = getString(2131820696) + " " + plan.getOfferId() + "?";
						new MessageDialog(getActivity(), message, getString(R.string.data_plans_cancel_text),
								getString(R.string.data_plans_confirm_text), new MessageDialog.DialogCallback()
						{
							@Override
							public void onConfirm(DialogInterface dialog)
							{
								purchasePlan(plan, "");
							}

							@Override
							public void onCancel()
							{

							}
						});
					}

					break;
				case R.id.btnDeactivate:

					final OfferModel offer = (OfferModel) v.getTag();
					if (offer != null)
					{
						// An inactive offer gets the subscribe prompt, and an active one gets the
						// deactivation prompt built from a different resource string.
						if (!offer.isActive())
						{
							String message = getString(2131820696) + " " + offer.getOfferId() + "?";
							new MessageDialog(getActivity(), message, getString(R.string.data_plans_cancel_text),
									getString(R.string.data_plans_confirm_text), new MessageDialog.DialogCallback()
							{
								@Override
								public void onConfirm(DialogInterface dialog)
								{
									purchasePlan(offer, "");
								}

								@Override
								public void onCancel()
								{

								}
							});
						}
						else
						{
							String message = getString(2131820698) + " " + offer.getOfferId() + "?";
							new MessageDialog(getActivity(), message, getString(R.string.data_plans_cancel_text),
									getString(R.string.data_plans_confirm_text), new MessageDialog.DialogCallback()
							{
								@Override
								public void onConfirm(DialogInterface dialog)
								{
									deactivatePlan(offer);
								}

								@Override
								public void onCancel()
								{

								}
							});
						}
					}

					break;
			}
		}
		catch (Exception exp)
		{
		}
	}

	@Override
	public void onSelect(final OfferModel plan) {
		// A null plan shows an error instead of any dialog.
		if (plan == null) {
			showError(getString(R.string.data_plans_message_2));
			return;
		}
		String planCode = plan.getParam1().toString().toUpperCase();
		// param1 is upper-cased first, so daily plans match in any case; SMS categories and daily
		// plans are bought for the own number after a yes/no prompt, and every other plan goes
		// through the recipient dialog.
		if (currentCategory.contains("SMS") || planCode.contains("DAILY"))
		{
			String message = getString(2131820696) + " " + plan.getOfferId() + "?";
			new MessageDialog(getActivity(), message, getString(R.string.data_plans_cancel_text),
					getString(R.string.data_plans_confirm_text), new MessageDialog.DialogCallback()
			{
				@Override
				public void onConfirm(DialogInterface dialog)
				{
					purchasePlan(plan, "");
				}

				@Override
				public void onCancel()
				{

				}
			});
		}
		else
		{
			showBuyBundleDialog(plan);
		}
	}

	@Override
	public void onDeselect(final OfferModel plan) {
			// plan is dereferenced at once, so callers must pass a non-null plan; confirming
			// deactivates it.
			String message = getString(2131820698) + " " + plan.getOfferId() + "?";
			new MessageDialog(getActivity(), message, getString(R.string.data_plans_cancel_text),
					getString(R.string.data_plans_confirm_text), new MessageDialog.DialogCallback()
			{
				@Override
				public void onConfirm(DialogInterface dialog)
				{
					deactivatePlan(plan);
				}

				@Override
				public void onCancel()
				{

				}
			});
	}

	private void purchasePlan(final OfferModel model, String otherNumber) {
		// An empty otherNumber buys for the user's own line; the last flag is true only when
		// currentCategory contains SMS.
		if (currentCategory.contains("SMS")) {
			RequestManager.getInstance().updatePlan(this, model.getCode(), otherNumber, true);
		} else {
			RequestManager.getInstance().updatePlan(this, model.getCode(), otherNumber, false);
		}
	}

	private void showBuyBundleDialog(final OfferModel plan)
	{
		// The dialog is stored before it is shown so a contact picked later can be written into
		// it.
		buyBundleDialog = new PhoneNumberDialog(activity, "Buy Bundles", new PhoneNumberDialog.Listener()
		{
			final OfferModel model = plan;
			@Override
			public void onPickContact()
			{
				requestContactsPermission(permissionRequestCode);
			}

			@Override
			public void onNumberSelected(String number, boolean isMe)
			{
				// Choosing the own line sends an empty number, the same form the direct
				// confirmation paths use.
				final String othernumber = isMe ? "" : number;
				purchasePlan(model, othernumber);
			}
		});
		buyBundleDialog.show();
	}

	private void pickContact()
	{
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		// Restricting the type to phone entries makes the picker return a phone row;
		// onActivityResult checks for request code 1000.
		intent.setType(ContactsContract.CommonDataKinds.Phone.
				CONTENT_TYPE);
		startActivityForResult(intent, 1000);
	}

	/**
	 * Being final with a constant initializer makes this a constant expression, which the case
	 * label in onRequestPermissionsResult requires.
	 */
	final int permissionRequestCode = 2;

	private void requestContactsPermission(int permRequest)
	{
		// onGranted opens the contact picker.
		requestPermission(new PermissionCallback()
		{
			@Override
			public void onGranted()
			{
				pickContact();
			}

		}, new String[]{Manifest.permission.READ_CONTACTS}, permRequest);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes, or a pick that did not return RESULT_OK, leave the
		// dialog unchanged.
		if (requestCode == 1000)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// The number is read from the picked contact, then converted to international form for the
				// dialog. buyBundleDialog was set when the picker was opened from it.
				ContactModel contact = ButtonStyler.createContact(getActivity(), data);
				String phoneNumber = contact.getNumber();
				phoneNumber = ButtonStyler.toInternationalPhone(phoneNumber);
				buyBundleDialog.setPhoneNumber(phoneNumber);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	@NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			case permissionRequestCode:
			{
				// grantResults can be empty, so its length is checked before reading the first
				// entry; a denial does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					pickContact();
				}
				return;
			}
		}
	}

	private void deactivatePlan(OfferModel model)
	{
		// The middle flag is true only for SMS categories, and the last flag is true in both
		// branches.
		if (currentCategory.contains("SMS"))
		{
			RequestManager.getInstance().unsubscribeDataSms(this, model.getCode(), true, true);
		}
		else
		{
			RequestManager.getInstance().unsubscribeDataSms(this, model.getCode(), false, true);
		}
	}

	private ArrayList<OfferModel> getPlansByCategory(String category)
	{
		// Keeps sub-offers whose name equals the category, ignoring case, and no match gives an
		// empty list; Data Saver also gets a plan from ButtonStyler.createDataSaverPlan, even when
		// the session has no sub-offers.
		ArrayList<OfferModel> plansInCategory = new ArrayList<OfferModel>();
		OfferModel plans = AppSession.getDefault().getServiceOption();
		if (plans != null && plans.getSubOffers() != null && plans.getSubOffers().size() > 0)
		{
			for (OfferModel item : plans.getSubOffers())
			{
				if (item.getOfferName().equalsIgnoreCase(category))
				{
					plansInCategory.add(item);
				}
			}
		}
		if ("Data Saver".equalsIgnoreCase(category))
		{
			plansInCategory.add(ButtonStyler.createDataSaverPlan());
		}
		return plansInCategory;
	}

	@Override
	protected void handleSuccess(String errorString, int requestType) throws Exception
	{
		super.handleSuccess(errorString, requestType);
		if (requestType == 3)
		{
			try
			{
				// For request 3 the response body, passed in errorString, is stored as the service
				// option before the groups are rebuilt.
				AppSession.getDefault().setServiceOption(errorString);
				if (AppSession.getDefault().getServiceOption() != null)
				{
					// The rebuild is skipped until onBundleReady has created the adapter and the
					// list.
					if (planAdapter != null && expandableList != null)
					{
						ArrayList<OfferModel> planList = getPlansByCategory(currentCategory);
						planAdapter.setGroups(groupPlansByName(planList));
					}
				}
				rootView.setVisibility(View.VISIBLE);
			}
			catch (Exception exp)
			{
				// The root is shown on failure too, so a bad response does not leave the screen
				// hidden.
				rootView.setVisibility(View.VISIBLE);
			}
		}
		else if (requestType == 14)
		{
			try
			{
				ServerResponse response = new ServerResponse(errorString);
				// Code 0 shows the server's message, and confirming it reloads the plan list
				// through request 3, whose result rebuilds the groups here; any other code shows
				// the error message.
				if (response.getCode() == 0)
				{
					new MessageDialog(getActivity(), response.getMessage(), new MessageDialog.DialogCallback()
					{
						@Override
						public void onConfirm(DialogInterface dialog)
						{
							loadPlanList();
						}

						@Override
						public void onCancel()
						{

						}
					});
				}
				else
				{
					showError(response.getErrorMessage());
				}
			}
			catch (Exception exp)
			{
			}
		}
	}

	@Override
	public void refresh()
	{
		super.refresh();
		try
		{
			// The screen is tracked under the current category name; tracking errors are ignored
			// so refresh still completes.
			Analytics.trackScreen(currentCategory);
		}
		catch (Exception exp)
		{
		}
	}

	@Override
	protected void handleResponse(int requestType, String response) throws Exception
	{
		super.handleResponse(requestType, response);
		if (requestType == 14)
		{
			try
			{
				ServerResponse buyAirtimeResponse = new ServerResponse(response);
				// Code 9 in a type-14 response shows its error message from this method.
				if (buyAirtimeResponse.getCode() == 9)
					showError(buyAirtimeResponse.getErrorMessage());
			}
			catch (Exception exp)
			{
			}
		}
	}

	private void loadPlanList()
	{
		// Exceptions from starting the request are swallowed; onBundleReady and the confirmation
		// of a successful request-14 message both call this.
		try
		{
			// This issues request 3. Its result is applied in handleSuccess.
			RequestManager.getInstance().getDataAndSmsOffers(this, false);
		}
		catch (Exception exp)
		{
		}
	}
}
