/*
 * Shows shake offers in a RecyclerView and buys one after confirmation. onBundleReady binds the
 * views and sends request 130. Its payload arrives in handleSuccess, is stored in AppSession and
 * read back as an OfferList, then shown either as the list or as the empty view with a message. A
 * purchase-button click opens a confirm dialog, and its neutral button sends request 132 with four
 * fields from the tagged offer. The view fields are set only in onBundleReady, so both handlers
 * depend on it having run first.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import com.alnoto.selfcare.safaricom.R;

/**
 * Lists shake offers and buys one after the user confirms. Request 130 loads the list and 132 is
 * the purchase.
 */
public class ShakeOfferListFragment extends BaseFragment
{
	HashMap<String, Object> params = new HashMap<>();
	private OfferPurchaseAdapter adapter;
	private Analytics analytics = new Analytics();
	private View emptyView;
	private View contentView;
	private TextView messageView;
	private RecyclerView recyclerView;

	{
		// An instance initializer, so layoutRes is set on every construction before onBundleReady
		// runs.
		layoutRes = R.layout.offer_list_fragment2;
	}

	@Override
	public void onBundleReady(Bundle savedInstance)
	{
		showActivityMessage(getString(R.string.offer_list_message_2));
		emptyView = rootView.findViewById(R.id.empty);
		contentView = rootView.findViewById(R.id.content);
		messageView = rootView.findViewById(R.id.message);
		recyclerView = rootView.findViewById(R.id.recyclerView);
		adapter = new OfferPurchaseAdapter(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(adapter);
		recyclerView.setNestedScrollingEnabled(false);
		// The first load passes refresh as false; after a failed purchase the list is reloaded
		// with true.
		loadPlans(false);
	}

	private void loadPlans(boolean refresh)
	{
		// The refresh flag goes straight to RequestManager; this fragment gives it no other
		// meaning.
		RequestManager.getInstance().getShakeOffers(this, refresh);
	}

	@Override
	protected void handleSuccess(String errorStr, int requestType) throws Exception
	{
		// For request 130 the offer payload comes through this method. It is stored in
		// AppSession, then read back as the platinum offer list.
		if (requestType == 130)
		{
			// Here errorStr holds the offer payload, not an error.
			AppSession.getDefault().setOfferList(errorStr);
			OfferList model = AppSession.getDefault().getOfferList();
			// A missing model, a missing list or an empty list all show the empty view. The server
			// message is used when a model exists, otherwise a fixed string.
			if (model == null || model.getOffers() == null || model.getOffers().size() == 0)
			{
				emptyView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
				if (model != null)
					messageView.setText(model.getMessage());
				else
					messageView.setText(getString(R.string.offer_list_msg_2));
			}
			else
			{
				emptyView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
				// Items are replaced only in this branch. The empty branch leaves the adapter's
				// earlier items in place, hidden behind the empty view.
				adapter.setItems(model.getOffers());
			}

		}
		else if (requestType == 132)
		{
			// A failed purchase shows a dialog, and its negative button forces a refreshed reload
			// of the list.
			ServerResponse response = new ServerResponse(errorStr);
			DialogUtils.createStyledDialog(getContext(), getString(R.string.offer_list_title_3), response.getMessage(),
					getString(R.string.offer_list_positive_button), new DialogUtils.EmptyDialogListener()
					{
						@Override
						public void onNegativeClick()
						{
							// Only the negative button reloads the list. The other buttons keep
							// EmptyDialogListener's behaviour, which is not overridden here.
							loadPlans(true);
						}
					}, DialogUtils.DialogStyle.Theme1);
		}
	}

	@Override
	protected void handleResponse(int requestType, String response) throws Exception
	{
		// The response is parsed before branching, so every request type, including unrecognised
		// ones, goes through ServerResponse.
		ServerResponse responseParser = new ServerResponse(response);
		// When request 130 arrives here, the empty state is shown with the parser's error message
		// instead of a list.
		if (requestType == 130)
		{
			emptyView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			messageView.setText(responseParser.getErrorMessage());
		}
		else if (requestType == 132)
		{
			// This dialog passes a plain EmptyDialogListener, so no button here reloads the list,
			// unlike the 132 dialog in handleSuccess.
			DialogUtils.createStyledDialog(getContext(), getString(R.string.offer_list_title_2),
					responseParser.getMessage(), getString(R.string.offer_list_positive_button),
					new DialogUtils.EmptyDialogListener(), DialogUtils.DialogStyle.Theme1);

		}
		else
		{
			// Any request type other than 130 and 132 falls back to the generic error display.
			showError(responseParser.getErrorMessage());
		}
	}

	@Override
	public void onClick(final View view)
	{
		int id = view.getId();
		// Clicks from every other view are ignored.
		if (id == R.id.btnPurchase)
		{
			// The purchase button must carry its OfferList as the view tag, or the cast fails.
			final OfferList item = (OfferList) view.getTag();
			// The offer name is formatted into offer_list_message for the confirmation text.
			DialogUtils.createThemedDialog(getContext(), getString(R.string.offer_list_title),
					getString(R.string.offer_list_message, item.getOfferName()),
					getString(R.string.offer_list_positive_button_text), getString(R.string.data_plans_cancel_text), new DialogUtils.EmptyDialogListener()
					{
						@Override
						public void onNeutralClick()
						{
							// The tag is read again when the user confirms, so the purchase uses
							// whatever item the view holds at that moment.
							OfferList item = (OfferList) view.getTag();
							HashMap<String, String> params = new HashMap<>();
							// Offer fields map to purchase keys: description goes to charges, name
							// to data, id to code and category to action.
							params.put("charges", item.getOfferDesc());
							params.put("data", item.getOfferName());
							params.put("code", item.getOfferId());
							params.put("action", item.getOfferCategory());
							// Only the neutral button sends the purchase; the other button sends
							// nothing.
							RequestManager.getInstance().buyShakeOffer(ShakeOfferListFragment.this,
									params);
						}
					}, DialogUtils.ThemeStyle.Theme3);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reported on every resume.
		Analytics.trackScreenById(149);
	}
}
