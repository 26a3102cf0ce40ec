/*
 * Shows stores grouped by state in an expandable list, and fetches them by the device's position
 * when the session holds none. refresh asks for coarse location permission. It then either shows
 * the cached StoreLocation or calls requestLocation, which reads a GPSTracker fix and sends
 * latitude and longitude to the server. A status 19 success stores the reply in AppSession and
 * rebuilds the list through showPlaces and groupByCategory. When GPS is off, a dialog leads to a
 * Play services settings check or to the system location settings, and a RESULT_OK returned to
 * onActivityResult retries requestLocation.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.alnoto.selfcare.safaricom.util.GPSTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class LocationFragment extends BaseFragment implements GPSTracker.LocationCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemClickListener {

    /**
     * Flat list of the stores currently shown; showPlaces replaces it, and onItemClick indexes it
     * directly by position.
     */
    ArrayList<StoreLocation> items = new ArrayList<StoreLocation>();

    /**
     * Cached store data from AppSession; null means no locations are stored yet, which makes
     * requestLocation ask the server instead of showing the list.
     */
    private StoreLocation locationData;

    /**
     * Built on the first connectLocationClient call and reused by later calls.
     */
    private GoogleApiClient apiClient;
    /**
     * Stores keyed by state, rebuilt with categories each time groupByCategory runs.
     */
    private Map<String, ArrayList<StoreLocation>> groupedItems;
    /**
     * State names in first-seen order, filled as a side effect of groupByCategory; the child click
     * listener uses it to turn a group position into a key of groupedItems.
     */
    private ArrayList<String> categories;

    /**
     * The layout is chosen from the prepaid summary's new-layout flag when the fragment is
     * constructed, before any view exists.
     */
    public LocationFragment() {
        if(AppSession.getDefault().loadPrepaidSummary().isNewLayout()){
            layoutRes = R.layout.locations_layout_fuliza;
        }else{
            layoutRes = R.layout.locations;
        }
        isReady = true;
        reloaded = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {

        // The back button is hidden on both layouts; only the new layout also updates the
        // navigator selection.
        if(AppSession.getDefault().loadPrepaidSummary().isNewLayout()){
            navigator.onSelect(1);
        }

        rootView.findViewById(R.id.buttonBack).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refresh() {
        // Analytics failures are swallowed so that a tracking error cannot stop the location flow
        // below.
        try {
            Analytics.trackScreenById(25);
        } catch (Exception ex) {
        }

        // The cache is reloaded on each refresh, so store data saved during an earlier visit skips
        // the position lookup entirely.
        locationData = AppSession.getDefault().getStoreLocation();
        // Only coarse location is requested, and the lookup runs only inside onGranted.
        checkPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                if (locationData == null) {
                    requestLocation();
                } else {
                    showPlaces();
                }
            }

        }, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }

    /**
     * Offers a jump to location settings. On API level 14 and above, confirming starts the Play
     * services settings check. Below that, it opens the system location settings screen with
     * request code 1001, which onActivityResult handles. Cancelling does nothing.
     */
    public void showLocationSettingsDialog(Activity context) {
        new MessageDialog(context, getString(R.string.please_enable_location_services_to), getString(R.string.settings), getString(R.string.cancel), new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                    connectLocationClient();
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1001);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Connects the API client and asks Play services whether the current settings satisfy a
     * high-accuracy request with a 30 second interval and a 5 second fastest interval; the answer
     * arrives in the result callback below.
     */
    private void connectLocationClient() {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        // connect returns before the connection exists, and this class's connection callbacks do
        // nothing, so only the settings result below drives the flow.
        apiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(5000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        result.setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Result result) {
                handleResult((LocationSettingsResult) result);
            }

            public void handleResult(LocationSettingsResult result) {

                final Status status = result.getStatus();

                // SUCCESS means the settings already fit, so the position is read at once.
                // RESOLUTION_REQUIRED shows the system dialog, whose answer returns to
                // onActivityResult with request code 1000. Other codes, and a failed send, leave
                // the screen as it is.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        requestLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    getActivity(),
                                    1000);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both request codes lead back to requestLocation. A non-OK result does nothing, and any
        // other request code reaches the superclass only when the result is OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    requestLocation();
                    break;
                case 1000:
                    requestLocation();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    private void sendLocation(String latitude, String longitude) {
        RequestManager.getInstance().getLocationByLatLong(this, latitude, longitude);
    }

    /**
     * Reads one fix from a fresh GPSTracker. A usable fix goes to the server only when no cached
     * data exists; otherwise the cached list is shown.
     */
    private void requestLocation() {
        GPSTracker location = new GPSTracker(getActivity(), this);
        // check if GPS enabled
        if (location.isGpsEnabled() && location.canGetLocation()) {

            // Double.toString keeps full precision, so a latitude of -1.2921 is passed on as
            // "-1.2921".
            String latitude = Double.toString(location.getLatitude());
            String longitude = Double.toString(location.getLongitude());

            // If the tracker reports no location, nothing further happens and the list stays
            // unfilled.
            if (!location.isLocationUnavailable()) {
                if (locationData == null) {
                    sendLocation(latitude, longitude);
                } else {
                    showPlaces();
                }
            }
        } else {
            // When ButtonStyler.hasGps holds, the user is offered the settings dialog; otherwise
            // only a message appears, and both of its buttons do nothing.
            if (ButtonStyler.hasGps(activity)) {
                showLocationSettingsDialog(getActivity());
            } else {
                new MessageDialog(getActivity(), getString(R.string.location_provider_disabled), new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }

    @Override
    protected void handleResponse(int status, String data) {
        // For status 19, the status handleSuccess treats as store data, the server message goes
        // into the error view, which showPlaces also sets as the list's empty view; parse failures
        // leave the view hidden.
        if (status == 19) {
            try {
                ServerResponse response = new ServerResponse(data);
                ((TextView) rootView.findViewById(R.id.error)).setText(response.getMessage());
                rootView.findViewById(R.id.error).setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }

        // Superclass failures are logged instead of thrown, so a bad reply cannot escape this
        // override.
        try {
            super.handleResponse(status, data);
        } catch (Exception e) {
            Logger.error("BaseFragment", "onRequestFailed", e);
        }
    }

    @Override
    protected void handleSuccess(String data, int status) {
        // The raw reply is saved in the session before it is shown, so later visits read it from
        // AppSession instead of asking the server again.
        if (status == 19) {
            try {
                AppSession.getDefault().setStoreLocation(data);
                showPlaces();
            } catch (Exception e) {
                Logger.error("BaseFragment", "onDataDownloaded", e);
            }
        }
    }

    public void showPlaces() {
        // Reads from the session rather than the field, so it shows what handleSuccess saved; a
        // missing or empty location list leaves the view untouched.
        locationData = AppSession.getDefault().getStoreLocation();
        if (locationData != null && locationData.getLocations().size() > 0) {
            items = new ArrayList<StoreLocation>();
            items.addAll(locationData.getLocations());
            groupedItems = groupByCategory(items);
            ExpandableListView listView = (ExpandableListView) rootView.findViewById(R.id.expList);
            listView.setEmptyView(rootView.findViewById(R.id.error));
            // Prefers the StoreLocation tagged on the row view, and without a tag looks the child
            // up through categories and groupedItems. Any lookup failure is ignored, and returning
            // false leaves the click unconsumed.
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    if (groupedItems != null && categories != null) {
                        try {
                            final StoreLocation sl;
                            if (v.getTag() == null) {
                                sl = groupedItems.get(categories.get(groupPosition)).get(childPosition);
                            } else {
                                sl = (StoreLocation) v.getTag();
                            }
                            navigator.onViewAction(30,null, sl);
                        }catch(Exception e){

                        }
                    }
                    return false;
                }
            });
            // The adapter gets a second groupByCategory result, which rebuilds categories again
            // from the same items.
            listView.setAdapter(new ShopExpandableAdapter(getActivity(), groupByCategory(items),LocationFragment.this));
        }
    }

    /**
     * Collects distinct getState strings in first-seen order into categories, then gathers each
     * state's stores by a case-insensitive match. Because the distinct check is case-sensitive,
     * "Nairobi" and "NAIROBI" become two keys that each hold the stores of both spellings.
     */
    public Map<String, ArrayList<StoreLocation>> groupByCategory(ArrayList<StoreLocation> storeLocations) {
        Map<String, ArrayList<StoreLocation>> storeLocationMap = new HashMap<String, ArrayList<StoreLocation>>();
        categories = new ArrayList<String>();
        for (int i = 0; i < storeLocations.size(); i++) {
            if (!categories.contains(storeLocations.get(i).getState())) {
                categories.add(storeLocations.get(i).getState());
            }
        }
        for (int i = 0; i < categories.size(); i++) {
            ArrayList<StoreLocation> locations = new ArrayList<StoreLocation>();
            for (int j = 0; j < storeLocations.size(); j++) {
                if (categories.get(i).equalsIgnoreCase(storeLocations.get(j).getState())) {
                    locations.add(storeLocations.get(j));
                }
            }
            storeLocationMap.put(categories.get(i), locations);
        }
        // TreeMap orders groups by String's natural order, which is case-sensitive, so "Zebra"
        // sorts before "apple".
        Map<String, ArrayList<StoreLocation>> treeMap = new TreeMap<String, ArrayList<StoreLocation>>(storeLocationMap);
        return treeMap;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the flat items list, so position must index items directly; it sends the same view
        // action 30 that the expandable list uses.
        navigator.onViewAction(30,null, items.get(position));

    }

    /**
     * The connection callbacks are required by the interfaces but do nothing; the settings check
     * relies only on its result callback.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
