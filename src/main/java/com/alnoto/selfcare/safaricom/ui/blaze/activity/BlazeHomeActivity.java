package com.alnoto.selfcare.safaricom.ui.blaze.activity;

import android.os.Bundle;
import android.view.View;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import app.ui.AppSession;
import app.ui.BarChartFragment;
import app.ui.BlazeBongaFragment;
import app.ui.BlazeBongaHistoryFragment;
import app.ui.BlazeBongaTabsFragment;
import app.ui.BlazeHistoryFragment;
import app.ui.BlazeHomeFragment;
import app.ui.BlazePlanListFragment;
import app.ui.BlazeShakeToVoteFragment;
import app.ui.PlanFragment;
import app.ui.PowerHourFragment;
import app.ui.SummitMenuFragment;
import app.ui.SummitTicketsFragment;
import app.ui.SupportFragment;
import app.ui.TabsFragment;
import app.ui.TitleChooserFragment;
import app.ui.TvShowWebFragment;
import app.ui.UsageFragment;

/**
 * The home of a Blaze (youth plan) customer: the Blaze home screen in the container, with the
 * Blaze screens that its tiles and deep links open: be your own boss (86, the title choice,
 * then 87 the plan tabs at the chosen page), the plan tabs (88, page in "TITLE"), power hour
 * (89), bundles (90), my Blaze Bonga (92), talk to us (93), my plan history (114), Bonga
 * offers (154, the Bonga tabs on their offers), summits (173) and their tickets (94), mentor profiles (174) and the
 * TV show (176), a new daily/weekly/monthly plan (153), the devices and share-your-story pages (156, 157), the
 * Bonga accumulation and redemption histories (167, 168), shake to vote (184) and the trending votes (186);
 * every other action is BaseActivityHome's.
 */
public class BlazeHomeActivity extends BaseActivityHome {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initSession();
        fetchInAppMessages();
        // The first fragment is added only on a fresh start; after recreation the fragment manager
        // restores the container, and adding it again would stack a second home.
        if (savedInstanceState == null) {
            addFragmentWithBackStack(R.id.container, new BlazeHomeFragment(), "BlazeHomeFragment", false);
        }
    }

    @Override
    public void onViewAction(int actionType, View sender, Object data) {
        // When data is a Bundle the same object is used, so the putString calls below change the
        // caller's bundle; any other data is replaced by an empty one.
        Bundle bundle = data instanceof Bundle ? (Bundle) data : new Bundle();
        switch (actionType) {
            case 86:
                openFragment(TitleChooserFragment.class, bundle);
                break;
            // 87 and 88 open the same tabs; the page to show comes in the bundle.
            case 87:
            case 88:
                openFragment(TabsFragment.class, bundle);
                break;
            case 89:
                openFragment(PowerHourFragment.class, bundle);
                break;
            case 90:
                openFragment(BlazePlanListFragment.class, bundle);
                break;
            case 93:
                openFragment(SupportFragment.class, bundle);
                break;
            case 92:
                openFragmentByTag(BlazeBongaFragment.class, "MyBlazeBongaFragment", bundle);
                break;
            case 154:
                // The "Y" flag makes the Bonga tabs open on their offers.
                bundle.putString("blazebongaoffers", "Y");
                openFragmentByTag(BlazeBongaTabsFragment.class, "BlazeBongaTabsFragment", bundle);
                break;
            case 173:
                openFragmentByTag(SummitMenuFragment.class, "SummitMenuFragment", bundle);
                break;
            case 94:
                openFragmentByTag(SummitTicketsFragment.class, "SummitTicketsFragment", bundle);
                break;
            case 174:
                // Mentor profiles reuse UsageFragment under their own tag,
                // "MentorProfilesFragment".
                openFragmentByTag(UsageFragment.class, "MentorProfilesFragment", bundle);
                break;
            case 176:
                openFragmentByTag(TvShowWebFragment.class, "TVShowFragment", bundle);
                break;
            case 114:
                openFragmentByTag(BlazeHistoryFragment.class, "BlazeMyPlanHistoryFragment", bundle);
                break;
            case 153:
                openFragment(PlanFragment.class, bundle);
                break;
            case 156:
                // The URL is read from the prepaid model when the tile is tapped, not when the
                // screen was created.
                bundle.putString("URL", AppSession.getDefault().loadPrepaidModel().getHelpUrl());
                bundle.putString("NAME", "blazedevices");
                // Base action 3 receives the URL and NAME in the bundle; the sender is not passed
                // on.
                super.onViewAction(3, null, bundle);
                break;
            case 157:
                bundle.putString("URL", AppSession.getDefault().loadPrepaidModel().getParam40Value());
                bundle.putString("NAME", "shareyourstory");
                super.onViewAction(3, null, bundle);
                break;
            case 167:
                bundle.putString("blazebongaaccumulationhistory", "Y");
                // 167 and 168 open the same history fragment; the flag put just before picks which
                // history it shows.
                openFragment(BlazeBongaHistoryFragment.class, bundle);
                break;
            case 168:
                bundle.putString("blazebongaredemptionhistory", "Y");
                openFragment(BlazeBongaHistoryFragment.class, bundle);
                break;
            case 184:
                openFragmentByTag(BlazeShakeToVoteFragment.class, "BlazeShakeToVoteFragment", bundle);
                break;
            case 186:
                openFragmentByTag(BarChartFragment.class, "BarChartFragment", bundle);
                break;
            default:
                // Unhandled actions get the original data, not the fallback bundle.
                super.onViewAction(actionType, sender, data);
        }
    }
}
