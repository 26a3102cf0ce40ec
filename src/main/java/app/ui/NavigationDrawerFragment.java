/*
 * Shows an expandable navigation drawer: a header with the user's name and photo, above DrawerItem
 * entries that depend on the profile, session services and stored values. Clicks on leaf groups,
 * children and the avatar send a fixed numeric id to the host activity through
 * ActionListener.onViewAction. The fragment registers with AppSession in onCreate and unregisters
 * in onDestroy, and in between onResult rebuilds the list. refreshProfile also rebuilds the list,
 * redraws the header and needs the views that onCreateView creates.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

public class NavigationDrawerFragment extends Fragment implements CustomerModelListener {

    private static final String KEY_NAVIGATION_DRAWER_LEARNED = "navigation_drawer_learned";
    private static final String KEY_NAVIGATION_DRAWER_POSITION = "selected_navigation_drawer_position";

    private boolean learned;
    private boolean restored;
    /**
     * Set from the host activity in onAttach and cleared in onDetach. Most click handlers check it
     * for null; the forms button relies on its catch instead.
     */
    private ActionListener callbacks;

    private View rootView;

    private ExpandableListView listView;
    private ArrayList<DrawerItem> drawerItems;
    /**
     * Restored from saved state and saved again in onSaveInstanceState. It is a list index, so
     * conditional entries earlier in the list change which entry it marks.
     */
    private int selectedPosition = 0;//default selection item is home

    public NavigationDrawerFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        learned = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(KEY_NAVIGATION_DRAWER_LEARNED, false);
        // A non-null bundle means the fragment is being recreated, so the saved position replaces
        // the default 0.
        if(savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(KEY_NAVIGATION_DRAWER_POSITION);
            restored = true;
        }
        // Registers for onResult callbacks. The matching removal in onDestroy keeps the session
        // from calling a destroyed fragment.
        AppSession.getDefault().addModelListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ui_navigation_drawer_layout, container, false);

        // With no loaded profile, the header keeps the layout's default name and image, but the
        // avatar click below is still wired.
        ProfileInfo userProfile = AppSession.getDefault().loadPrepaidSummary();
        if(userProfile != null) {
            ((TextView)rootView.findViewById(R.id.displayName)).setText(userProfile.getDisplayName());
            ((TextView)rootView.findViewById(R.id.displayName)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            rootView.findViewById(R.id.displayName).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            rootView.findViewById(R.id.lbl_edit_profile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            Bitmap profilePicture = EventTracker.getInstance().getImage(userProfile.getMsisdn());
            if(profilePicture != null) {
                ((ImageView) rootView.findViewById(R.id.img_avatar)).setImageBitmap(profilePicture);
            }
        }
        rootView.findViewById(R.id.img_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onDismiss is guarded so that a failure in it does not stop the profile
                // action (5) from running.
                try {
                    if(callbacks != null) {
                        callbacks.onDismiss();
                    }
                } catch (Exception e) {}
                if(callbacks != null) {
                    callbacks.onViewAction(5, null, null);
                }
            }
        });
        listView = (ExpandableListView)rootView.findViewById(R.id.listView);

        // The list must be filled before the adapter is built from it.
        buildDrawerItems();
        listView.setAdapter(new DrawerAdapter(getActivity(), drawerItems, listView, true));
        // Positions count the entries in the order that buildDrawerItems adds them.
        listView.setItemChecked(selectedPosition, true);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long id) {
                try {
                    DrawerItem group;
                    // Prefers the DrawerItem stored as the view's tag and falls back to index i in
                    // drawerItems.
                    if(view.getTag() != null && view.getTag() instanceof DrawerItem) {
                        group = (DrawerItem) view.getTag();
                    } else {
                        group = drawerItems.get(i);
                    }
                    // Only a group without children sends its id. Returning false leaves the click
                    // unhandled, so ExpandableListView still expands or collapses groups that have
                    // children, such as Account & Billing.
                    if(group.getChildren().size() == 0 && callbacks != null) {
                        callbacks.onViewAction(group.getId(), null, null);
                    }
                } catch (Exception ignored) {}
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    DrawerItem child;
                    if(v.getTag() != null && v.getTag() instanceof DrawerItem) {
                        child = (DrawerItem) v.getTag();
                    } else {
                        child = drawerItems.get(groupPosition).getChildren().get(childPosition);
                    }
                    if(callbacks != null) {
                        // Collapses the parent group before sending the child's id.
                        listView.collapseGroup(groupPosition);
                        callbacks.onViewAction(child.getId(), null, null);
                    }
                } catch (Exception ignored) {}
                return false;
            }
        });
        rootView.findViewById(R.id.img_forms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // With no host attached, callbacks is null here, and the resulting exception
                    // is logged instead of propagating.
                    callbacks.onDismiss();
                } catch (Exception e) {
                    Logger.error("BlazeNavigationDrawer", "onClick", e);
                }
            }
        });
        return rootView;
    }

    /**
     * Rebuilds the entries in display order. It clears and reuses the existing list so that
     * repeated calls do not duplicate items. Each item's first argument is the id later sent to
     * onViewAction, so ids stay fixed while positions shift with the conditional entries.
     */
    private void buildDrawerItems() {
        if(drawerItems == null) {
            drawerItems = new ArrayList<DrawerItem>();
        } else {
            drawerItems.clear();
        }
        // With no profile, the Bonga, roaming and green card entries are left out, and the
        // balances child uses the non-postpaid title.
        ProfileInfo userProfile2 = AppSession.getDefault().loadPrepaidSummary();
        //Home
        DrawerItem drawerItem = new DrawerItem(4, R.drawable.ui_menu_home, getString(R.string.home_nav_title));
        drawerItems.add(drawerItem);
        //Airtime purchase
        drawerItem = new DrawerItem(5, R.drawable.ui_menu_airtime, getString(R.string.dashboard_top_up_title));
        drawerItems.add(drawerItem);
        //Bonga points
        if(userProfile2 != null && userProfile2.isBongaEnabled()) {
            drawerItem = new DrawerItem(44, R.drawable.ui_menu_bonga, getString(R.string.Bonga_points));
            drawerItems.add(drawerItem);
        }
        //My account
        drawerItem = new DrawerItem(69, R.drawable.ui_menu_ap_logo, getString(R.string.my_account_nav));
        drawerItems.add(drawerItem);

        //Push Notification Settings
        ProfileInfo userProfile = AppSession.getDefault().loadPrepaidSummary();
        // Needs a profile whose isBlazeUser is true, and FeatureFlags3.enabled.
        if(userProfile != null && userProfile.isBlazeUser() && FeatureFlags3.enabled) {
            drawerItem = new DrawerItem(47, R.drawable.ui_menu_push_notification, getString(R.string.push_notifications_nav_title));
            drawerItems.add(drawerItem);
        }

        //Market Points
        drawerItem = new DrawerItem(112, R.drawable.ui_menu_market_points_logo, getString(R.string.market_points_nav));
        drawerItems.add(drawerItem);

        //FIFA Profile
        if(AppSession.getDefault().isServiceActive("FIFA")) {
            drawerItem = new DrawerItem(246, R.drawable.fifa_ticket, getString(R.string.navigation_drawer_title));
            drawerItems.add(drawerItem);
        }

        //Passbook
        drawerItem = new DrawerItem(96, R.drawable.ui_menu_passbook, getString(R.string.mpesa_passbook_nav_title));
        drawerItems.add(drawerItem);

        //Account & Billing
        drawerItem = new DrawerItem(6, R.drawable.ui_menu_account, getString(R.string.account_title));

        String balanceTitle;
        // A postpaid profile gives the first child the billing title; otherwise it gets the
        // balances title.
        if(userProfile2 != null && userProfile2.isPostpaid()) {
            balanceTitle = getString(R.string.pref_feature_billing_title);
        } else {
            balanceTitle = getString(R.string.balances_sub_title);
        }
        DrawerItem postpaidItem = new DrawerItem(8, R.drawable.ui_sub_menu_indicator, balanceTitle);
        drawerItem.addChild(postpaidItem);

        String mpesaLimitsTitle;
        String mpesaLimits = EventTracker.getInstance().readValue(AppSession.CODE_12004);
        // Only a stored value equal to "true", ignoring case, selects the limits title; null or
        // any other value selects the level title.
        if(mpesaLimits != null && mpesaLimits.equalsIgnoreCase("true")) {
            mpesaLimitsTitle = getString(R.string.mpesalimits_mlevels_title);
        } else {
            mpesaLimitsTitle = getString(R.string.SelfServe_LevelTitle);
        }
        DrawerItem mpesaLevelItem = new DrawerItem(9, R.drawable.ui_sub_menu_indicator, mpesaLimitsTitle);
        drawerItem.addChild(mpesaLevelItem);

        drawerItems.add(drawerItem);

        //Roaming
        if(userProfile2 != null && userProfile2.hasRoamingAccess()) {
            drawerItem = new DrawerItem(31, R.drawable.ui_menu_roaming, getString(R.string.roaming_nav_title));
            drawerItems.add(drawerItem);
        }

        //Offers
        drawerItem = new DrawerItem(32, R.drawable.ui_menu_offers, getString(R.string.offers_nav_title));
        drawerItems.add(drawerItem);

        //Jobs
        drawerItem = new DrawerItem(97, R.drawable.ui_menu_jobs, getString(R.string.jobs_nav_title));
        drawerItems.add(drawerItem);

        //Green Card
        if(userProfile2 != null && userProfile2.getFlag23Value().equalsIgnoreCase("BackToSafaricom")) {
            drawerItem = new DrawerItem(98, R.drawable.ui_menu_green_card, getString(R.string.green_card_nav_title));
            drawerItems.add(drawerItem);
        }

        //About
        drawerItem = new DrawerItem(34, R.drawable.ui_menu_about_button, getString(R.string.new_about_title));
        drawerItems.add(drawerItem);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ActionListener; otherwise attaching throws a
            // ClassCastException.
            callbacks = (ActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the click handlers from reaching an activity that is no
        // longer attached.
        callbacks = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppSession.getDefault().removeModelListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_NAVIGATION_DRAWER_POSITION, selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Redraws the header with the full name, whereas onCreateView uses the display name. It resets
     * the avatar to the default icon when no photo is cached, then rebuilds the list. It reads
     * rootView and listView without checks, so it must run after onCreateView. With no profile, it
     * changes nothing.
     */
    public void refreshProfile() {
        ProfileInfo userProfile = AppSession.getDefault().loadPrepaidSummary();
        if(userProfile != null) {
            ((TextView) rootView.findViewById(R.id.displayName)).setText(userProfile.getFullName());
            Bitmap photo = EventTracker.getInstance().getImage(userProfile.getMsisdn());
            ImageView imageView = (ImageView) rootView.findViewById(R.id.img_avatar);
            if(photo != null) {
                imageView.setImageBitmap(photo);
            } else {
                imageView.setImageResource(R.drawable.ui_personal_details_icon);
            }

            // A failure while building leaves whatever the list holds, and the adapter below is
            // still replaced.
            try {
                buildDrawerItems();
            } catch (Exception e) {
            }
            listView.setAdapter(new DrawerAdapter(getActivity(), drawerItems, listView, true));
        }
    }

    @Override
    public void onResult(ServiceConfig object) {
        // A null result, or a list view not yet created, skips the rebuild.
        if(object != null) {
            if(listView != null) {
                buildDrawerItems();
                listView.setAdapter(new DrawerAdapter(getActivity(), drawerItems, listView, true));
            }
        }
    }
}
