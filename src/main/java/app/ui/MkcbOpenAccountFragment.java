/*
 * Drives one form for four account actions, picked by the integer read from the arguments (121,
 * 122, 124 or 126), and sends the chosen request once the user confirms. onBundleReady binds the
 * views, fills the spinners in one of three styles and shows or hides rows for the action. onClick
 * checks the inputs in a fixed order per action and opens showConfirmDialog, or confirmStopOrder
 * for a stop order. The send button in that dialog makes the RequestManager call. onDataDownloaded
 * shows a retry prompt for some response codes and resets the form. actionType and dialog5 are
 * shared across these methods and the listeners, so onBundleReady must run before any click.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every view field is bound in onBundleReady, so no other method here may run first. The numeric
 * action code is the only thing that tells the four flows apart.
 */
public class MkcbOpenAccountFragment extends BaseFragment{
	private View firstRow;
	private View secondRow;
	/**
	 * thirdRow holds the day-of-month spinner row. It is shown for 121 and 126 and hidden when a
	 * stop order is chosen.
	 */
	private View thirdRow;
	/**
	 * Defaults to 0 when no arguments are given. No branch handles 0, so submit then only runs the
	 * base click handling.
	 */
	private int actionType;
	private EditText amountInput;
	private EditText phoneInput;
	private Spinner typeSpinner;
	private Spinner periodSpinner;
	private Spinner dayOfMonthSpinner;
	/**
	 * Holds the most recently built dialog, from either confirmStopOrder or showConfirmDialog.
	 * Each new dialog overwrites it, so onPause can dismiss only the latest one.
	 */
	private MessageDialog dialog5;

	/**
	 * The layout is picked from the platinum flag of the prepaid summary when the object is
	 * created, so a later change to that flag does not switch layouts for this instance.
	 */
	public MkcbOpenAccountFragment() {
		if(AppSession.getDefault().loadPrepaidSummary().isPlatinum())
			layoutRes = R.layout.fragment_mkcb_open_account;
		else
			layoutRes = R.layout.fragment_mkcb_open_account_new;

		isReady = true;
	}

	/**
	 * Builds the form for the current actionType. Shared spinners are set up first, and then each
	 * action branch changes headers, visibility and adapters. The analytics calls here record each
	 * screen once per bundle.
	 */
	@Override
	public void onBundleReady(Bundle savedInstanceState) {

		showActivityMessage(getString(R.string.mkcb_open_account_fragment_message));
		navigator.onSelect(1);
		// Pan mode moves the window up instead of resizing it, so the input fields stay in view
		// above the soft keyboard.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		amountInput = (EditText) rootView.findViewById(R.id.amountInput);
		TextView header = (TextView) rootView.findViewById(R.id.header);
		phoneInput = (EditText) rootView.findViewById(R.id.phoneInput);
		typeSpinner = (Spinner) rootView.findViewById(R.id.typeSpinner);
		periodSpinner = (Spinner) rootView.findViewById(R.id.periodSpinner);
		dayOfMonthSpinner =  (Spinner) rootView.findViewById(R.id.dayOfMonthSpinner);
		// The send-to spinner is hidden for every action; no branch below shows it again.
		rootView.findViewById(R.id.sendToSpinner).setVisibility(View.GONE);
		firstRow = rootView.findViewById(R.id.firstRow);
		secondRow = rootView.findViewById(R.id.secondRow);
		thirdRow = rootView.findViewById(R.id.thirdRow);

		// Three styling tiers are used throughout this class: eligible users get bold Gothic
		// spinner rows and yellow colors, platinum users get StringListAdapter2, and everyone else
		// gets medium Gothic rows. All three tiers load the same string arrays.
		if(AppUtils2.isEligibleUser())
		{
			header.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.theme_yellow_chart_one));
			header.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			phoneInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			amountInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

			((TextView)rootView.findViewById(R.id.footer)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			rootView.findViewById(R.id.footer).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.theme_yellow_bright_new));

			ArrayList<String> typeItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.standing_order_source)));
			ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_view_gothic_bold,typeItems);
			typeSpinner.setAdapter(typeAdapter);

			// The period spinner is filled from the standing_order_day array, the same array the
			// 121 day spinner uses.
			ArrayList<String> periodItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.standing_order_day)));
			ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_view_gothic_bold,periodItems);
			periodSpinner.setAdapter(periodAdapter);
		}
		else
		{
			if(AppSession.getDefault().loadPrepaidSummary().isPlatinum())
			{
				ArrayList<String> typeItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.standing_order_source)));
				StringListAdapter2 typeAdapter = new StringListAdapter2(getActivity(),typeItems);
				typeSpinner.setAdapter(typeAdapter);

				ArrayList<String> periodItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.standing_order_day)));
				StringListAdapter2 periodAdapter = new StringListAdapter2(getActivity(),periodItems);

				periodSpinner.setAdapter(periodAdapter);
			}
			else
			{
				ArrayList<String> typeItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.standing_order_source)));
				ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_view_gothic_medium,typeItems);
				typeSpinner.setAdapter(typeAdapter);

				ArrayList<String> periodItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.standing_order_day)));
				ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_view_gothic_medium,periodItems);
				periodSpinner.setAdapter(periodAdapter);
			}
		}
		// Submit clicks go to this fragment's onClick, which dispatches on actionType.
		rootView.findViewById(R.id.submitButton).setOnClickListener(this);
		if (getArguments() != null) {
			actionType = getArguments().getInt("MKCB_ACTION_TYPE");
		}
		// Fixed deposit takes no amount. The third row with the day spinner replaces the second
		// row, and onClick then reads phone, type and day of month.
		if(actionType == 121){
			header.setText(R.string.mkcb_fixed_deposit);
			Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT);
			Analytics.trackScreenById(110);

			amountInput.setVisibility(View.GONE);
			thirdRow.setVisibility(View.VISIBLE);
			secondRow.setVisibility(View.GONE);

			// The day spinner is filled only for 121 and 126. In the other actions it keeps
			// whatever the layout gives it, and onDataDownloaded still resets its selection.
			if(AppUtils2.isEligibleUser())
			{
				ArrayList<String> dayOfMonthItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.standing_order_day)));
				ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_view_gothic_bold,dayOfMonthItems);
				dayOfMonthSpinner.setAdapter(typeAdapter);
			}
			else
			{
				if(AppSession.getDefault().loadPrepaidSummary().isPlatinum())
				{
					ArrayList<String> dayOfMonthItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.standing_order_day)));
					StringListAdapter2 typeAdapter = new StringListAdapter2(getActivity(),dayOfMonthItems);
					dayOfMonthSpinner.setAdapter(typeAdapter);
				}
				else
				{
					ArrayList<String> dayOfMonthItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.standing_order_day)));
					ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_view_gothic_medium,dayOfMonthItems);
					dayOfMonthSpinner.setAdapter(typeAdapter);
				}
			}
		}
		else if (actionType == 122){
			header.setText(R.string.mkcb_fixed_deposit);
			Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_OPEN_ACCOUNT);
			Analytics.trackScreenById(113);

			amountInput.setVisibility(View.VISIBLE);
			secondRow.setVisibility(View.VISIBLE);
		}
		else if(actionType == 124){
			header.setText(R.string.mkcb_target_saving);
			Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_SAVE);
			Analytics.trackScreenById(114);

			amountInput.setVisibility(View.GONE);
			secondRow.setVisibility(View.GONE);
		}
		else if(actionType == 126){
			header.setText(R.string.mkcb_standing_order);
			Analytics.trackScreenById(115);

			// Position 0 is the choose_day prompt and positions 1 to 31 are the strings "1" to
			// "31", giving 32 entries. onClick treats a selection equal to choose_day as no day
			// picked.
			List<String> items = new ArrayList<String>();
			items.add(getString(R.string.choose_day));
			for(int i =1; i<=31; i++){
				items.add(Integer.toString(i));
			}
			if(AppUtils2.isEligibleUser())
			{
				// Standing orders use the standing_orders array for the type spinner in place of
				// the standing_order_source array loaded above, replacing that adapter.
				ArrayList<String> typeItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.standing_orders)));
				ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_view_gothic_bold,typeItems);
				typeSpinner.setAdapter(typeAdapter);

				ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_view_gothic_bold, items);
				dayOfMonthSpinner.setAdapter(dayAdapter);
				
			}
			else
			{
				if(AppSession.getDefault().loadPrepaidSummary().isPlatinum())
				{
					ArrayList<String> typeItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.standing_orders)));
					StringListAdapter2 typeAdapter = new StringListAdapter2(getActivity(),typeItems);
					typeSpinner.setAdapter(typeAdapter);

					StringListAdapter2 dayAdapter = new StringListAdapter2(getActivity(), items);
					dayOfMonthSpinner.setAdapter(dayAdapter);
				}
				else
				{
					ArrayList<String> typeItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.standing_orders)));
					ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_view_gothic_medium,typeItems);
					typeSpinner.setAdapter(typeAdapter);

					ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_view_gothic_medium, items);
					dayOfMonthSpinner.setAdapter(dayAdapter);
				}
			}
			// The phone field is hidden because the standing order flow never reads a phone
			// number. The amount field takes its place, with a new hint.
			phoneInput.setVisibility(View.GONE);
			amountInput.setVisibility(View.VISIBLE);
			amountInput.setHint(R.string.enter_amount);
			secondRow.setVisibility(View.VISIBLE);
			thirdRow.setVisibility(View.VISIBLE);

			// Matches the selected text against the open and stop_order strings, so the array
			// items must equal those strings exactly. Any other item leaves the visibility
			// unchanged.
			typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

					String spinnerItemValue = typeSpinner.getSelectedItem().toString();
					if(spinnerItemValue.equals(getString(R.string.open))){
						amountInput.setVisibility(View.VISIBLE);
						secondRow.setVisibility(View.VISIBLE);
						thirdRow.setVisibility(View.VISIBLE);
					} else if(spinnerItemValue.equals(getString(R.string.stop_order))){
						amountInput.setVisibility(View.GONE);
						amountInput.setText("");
						secondRow.setVisibility(View.GONE);
						periodSpinner.setSelection(0);
						dayOfMonthSpinner.setSelection(0);
						thirdRow.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		}
	}

	/**
	 * Runs the base click handling first. The submit logic sits in a try block, so any exception
	 * is logged and the click is dropped without an error message.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			int id = v.getId();

			// The continue events are tracked before validation, so they fire even when a check
			// fails. Action 126 has no continue event.
			if(id == R.id.submitButton){
				if(actionType == 121){
					Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT_CONTINUE_BUTTON);
				} else if (actionType == 122 ){
					Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_OPEN_ACCOUNT_CONTINUE_BUTTON);
				} else if(actionType == 124){
					Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_SAVE_CONTINUE_BUTTON);
				}

				// All four values are read before branching, even for fields the current action
				// hides. Hidden fields are simply not checked in that branch.
				String amount = amountInput.getText().toString().trim();
				String phone = phoneInput.getText().toString().trim();
				String type = typeSpinner.getSelectedItem().toString();
				String period = periodSpinner.getSelectedItem().toString();

				// Checks run in order: account chosen, phone a positive number, day chosen. The
				// first failure shows its error and stops. The day of month goes into the period
				// slot of showConfirmDialog, and amount is null.
				if(actionType == 121){
					String dayOfMonth= dayOfMonthSpinner.getSelectedItem().toString();
					if(type.equals(getString(R.string.accountspinner)))
					{
						showError(getString(R.string.account_select_error));
					}
					else if (!AppUtils2.isPositiveNumber(phone))
					{
						showError(getString(R.string.enter_phone_no));
					}
					else if(dayOfMonth.equals(getString(R.string.choose)))
					{
						showError(getString(R.string.day_month_error));
					}
					else{
						showConfirmDialog(null, dayOfMonth, phone, type);
					}
				} else if(actionType == 122){ 
					if(type.equals(getString(R.string.accountspinner)))
					{
						showError(getString(R.string.account_select_error));
					}
					else if(!AppUtils2.isPositiveNumber(amount))
					{
						showError(getString(R.string.open_account_empty_amount));
					}
					else if(period.equals(getString(R.string.choose)))
					{
						showError(getString(R.string.day_month_error));
					}
					else if(!AppUtils2.isPositiveNumber(phone))
					{
						showError(getString(R.string.enter_phone_no));
					}
					else
					{
						showConfirmDialog(amount, period, phone, type);
					}
				}else if(actionType == 124){
					if(type.equals(getString(R.string.accountspinner)))
					{
						showError(getString(R.string.account_select_error));
					}
					else if(!AppUtils2.isPositiveNumber(phone))
					{
						showError(getString(R.string.enter_phone_no));
					}
					else
					{
						showConfirmDialog(null, null, phone, type);
					}
				}else if(actionType == 126){
					// A stop order skips every field check and goes straight to its own
					// confirmation.
					if(type.equals(getString(R.string.stop_order))) confirmStopOrder();	

					else{
						String dayOfMonth= dayOfMonthSpinner.getSelectedItem().toString();
						if(!AppUtils2.isPositiveNumber(amount))
						{
							showError(getString(R.string.enter_phone_no));
						}
						else if(period.equals(getString(R.string.choose)))
						{
							showError(getString(R.string.day_month_error));
						}
						else if(dayOfMonth.equals(getString(R.string.choose_day)))
						{
							showError(getString(R.string.min_amonth));
						}
						else{
							// The arguments fill shifted slots: the amount slot takes the day of
							// month and the phone slot takes the entered amount. For day 15, a
							// period and amount 500, the dialog gets amount="15" and phone="500".
							showConfirmDialog(dayOfMonth, period, amount,type);
						}
					}
				}
			}
		} 
		catch (Exception e) {
			Logger.logError("MKCBOpenAccountFragment", "onClick", e);
		}
	}
	/**
	 * Builds a non-cancelable confirmation for stopping a standing order, so only its two buttons
	 * close it. The button labelled yes only dismisses the dialog. A tap on the footer dismisses
	 * it and sends the STOP request with empty strings for the other three values.
	 */
	private void confirmStopOrder(){
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.generic_confirmation_dialog, null,false);
		(dialogView.findViewById(R.id.wavetextview)).setVisibility(View.GONE);
		(dialogView.findViewById(R.id.amountView)).setVisibility(View.GONE);
		if(AppUtils2.isEligibleUser())
		{
			dialogView.findViewById(R.id.footer).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.theme_yellow_bright_new));
			((TextView) dialogView.findViewById(R.id.wavetextview)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.hdr)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.confirmButton)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.footer)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
		}
		(((TextView) dialogView.findViewById(R.id.hdr))).setText(R.string.confirm_stop_order);
		((TextView) dialogView.findViewById(R.id.hdr)).setTypeface(null, Typeface.BOLD);
		(((TextView) dialogView.findViewById(R.id.confirmButton))).setText(R.string.yes);

		// Assigning dialog5 lets onPause dismiss this dialog as well.
		dialog5 = new MessageDialog(getActivity(),dialogView,0,null);
		dialog5.getDialog().setCancelable(false);
		(dialogView.findViewById(R.id.confirmButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog5.getDialog().dismiss();
			}
		});
		(dialogView.findViewById(R.id.footer)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog5.getDialog().dismiss();
				// The outer instance is passed explicitly because this is an anonymous listener.
				RequestManager.getInstance().setMkcbStandingOrder(MkcbOpenAccountFragment.this, "", "", "", "STOP");
			}
		});		
	}
	/**
	 * Builds the confirmation for 121, 122, 124 and 126. Each action relabels the same set of
	 * views, so a view's id often does not match what it shows. The send listener captures the
	 * four final parameters and makes the request that matches actionType.
	 */
	private void  showConfirmDialog( final String amount, final String period, final String phone,  final String type){
		// The platinum flag of the prepaid summary picks the dialog layout, the same test the
		// constructor uses for the fragment layout.
		View dialogView = LayoutInflater.from(getActivity()).inflate(AppSession.getDefault().loadPrepaidSummary().isPlatinum()?R.layout.generic_confirmation_dialog_kcb:R.layout.generic_confirmation_dialog_kcb_new, null,false);
		if(AppUtils2.isEligibleUser())
		{
			((TextView)dialogView.findViewById(R.id.title)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.theme_yellow_chart_one));
			dialogView.findViewById(R.id.sendButton).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.theme_yellow_bright_new));
			((TextView)dialogView.findViewById(R.id.title)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));

			((TextView)dialogView.findViewById(R.id.product_name)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.product_amount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

			((TextView)dialogView.findViewById(R.id.confirmText)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.cancelText)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.LbljnoAccount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.description)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.joinKcb)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.targetSavings)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.targetSavingsAmount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.endDate)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.endDate_value)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.startDate)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.startDate_value)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.interestRateIndicator)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.interestRate)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.amountInKCBAccount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.kcbAccountBalance)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.cancelButton)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			((TextView)dialogView.findViewById(R.id.sendButton)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

			// The send button background is set twice in this branch, with getContext and then
			// getActivity, and both use the same color.
			dialogView.findViewById(R.id.sendButton).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.theme_yellow_bright_new));
		}
		((View)dialogView.findViewById(R.id.amountView_new)).setVisibility(View.VISIBLE);
		((View)dialogView.findViewById(R.id.amountView)).setVisibility(View.GONE);
		// The names do not match the ids. startDate is the endDate_value view and endDate is the
		// joinKcb view, and every write through these locals lands in those views.
		TextView startDate = (TextView)dialogView.findViewById(R.id.endDate_value);
		TextView endDate = (TextView)dialogView.findViewById(R.id.joinKcb);
		TextView targetSavings = (TextView)dialogView.findViewById(R.id.targetSavingsAmount);
		// When the account label is null, getDisplayName is used instead. With label "Acc" and
		// phone "12345", the row reads "Acc 12345".
		String label = AppSession.getDefault().loadPrepaidModel().getAccountLabel();
		if(actionType == 121){
			(dialogView.findViewById(R.id.joinKcbRow)).setVisibility(View.VISIBLE);
			(dialogView.findViewById(R.id.targetSavingsRow)).setVisibility(View.VISIBLE);
			(dialogView.findViewById(R.id.LbljoinKcb)).setVisibility(View.VISIBLE);
			(((TextView) dialogView.findViewById(R.id.title))).setText(R.string.mkcb_fixed_deposit_send_confirmation_title);
			((TextView) dialogView.findViewById(R.id.description)).setText(R.string.source);
			((TextView) dialogView.findViewById(R.id.targetSavings)).setText(R.string.enter_amount);
			((TextView) dialogView.findViewById(R.id.endDate)).setText(R.string.choose);

			// For 121 the period slot holds the day of month from onClick, so endDate_value shows
			// that day and joinKcb shows the account type.
			startDate.setText(period);
			endDate.setText(type);
			// The phone number appears in the savings-amount view, prefixed by the label or the
			// display name.
			targetSavings.setText((label == null? getDisplayName() : label)+" "+phone);
			((TextView)dialogView.findViewById(R.id.startDate_value)).setText(getDisplayName() + " 0");
			((TextView)dialogView.findViewById(R.id.startDate)).setText(R.string.per_annum);
			((TextView)dialogView.findViewById(R.id.startDate_value)).setGravity(Gravity.END);
		}
		else if (actionType == 122){
			(dialogView.findViewById(R.id.joinKcbRow)).setVisibility(View.VISIBLE);
			(dialogView.findViewById(R.id.targetSavingsRow)).setVisibility(View.VISIBLE);
			(dialogView.findViewById(R.id.LbljoinKcb)).setVisibility(View.VISIBLE);
			(dialogView.findViewById(R.id.Lbltarget)).setVisibility(View.VISIBLE);

			(((TextView) dialogView.findViewById(R.id.title))).setText(R.string.mkcb_fixed_deposit);
			(((TextView) dialogView.findViewById(R.id.description))).setText(R.string.source);
			(((TextView) dialogView.findViewById(R.id.targetSavings))).setText(R.string.targetSavings);

			(((TextView) dialogView.findViewById(R.id.endDate))).setText(R.string.choose);
			((TextView) dialogView.findViewById(R.id.startDate)).setText(R.string.enter_amount);
			(((TextView) dialogView.findViewById(R.id.startDate_value))).setText((label != null?label : getDisplayName())+" "+phone);

			startDate.setText(period);
			endDate.setText(type);
			// For 122 the savings-amount view shows the entered amount. With label "Acc" and
			// amount "500" it reads "Acc 500".
			targetSavings.setText((label == null? getDisplayName() : label) + " " + amount);
			(((TextView)dialogView.findViewById(R.id.interestRate))).setText(getDisplayName() + " 0");
			(((TextView)dialogView.findViewById(R.id.interestRateIndicator))).setText(R.string.per_annum);
			(((TextView)dialogView.findViewById(R.id.interestRate))).setGravity(Gravity.END);
		}
		else if(actionType == 124){
			(dialogView.findViewById(R.id.joinKcbRow)).setVisibility(View.VISIBLE);
			(dialogView.findViewById(R.id.amountView_new)).setVisibility(View.VISIBLE);
			(dialogView.findViewById(R.id.targetSavingsRow)).setVisibility(View.VISIBLE);

			(((TextView) dialogView.findViewById(R.id.title))).setText(R.string.mkcb_target_saving_send_confirmation_title);
			(((TextView) dialogView.findViewById(R.id.description))).setText(R.string.source);
			(((TextView) dialogView.findViewById(R.id.targetSavings))).setText(R.string.enter_amount);

			(((TextView) dialogView.findViewById(R.id.endDate))).setText(R.string.per_annum);
			// Action 124 has no period, so endDate_value shows the display name followed by " 0"
			// instead.
			endDate.setText(type);
			targetSavings.setText((label == null? getDisplayName(): label)+" "+String.valueOf(phone));
			startDate.setText(getDisplayName() + " 0");
			(((TextView)dialogView.findViewById(R.id.endDate_value))).setGravity(Gravity.END);
		}
		else if(actionType == 126){
			((View)dialogView.findViewById(R.id.amountView_new)).setVisibility(View.VISIBLE);
			((View)dialogView.findViewById(R.id.targetSavingsRow)).setVisibility(View.VISIBLE);
			((View)dialogView.findViewById(R.id.LbljoinKcb)).setVisibility(View.VISIBLE);
			(dialogView.findViewById(R.id.standingOrderView_new)).setVisibility(View.VISIBLE);

			(((TextView) dialogView.findViewById(R.id.title))).setText(R.string.mkcb_standing_order_confirmation_title);
			(((TextView) dialogView.findViewById(R.id.endDate))).setText(R.string.choose);
			(((TextView) dialogView.findViewById(R.id.startDate))).setText(R.string.day_of_month);

			(((TextView) dialogView.findViewById(R.id.targetSavings))).setText(R.string.enter_amount);
			// For 126 the period goes to endDate_value. The amount slot, which holds the day of
			// month, goes to startDate_value. The phone slot, which holds the entered amount, goes
			// to the savings-amount view.
			startDate.setText(period);
			((TextView)dialogView.findViewById(R.id.startDate_value)).setText(amount);
			targetSavings.setText((label == null? getDisplayName() : label)+" "+phone);
			// For eligible users the GothicBold typeface set below replaces this plain bold style.
			targetSavings.setTypeface(null, Typeface.BOLD);
			
			if(AppUtils2.isEligibleUser())
			{
				targetSavings.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
			}
			((TextView)dialogView.findViewById(R.id.cancelButton)).setText(R.string.yes);
			((TextView)dialogView.findViewById(R.id.kcbAccountBalance)).setText((getDisplayName() + " 0"));
			((TextView)dialogView.findViewById(R.id.amountInKCBAccount)).setText(R.string.per_annum);
			(((TextView)dialogView.findViewById(R.id.kcbAccountBalance))).setGravity(Gravity.END);
		}
		
		// Right alignment is applied after the action branches, so every action gets it whatever
		// the branches set.
		startDate.setGravity(Gravity.END);
		endDate.setGravity(Gravity.END);
		targetSavings.setGravity(Gravity.END);
		(((TextView)dialogView.findViewById(R.id.startDate_value))).setGravity(Gravity.END);

		// Replaces any earlier dialog reference. With cancel disabled, back presses and outside
		// taps cannot close it, so the send and cancel buttons are the only ways out.
		dialog5 = new MessageDialog(getActivity(),dialogView,0,null);
		dialog5.getDialog().setCancelable(false);

		(dialogView.findViewById(R.id.sendButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request is made, so it closes even if the request
				// call throws.
				dialog5.getDialog().dismiss();
				if(actionType == 121){
					Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT_SEND_BUTTON);
					RequestManager.getInstance().openMkcbFixedDeposit(MkcbOpenAccountFragment.this, phone, period, type);
				} else if(actionType == 122){ 
					Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_OPEN_ACCOUNT_SEND_BUTTON);
					RequestManager.getInstance().openMkcbTargetAccount(MkcbOpenAccountFragment.this, phone, period, type,amount);

				}else if(actionType == 124){
					Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_SAVE_SEND_BUTTON);
					RequestManager.getInstance().saveToMkcbTarget(MkcbOpenAccountFragment.this, phone, type);
				}else if(actionType == 126){
					// By the shifted slots from onClick, phone carries the amount and amount
					// carries the day of month, so the call gets amount, period and day followed
					// by OPEN.
					RequestManager.getInstance().setMkcbStandingOrder(MkcbOpenAccountFragment.this, phone, period, amount, "OPEN");
				}
			}
		});

		(dialogView.findViewById(R.id.cancelButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel is tracked only for 121, 122 and 124, and the dialog is dismissed for
				// every action.
				if(actionType == 121){
					Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT_CANCEL_BUTTON);
				} else if (actionType == 122){
					Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_OPEN_ACCOUNT_CANCEL_BUTTON);
				} else if(actionType == 124){
					Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_SAVE_CANCEL_BUTTON);
				}
				dialog5.getDialog().dismiss();
			}
		});

		// This platinum check reads ProfileInfo, not the prepaid summary used above. The button
		// listeners are already attached, so the early return skips only the upper-casing below.
		if(!ProfileInfo.getInstance().isPlatinum()) return;
		 
		AppUtils2.setUpperCaseText((TextView)dialogView.findViewById(R.id.confirmText));
		AppUtils2.setUpperCaseText((TextView)dialogView.findViewById(R.id.LbljnoAccount));
		AppUtils2.setUpperCaseText((TextView)dialogView.findViewById(R.id.joinKcb));
		AppUtils2.setUpperCaseText((TextView)dialogView.findViewById(R.id.targetSavingsAmount));
		AppUtils2.setUpperCaseText((TextView)dialogView.findViewById(R.id.endDate_value));
		AppUtils2.setUpperCaseText((TextView)dialogView.findViewById(R.id.startDate_value));
		AppUtils2.setUpperCaseText((TextView)dialogView.findViewById(R.id.interestRate));
		AppUtils2.setUpperCaseText((TextView)dialogView.findViewById(R.id.startDate_value));
		
	}

	/**
	 * Runs the base handling first. Inside the try block, any exception is logged and not
	 * rethrown, even though the method declares throws.
	 */
	@Override
	protected void onDataDownloaded(String data, int responseCode) throws Exception {
		super.onDataDownloaded(data, responseCode);
		try {
			// Only these four response codes produce a prompt. Any other code skips straight to
			// the form reset.
			if(responseCode == 146 ||
					responseCode == 147 || 
					responseCode == 150 || 
					responseCode == 151){
				ServerResponse response = new ServerResponse(data);
				// The message title is preferred, and the plain message is used when the title is
				// null or empty.
				String merchantMessage = TextUtils.isEmpty(response.getMessageTitle()) ? response.getMessage() : response.getMessageTitle();
				// The literal text "null" is also rejected, so a missing server field is never
				// shown to the user.
				if(merchantMessage != null && !merchantMessage.equals("null")) {
					showRetryPrompt(merchantMessage, 118, null);
				}
			}
			// The reset runs for every response code, so even a failed request clears the inputs
			// and puts every spinner back on its first entry, which for the 126 day list is the
			// prompt.
			amountInput.setText("");
			phoneInput.setText("");
			periodSpinner.setSelection(0);
			typeSpinner.setSelection(0);
			dayOfMonthSpinner.setSelection(0);
		} catch (Exception e) {
			Logger.logError("MKCBOpenAccountFragment", "onDataDownloaded", e);
		}
	}

	/**
	 * A showing confirmation dialog is dismissed before the fragment pauses, so it does not remain
	 * on screen over a paused fragment.
	 */
	@Override
	public void onPause() {
		if(dialog5!=null && dialog5.getDialog().isShowing()){
			dialog5.getDialog().dismiss();
		}
		super.onPause();
	}

}
