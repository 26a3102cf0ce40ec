/*
 * Builds the parameter map for each offer, plan and service request and hands it to sendRequest.
 * Most methods start a new HashMap, put fixed keys such as offerCategory, serviceId or extra, let
 * addCommonParams add shared entries, and call sendRequest with a request code and progress and
 * cache flags. Subclasses supply both abstract methods, and the class keeps no state of its own.
 * Where a method puts its keys relative to addCommonParams decides which value wins if both write
 * the same key.
 */
package app.ui;

import java.util.HashMap;

public abstract class BlazeOfferRequester
{
	/**
	 * Daily, weekly and monthly requests differ only in the extra value and the request code; each
	 * puts its own keys before addCommonParams, so a common parameter with the same key would
	 * replace them.
	 */
	public void requestDailyPlans(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		params.put("offerCategory", "BLAZEPLANS");
		params.put("extra", "daily");
		addCommonParams(params);

		// Every request method in this class passes a different request code; this one passes 118,
		// shows progress and does not use the cache.
		sendRequest(callback, params, 118, true, false);
	}

	public void requestWeeklyPlans(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		params.put("offerCategory", "BLAZEPLANS");
		params.put("extra", "weekly");
		addCommonParams(params);

		sendRequest(callback, params, 121, true, false);
	}

	public void requestMonthlyPlans(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		params.put("offerCategory", "BLAZEPLANS");
		params.put("extra", "monthly");
		addCommonParams(params);

		sendRequest(callback, params, 120, true, false);
	}

	public void requestMentorList(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		// Here the category is put after addCommonParams, so it replaces any offerCategory the
		// common parameters carry, the reverse of the plan methods above.
		params.put("offerCategory", "MENTORLIST");
		sendRequest(callback, params, 116, true, false);
	}

	public void requestBlazeAboutApp(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		params.put("offerCategory", "BLAZEABOUTAPP");
		sendRequest(callback, params, 122, true, false);
	}

	/**
	 * Sends only the common parameters, with no category or service key.
	 */
	public void requestAllOffers(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		sendRequest(callback, params, 192, true, false);
	}

	public void requestTicketList(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		params.put("offerCategory", "TICKETLIST");
		sendRequest(callback, params, 117, true, false);
	}

	/**
	 * As in requestFavouritePlans and requestShakeOffers, the caller decides whether caching is
	 * enabled, while the fixed-category methods pass false.
	 */
	public void requestMyPlan(PaymentCallback callback, boolean cache)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		params.put("offerCategory", "BLAZEPLANS");
		params.put("extra", "myplan");
		sendRequest(callback, params, 123, true, cache);
	}

	public void requestPowerHourBundle(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		params.put("offerCategory", "BLAZEPLANS");
		params.put("extra", "powerhourbundle");
		sendRequest(callback, params, 126, true, false);
	}

	public void requestFavouritePlans(PaymentCallback callback, boolean cache)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		params.put("offerCategory", "BLAZEPLANS");
		params.put("extra", "favourite");
		sendRequest(callback, params, 124, true, cache);
	}

	/**
	 * Service switches use a serviceId key instead of offerCategory.
	 */
	public void requestOptIn(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		params.put("serviceId", "OPTIN");
		sendRequest(callback, params, 114, true, false);
	}

	public void requestBackToMainService(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		params.put("serviceId", "BACKTOSAFARICOM");
		sendRequest(callback, params, 115, true, false);
	}

	/**
	 * The three arguments go into code, charges and action unchanged, and this activation request
	 * passes true for cacheEnabled.
	 */
	public void requestActivateBlazePlans(PaymentCallback callback, String offerCode, String offerPrice,
	                                      String planCode)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		params.put("code", offerCode);
		params.put("charges", offerPrice);
		params.put("action", planCode);
		params.put("serviceId", "ACTIVATEBLAZEPLANS");
		sendRequest(callback, params, 125, true, true);
	}

	public void requestBackToBlaze(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		params.put("serviceId", "BACKTOBLAZE");
		sendRequest(callback, params, 119, true, false);
	}

	public void requestBlazeBanner(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		params.put("serviceId", "BlazeBANNER");
		// The banner request is the only one in this class that passes false for showProgress.
		sendRequest(callback, params, 129, false, false);
	}

	public void requestShakeOffers(PaymentCallback callback, boolean cache)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		params.put("offerCategory", "BLAZESHAKEOFFERS");
		sendRequest(callback, params, 133, true, cache);
	}

	public void requestDefaultOffers(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		sendRequest(callback, params, 188, true, true);
	}

	/**
	 * shakeOffer must be non-null; its five values are put into the map as its getters return
	 * them.
	 */
	public void requestActivateShakeOffers(PaymentCallback callback, ShakeOfferInfo shakeOffer)
	{
		HashMap<String, String> params = new HashMap<>();
		addCommonParams(params);
		params.put("serviceId", "ACTIVATEBLAZESHAKEOFFERS");
		params.put("charges", shakeOffer.getCharges());
		params.put("data", shakeOffer.getData());
		params.put("code", shakeOffer.getCode());
		params.put("action", shakeOffer.getAction());
		params.put("extra", shakeOffer.getExtra());

		sendRequest(callback, params, 134, true, true);
	}

	/**
	 * A null map is replaced by an empty one; a caller's map is filled in place, so after the call
	 * it also holds the common parameters.
	 */
	public void requestOffersWithParams(PaymentCallback callback, HashMap<String, String> params)
	{
		if (params == null)
			params = new HashMap<>();
		addCommonParams(params);
		sendRequest(callback, params, 189, true, true);
	}

	public void requestTrendingOffers(PaymentCallback callback)
	{
		HashMap<String, String> params = new HashMap<>();
		params.put("serviceId", "WHOISTRENDING");
		addCommonParams(params);
		sendRequest(callback, params, 190, true, true);
	}

	/**
	 * Subclasses add the parameters shared by every request; it receives the same map object that
	 * is then passed to sendRequest.
	 */
	public abstract void addCommonParams(HashMap<String, String> params);

	/**
	 * Subclasses perform the request; since each method above passes a distinct requestCode, the
	 * code tells which method built the map, and both flags arrive as that method set them.
	 */
	public abstract void sendRequest(PaymentCallback callback, HashMap<String, String> params, int requestCode,
	boolean showProgress, boolean cacheEnabled);
}
