/*
 * Reads a StoreLocation from the fragment arguments and fills the title, name and address. It then
 * adds or reuses a child SupportMapFragment and, once the map is ready, places a marker at the
 * shop's parsed coordinates and zooms the camera there.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One shop on a map (action 30, argument "STORE_ITEM", a StoreLocation from the store locator
 * lists): shows the shop's name and address, and a marker at its latitude and longitude.
 */
public class ShowMapFragment extends BaseFragment {

    private static final String MAP_TAG = "mapFragment";

    public ShowMapFragment() {
        layoutRes = R.layout.fragment_show_map;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // Without arguments or a STORE_ITEM entry the screen stays unfilled; the cast expects the
        // serialized value to be a StoreLocation.
        final StoreLocation store = getArguments() != null
                ? (StoreLocation) getArguments().getSerializable("STORE_ITEM") : null;
        if (store == null) {
            return;
        }
        showActivityMessage(store.getStoreName());
        ((android.widget.TextView) rootView.findViewById(R.id.storeName)).setText(store.getStoreName());
        ((android.widget.TextView) rootView.findViewById(R.id.storeAddress)).setText(store.getStoreAddress());

        FragmentManager fm = getChildFragmentManager();
        // Looking up the tag first reuses a map the child fragment manager restored after
        // recreation, instead of stacking a second map in the container.
        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentByTag(MAP_TAG);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            fm.beginTransaction().add(R.id.storeMapContainer, mapFragment, MAP_TAG).commit();
            // Runs the queued add now rather than later on the main loop.
            fm.executePendingTransactions();
        }
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                try {
                    LatLng position = new LatLng(Double.parseDouble(store.getLatitude()),
                            Double.parseDouble(store.getLongitude()));
                    // Clearing first removes any marker left from an earlier callback, so only
                    // this shop is shown.
                    map.clear();
                    map.addMarker(new MarkerOptions().position(position).title(store.getStoreName()));
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
                } catch (NumberFormatException e) {
                    Logger.error("ShowMapFragment", "onMapReady", e);
                }
            }
        });
    }
}
