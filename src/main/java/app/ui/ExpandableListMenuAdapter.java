/*
 * Feeds an expandable menu in which each group is a ServiceResponse and each child is one
 * PrepaidBalance from that group's item list. Counts and row content are read directly from the
 * groups list given to the constructor, which the adapter holds by reference. Each row takes one
 * of three looks: eligible-user, platinum (decided from the session's prepaid summary), or
 * default. The eligible check is tested first for fonts, colors and arrows, so it wins over
 * platinum.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

// Java class ExpandableListMenuAdapter is a custom adapter
// responsible for instantiating parent and child view in order to populate
// them in the expandable lists.
public class ExpandableListMenuAdapter extends BaseExpandableListAdapter {

    /***
     * class attributes
     ***/

    private Context context;
    /**
     * Read on every count and view call, so changes to this list show up on the next query from
     * the list view.
     */
    ArrayList<ServiceResponse> groups;
    private final LayoutInflater inflater;

    /***
     * class constructors
     ***/
    public ExpandableListMenuAdapter(Context context, ArrayList<ServiceResponse> groups) {
        this.context = context;
        this.groups = groups;
        // The inflater is fetched once from the context and reused for every group and child row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /***
     * BaseExpandableListAdapter methods
     ***/

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Throws if the group at i has a null item list, while an empty list gives a group with no
        // children.
        ArrayList<PrepaidBalance> chList = groups.get(i).getItems();
        return chList.size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View v;

        // Platinum status is recomputed from the session's prepaid summary on every call, so a
        // change in the summary switches the layout on the next redraw.
        if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())){
            v = inflater.inflate(R.layout.row_menu_platinum, null);
        }
        else{
            v = inflater.inflate(R.layout.row_menu, null);
        }

        String img_url;

        TextView titleTxt = v.findViewById(R.id.drawerTitle);
        ImageView iconImg = v.findViewById(R.id.row_menu_iconImg);
        String group = groups.get(groupPosition).getDescription();

        // A non-empty message is treated as an image path. It is appended to the logged-in user
        // URL and loaded by Glide, and the name-based icons below are skipped.
        if (groups.get(groupPosition).getMessage() != null && groups.get(groupPosition).getMessage().length() > 0) {
            img_url = ImageUrlBuilder.getLoggedInUserUrl() + groups.get(groupPosition).getMessage();
            Glide.
                    with(context).
                    load(img_url).
                    into(iconImg);
        } else if (AppUtils2.isEligibleUser()) {
            // Names must match whole but ignore case, so "Data" or "DATA" hits this branch and
            // "Data bundles" does not. An unmatched name keeps whatever icon the layout declares.
            if (group.compareToIgnoreCase("voice") == 0) {
                iconImg.setImageResource(R.drawable.menu_gothic_minute);
            } else if (group.compareToIgnoreCase("my bill") == 0) {
                iconImg.setImageResource(R.drawable.menu_mybill);
            } else if (group.compareToIgnoreCase("bonga") == 0) {
                iconImg.setImageResource(R.drawable.menu_gothic_bonga);
            } else if (group.compareToIgnoreCase("airtime") == 0) {
                iconImg.setImageResource(R.drawable.menu_gothic_airtime);
            } else if (group.compareToIgnoreCase("data") == 0) {
                iconImg.setImageResource(R.drawable.menu_gothic_data);
            } else if (group.compareToIgnoreCase("sms") == 0) {
                iconImg.setImageResource(R.drawable.menu_sms);
            } else if (group.compareToIgnoreCase("okoa") == 0) {
                iconImg.setImageResource(R.drawable.menu_mybill);
            }
        } else {
            // Same name table as above, but using the default icon set.
            if (group.compareToIgnoreCase("voice") == 0) {
                iconImg.setImageResource(R.drawable.row_menu_minute);
            } else if (group.compareToIgnoreCase("my bill") == 0) {
                iconImg.setImageResource(R.drawable.row_menu_mybill);
            } else if (group.compareToIgnoreCase("bonga") == 0) {
                iconImg.setImageResource(R.drawable.row_menu_bonga);
            } else if (group.compareToIgnoreCase("airtime") == 0) {
                iconImg.setImageResource(R.drawable.row_menu_airtime);
            } else if (group.compareToIgnoreCase("data") == 0) {
                iconImg.setImageResource(R.drawable.row_menu_data);
            } else if (group.compareToIgnoreCase("sms") == 0) {
                iconImg.setImageResource(R.drawable.row_menu_sms);
            } else if (group.compareToIgnoreCase("okoa") == 0) {
                iconImg.setImageResource(R.drawable.row_menu_okoa);
            }
        }

        titleTxt.setText(groups.get(groupPosition).getDescription());
        // This default color must be set before the eligible-user branch, which overrides it.
        titleTxt.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorMenuText));

        if (AppUtils2.isEligibleUser()) {
            titleTxt.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            titleTxt.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorGothicFontLight));
            // The arrow sits to the right of the title and flips with isExpanded.
            titleTxt.setCompoundDrawablesWithIntrinsicBounds
                    (
                            null,
                            null,
                            context.getResources().getDrawable(isExpanded ?
                                    R.drawable.af_arrowup_red : R.drawable.af_arrowdown_red),
                            null
                    );
        } else {
            // Platinum users keep the default text color from above but get their own font and
            // white arrows.
            if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())){
                titleTxt.setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
                titleTxt.setCompoundDrawablesWithIntrinsicBounds
                        (
                                null,
                                null,
                                context.getResources().getDrawable(isExpanded ?
                                        R.drawable.row_menu_arrow_white_up : R.drawable.row_menu_arrow_white_down),
                                null
                        );
            }
            else {
                titleTxt.setCompoundDrawablesWithIntrinsicBounds
                        (
                                null,
                                null,
                                context.getResources().getDrawable(isExpanded ?
                                        R.drawable.row_menu_arrow_right : R.drawable.row_menu_arrow_down),
                                null
                        );
            }
        }
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        // A new child row is inflated on every call, and the passed-in view is not reused.
        View v = inflater.inflate(R.layout.row_menu_child, null);

        TextView tTitle = v.findViewById(R.id.title);
        TextView tDesc = v.findViewById(R.id.detail);
        TextView tLabel = v.findViewById(R.id.label);

        // Eligible users get the alternate font on all three texts plus alternate separator and
        // text colors. Other users keep the layout's styling.
        if (AppUtils2.isEligibleUser()) {
            tDesc.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            tTitle.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            tLabel.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            v.findViewById(R.id.view_view).setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorGothicSeperator));
            tDesc.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorGothicHeader));
            tTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorGothicViewAll));
            tLabel.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorGothicViewAll));
        }

        ArrayList<PrepaidBalance> list = groups.get(groupPosition).getItems();

        // Each toString call throws if its field is null, so every PrepaidBalance must carry a
        // type, description, status and label.
        tTitle.setText(list.get(childPosition).getType().toString());
        // Description and status share one line: description "Bundle" with status "Active" shows
        // "Bundle Active".
        tDesc.setText(list.get(childPosition).getDescription().toString() + " " + list.get(childPosition).getStatus().toString());
        tLabel.setText(list.get(childPosition).getLabel().toString());

        return v;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Returning false makes child rows unselectable, so taps on them are not treated as
        // selections.
        return false;
    }
}
