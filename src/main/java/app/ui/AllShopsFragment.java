/*
 * Shows store locations as an expandable list grouped by state, with a search box that narrows the
 * list by store address. When the bundle is ready it uses the location tree cached in AppSession,
 * or requests nearby locations with request code 19 if none is cached. A successful reply is
 * cached and passed to setupShopList, and an error reply puts the server message in the empty
 * label. setupShopList copies the locations into allItems and filteredItems, groups them with
 * groupByName, and wires up the adapter, child clicks and search watcher, all of which share
 * groupedItems. Vendors get a different layout and an immediate navigator selection.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AllShopsFragment extends BaseFragment {
    /**
     * Full, unfiltered copy of rootItem's locations that every search starts from.
     */
    private ArrayList<StoreLocation> allItems;
    /**
     * Current search result, cleared and refilled on each text change.
     */
    private ArrayList<StoreLocation> filteredItems;

    private ExpandableListView listView;
    private ShopExpandableAdapter adapter;
    /**
     * State name to stores in that state, sorted by key because groupByName returns a TreeMap; the
     * search watcher replaces it on every keystroke.
     */
    private Map<String, ArrayList<StoreLocation>> groupedItems;

    private ArrayList<String> groupNames;
    private EditText searchBox;

    /**
     * Location tree whose getLocations() feeds the list; null until the session cache or request
     * 19 supplies it.
     */
    private StoreLocation rootItem;

    /**
     * Picks the layout from the vendor flag at construction time, so a later change of that flag
     * does not change this instance's layout.
     */
    public AllShopsFragment() {
        if (AppSession.getDefault().loadPrepaidSummary().isVendor()) {
            layoutRes = R.layout.p_vendor_shop_list;
        } else {
            layoutRes = R.layout.peekaboo_shop_list;
        }
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        if (AppSession.getDefault().loadPrepaidSummary().isVendor()) {
            navigator.onSelect(1);
        }

        rootItem = AppSession.getDefault().getStoreLocationAlt();
        // With nothing cached, the list is built later from handleSuccess when request 19 returns.
        if (rootItem == null) {
            RequestManager.getInstance().getNearbyLocations(this);
        } else {
            setupShopList();
        }
    }

    @Override
    protected void handleResponse(int requestCode, String response) throws Exception {
        // Shows the server's message in the empty label for failed request 19; parse or view
        // errors are swallowed so the base handling below still runs.
        if (requestCode == 19) {
            try {
                ServerResponse rsp = new ServerResponse(response);
                ((TextView) rootView.findViewById(R.id.lblEmpyMessage)).setText(rsp.getMessage());
                rootView.findViewById(R.id.lblEmpyMessage).setVisibility(View.VISIBLE);
            }catch (Exception e){}

        }
        super.handleResponse(requestCode,response);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refresh() {
        try {
            // Setting empty text fires the search watcher, which restores the full list if
            // setupShopList has attached it.
            Analytics.trackScreenById(24);
            ((EditText) rootView.findViewById(R.id.txtSearch)).setText("");
        } catch (Exception e) {

        }
    }

    @Override
    protected void handleSuccess(String response, int requestCode) {
        // For request 19, the reply is stored as the all-shops location list and the list is rebuilt
        // from it.
        if (requestCode == 19) {
            try {
                AppSession.getDefault().setStoreLocationAlt(response);
                // Read back from the session so rootItem is the tree built from the response just
                // stored.
                rootItem = AppSession.getDefault().getStoreLocationAlt();

                setupShopList();
            } catch (Exception e) {
                Logger.error("BaseFragment", "onDataDownloaded", e);
            }
        }
    }


    /**
     * Needs rootView to exist. With a null tree or no locations, only the empty view is set and no
     * adapter, click or search listener is attached.
     */
    public void setupShopList() {
        listView = (ExpandableListView) rootView.findViewById(R.id.elShopList);
        listView.setEmptyView((TextView) rootView.findViewById(R.id.lblEmpyMessage));

        if (rootItem != null && rootItem.getLocations().size() > 0) {
            // Separate copies, so clearing filteredItems during a search leaves allItems intact.
            allItems = new ArrayList<StoreLocation>();
            allItems.addAll(rootItem.getLocations());

            filteredItems = new ArrayList<StoreLocation>();
            filteredItems.addAll(rootItem.getLocations());

            groupedItems = groupByName(allItems);

            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    try {
                        if (groupedItems != null && groupNames != null) {
                            // Maps the group position to a state through the sorted key order: for
                            // groups {CA, NY}, groupPosition 1 selects NY. Returning false lets
                            // default click handling continue.
                            ArrayList<String> keyset = new ArrayList<String>(groupedItems.keySet());
                            String key = keyset.get(groupPosition);
                            StoreLocation item = groupedItems.get(key).get(childPosition);
                            navigator.onViewAction(30, null, item);
                        }
                    } catch (Exception e) {
                    }
                    return false;
                }
            });

            adapter = new ShopExpandableAdapter(getActivity(), groupedItems, this);
            listView.setAdapter(adapter);

            searchBox = (EditText) rootView.findViewById(R.id.txtSearch);
            if (AppUtils2.isEligibleUser())
                searchBox.getBackground().setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.blue_mobile),
                        PorterDuff.Mode.SRC_ATOP);


            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Each change rescans allItems from scratch rather than narrowing the previous
                    // result.
                    filteredItems.clear();

                    if (s.length() == 0) {
                        filteredItems.addAll(allItems);
                    } else {
                        for (int i = 0; i < allItems.size(); i++) {
                            // Case-insensitive substring match of the trimmed query against the
                            // address: " Main " matches "12 MAIN St".
                            if (allItems.get(i).getStoreAddress().toLowerCase().contains((s.toString().trim()).toLowerCase())
                                    || allItems.get(i).getStoreAddress().toLowerCase().contains((s.toString().trim()).toLowerCase())) {
                                filteredItems.add(allItems.get(i));
                            }
                        }
                    }
                    // Regrouping replaces the shared map that the child-click handler reads, so
                    // clicks stay in step with what is shown.
                    groupedItems = groupByName(filteredItems);
                    adapter.setGroups(groupedItems);
                    adapter.notifyDataSetChanged();

                    // Expands the first group only when text is non-empty and this change inserted
                    // characters; typing "a" (count 1) expands it, while a backspace (count 0)
                    // does not.
                    if (listView != null && s.length() != 0 && count != 0)
                        listView.expandGroup(0);
                }
            });
        }
    }

    /**
     * Groups stores by getState() and also rebuilds the groupNames field. The first pass collects
     * distinct states in first-seen order, and the second gathers each state's stores with a
     * case-insensitive compare. Example: states [NY, CA, NY] give {CA: [store 2], NY: [stores 1,
     * 3]}. Cost grows as stores times groups.
     */
    public Map<String, ArrayList<StoreLocation>> groupByName(ArrayList<StoreLocation> storeList) {
        Map<String, ArrayList<StoreLocation>> groups = new HashMap<>();
        StoreLocation storeLocation;
        groupNames = new ArrayList<String>();

        for (int i = 0; i < storeList.size(); i++) {
            if (!groupNames.contains(storeList.get(i).getState()))
                groupNames.add(storeList.get(i).getState());
        }

        for (int i = 0; i < groupNames.size(); i++) {
            ArrayList<StoreLocation> storesInAGroup = new ArrayList<StoreLocation>();
            for (int j = 0; j < storeList.size(); j++) {
                if (groupNames.get(i).equalsIgnoreCase(storeList.get(j).getState())) {
                    storeLocation = storeList.get(j);
                    storesInAGroup.add(storeLocation);
                }
            }
            groups.put(groupNames.get(i), storesInAGroup);
        }
        return new TreeMap(groups);
    }
}
