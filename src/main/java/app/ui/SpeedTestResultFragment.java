/*
 * Shows speed test results passed in as arguments, together with a map marker at the last stored
 * location. It also sends a summary line built from device, network and result data through
 * RequestManager. A diagnostics button starts the monitoring context and navigates on when GPS is
 * enabled; otherwise it offers the location settings. Location updates go to LocationStore and
 * move the marker, and the back key triggers navigator action 71. The StateListener and most
 * LocationListener callbacks are empty.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Calendar;
import java.util.Locale;
import com.alnoto.selfcare.safaricom.R;

public class SpeedTestResultFragment extends BaseFragment
        implements LocationListener, StateListener {

    /**
     * Empty defaults make buildResultText emit empty fields when arguments are missing.
     */
    private String downloadValue = "";
    private String uploadValue = "";
    private String pingValue = "";
    /**
     * Null until onMapReady runs; every use checks for null first.
     */
    private GoogleMap map;

    public SpeedTestResultFragment() {
        layoutRes = R.layout.speed_test_result_fragment;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.speed_test_result_message_2));

        final FragmentManager fm = getChildFragmentManager();
        // An existing child map fragment is reused by tag when the view is recreated, so no second
        // map is added.
        SupportMapFragment mapFragment =
                (SupportMapFragment) fm.findFragmentByTag("mapFragment");
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            FragmentTransaction ft = fm.beginTransaction();
            int containerId = 2131363213;
            ft.add(containerId, mapFragment, "mapFragment");
            ft.commit();
            // Runs the add right away so the fragment is attached before getMapAsync is called on
            // it.
            fm.executePendingTransactions();
        }

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                try {
                    SpeedTestResultFragment.this.map = googleMap;
                    // Uses the coordinates last stored in LocationStore, not a new fix.
                    double lat = LocationStore.latitude;
                    double lon = LocationStore.longitude;
                    Logger.debug("SpeedTestResultFragment", "lat" + lat);
                    Logger.debug("SpeedTestResultFragment", "lon" + lon);
                    SpeedTestResultFragment.this.showLocation(new LatLng(lat, lon));
                } catch (Exception e) {
                    Logger.error("SpeedTestResultFragment", "onMapReady", e);
                }
            }
        });
        // This can run before the map is ready; the permission callback then finds map null and
        // does not turn on the my-location layer.
        enableMyLocation();

        //Download Value
        TextView dlView = (TextView)rootView.findViewById(R.id.dl_view);
        assert dlView != null;
        Bundle args = getArguments();
        if (args != null) {
            String dlVal = args.getString("st.dl.value");
            if (dlVal != null) downloadValue = args.getString("st.dl.value");
        }
        // The download view is always set, showing "" when the argument is missing, whereas the
        // upload and ping views below are only set when their argument exists.
        dlView.setText(downloadValue);
        TextView dlSubVal = (TextView)rootView.findViewById(R.id.dl_sub_val);
        assert dlSubVal != null;
        dlSubVal.setText(getString(R.string.speed_test_msg));
        //Upload Value
        TextView ulView = (TextView)rootView.findViewById(R.id.ul_view);
        assert ulView != null;
        if (args != null) {
            String ulVal = args.getString("st.ul.value");
            if (ulVal != null) {
                uploadValue = args.getString("st.ul.value");
                ulView.setText(uploadValue);
            }
        }
        TextView ulSubVal = (TextView)rootView.findViewById(R.id.ul_sub_val);
        assert ulSubVal != null;
        ulSubVal.setText(getString(R.string.speed_test_msg_4));
        //Ping Value
        TextView pingView = (TextView)rootView.findViewById(R.id.ping_view);
        assert pingView != null;
        if (args != null) {
            String pingVal = args.getString("st.ping.value");
            if (pingVal != null) {
                pingValue = args.getString("st.ping.value");
                pingView.setText(pingValue);
            }
        }
        TextView pingSubVal = (TextView)rootView.findViewById(R.id.ping_sub_val);
        assert pingSubVal != null;
        pingSubVal.setText(getString(R.string.speed_test_msg_3));

        // The result is ignored; it only shows a resolution dialog, with request code 9000, for
        // resolvable errors.
        checkPlayServices();
        // Built after the argument values are read so the line includes them; a server code of 0
        // for opCode 14 is only logged in handleSuccess.
        String message = buildResultText();
        RequestManager.getInstance().checkNetworkPerformance(this, message);

        //Diagnostics
        Button diagButton = (Button)rootView.findViewById(R.id.diag_button);
        diagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationManager lm = (LocationManager)
                        getActivity().getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider is checked; the coarse location permission is requested
                // separately.
                boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gps_enabled) {
                    // The monitoring context starts with this fragment as its state listener
                    // before navigation action 72 is run.
                    NetPerformContext.start(SpeedTestResultFragment.this);
                    navigator.onViewAction(72, null, null);
                } else {
                    showLocationSettingsDialog();
                }
            }
        });
    }

    @Override
    public void onProviderDisabled(String arg0) {}

    @Override
    public void onProviderEnabled(String arg0) {}

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {}
    
    /**
     * Requests ACCESS_COARSE_LOCATION with request code 1; once granted, the my-location layer is
     * enabled if the map exists, and a SecurityException is logged rather than thrown.
     */
    public void enableMyLocation() {
        checkAndRequestPermissions(
                new BaseFragment.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            if (map != null) map.setMyLocationEnabled(true);
                        } catch (SecurityException e) {
                            Logger.error("SpeedTestResultFragment", "SecurityException", e);
                        }
                    }
                },
                new String[] {
                        "android.permission.ACCESS_COARSE_LOCATION" }, 1);
    }

    @Override
    public void onError() {}

    @Override
    public void onActive() {}

    @Override
    public void onHeartbeat() {}

    @Override
    public void onDataSent() {}

    @Override
    public void onSyncComplete() {}

    @Override
    public void onStopped(StateListener.StopReason stopReason) {}

    /**
     * Joins 14 fields with InfoBuilder.SEPARATOR in a fixed order: model, network type, network
     * operator, SIM operator, download, upload, ping, time, IP, an empty tenth field, OS version,
     * app version, latitude, longitude.
     */
    private String buildResultText() {
        Long tsLong = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(tsLong);
        // A 12-hour clock with an AM/PM marker, in the default locale.
        String date = DateFormat.format("dd-MM-yyyy hh:mm:ss a", cal).toString();
        Context context = getContext();
        String delimiter = InfoBuilder.SEPARATOR;
        String result = InfoBuilder.getDeviceModel(context) 
            + delimiter
            + InfoBuilder.getNetworkType(true) + delimiter
            + InfoBuilder.getNetworkOperator(getContext()) + delimiter
            + InfoBuilder.getSimOperator(getContext()) + delimiter
            + downloadValue + delimiter
            + uploadValue + delimiter
            + pingValue + delimiter
            + date + delimiter
            + InfoBuilder.getIpAddress(getContext()) + delimiter
            + delimiter
            + InfoBuilder.getOsVersion() + delimiter
            + InfoBuilder.getAppVersion() + delimiter
            + LocationStore.latitude + delimiter
            + LocationStore.longitude;
        return result;
    }

    @Override
    protected void handleSuccess(String message, int opCode) throws Exception {
        super.handleSuccess(message, opCode);

        // Only opCode 14 is inspected, and a response that fails to parse is ignored.
        if (opCode == 14) {
            try {
                ServerResponse serverResponse = new ServerResponse(message);
                if (serverResponse.getCode() == 0) {
                    Logger.debug("NETPERFORM","SUCCESS");
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Returns false when Play Services are unavailable, showing the error dialog only if the user
     * can resolve it.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(getActivity(), resultCode, 9000)
                        .show();
            }
            return false;
        }
        return true;
    }

    private void showLocationSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.speed_test_result_message))
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.speed_test_result_text_id),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@SuppressWarnings("unused") DialogInterface dialog,
                            @SuppressWarnings("unused") int id) {
                        // Opens the system location source settings screen.
                        Intent callGPSSettingIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        SpeedTestResultFragment.this.startActivity(callGPSSettingIntent);
                    }
                });
        builder.setNegativeButton(getString(R.string.data_plans_cancel_text),
            new DialogInterface.OnClickListener() { 
                @Override
                public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
                    dialog.cancel();
                }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen id 71 is tracked on every resume, before the null-view check.
        Analytics.trackScreenById(71);
        if (getView() == null) {
            return;
        }
        // The view must be focusable and focused to receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean consume = false;

                // Acts only on key release, so a single back press runs the navigation once; other
                // keys are not consumed.
                if (event.getAction() == KeyEvent.ACTION_UP) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        navigator.onViewAction(71, null, null);
                        consume = true;
                    }
                }
                return consume;
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix so later readers of LocationStore see it, then moves the marker.
        LocationStore.update(location);
        showLocation(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    private void showLocation(LatLng current) {
        if (map != null) {
            // Clearing first keeps exactly one marker on the map, which is centered at zoom 12.
            map.clear();
            map.addMarker(new MarkerOptions().position(current));
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(current, 12f));
        }
    }
}
