/*
 * Supplies menu grid cells from a list of ItemState entries. Each getView inflates a fresh layout,
 * fills its icon and label, stores it in the item and wraps it in a MenuItemView that adds it as a
 * child. Click, long-click and touch events go to the parent grid. replaceItem and swapItems edit
 * the list in place and notify observers.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
  LayoutInflater inflater;
  int viewMode = 0;
  private Context context;
  private List<ItemState> items;

  public MenuAdapter(Context paramContext, List<ItemState> paramList, int paramInt) {
    this.context = paramContext;
    this.items = paramList;
    this.viewMode = paramInt;
    this.inflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int paramInt) {
    return this.items.get(paramInt);
  }

  /**
   * Ids equal positions, so they change when items are swapped.
   */
  @Override
  public long getItemId(int paramInt) {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    ItemState localItemState = this.items.get(paramInt);
    // Inflated with a null root so the view has no parent yet, which MenuItemView needs when it
    // adds it to its frame.
    View localView = this.inflater.inflate(R.layout.menu_adapter, null, false);
    ((ImageView) localView.findViewById(R.id.grid_image)).setImageResource(iconForLabel(localItemState.getLabel()));
    ((TextView) localView.findViewById(R.id.text)).setText(localItemState.getLabel() + "");
    localItemState.setView(localView);
    localView = new MenuItemView(this.context, localItemState);
    // These casts throw ClassCastException unless the parent implements all three listener
    // interfaces.
    localView.setOnClickListener((View.OnClickListener) paramViewGroup);
    localView.setOnLongClickListener((View.OnLongClickListener) paramViewGroup);
    localView.setOnTouchListener((View.OnTouchListener) paramViewGroup);
    return localView;
  }

  /**
   * Rules are tried in order and the first match wins; the contains checks are case-sensitive, so
   * "Top Up Now" matches none and gets 0, while "top usage" gets the usage icon.
   */
  private int iconForLabel(String label) {
    if ((label.equalsIgnoreCase("usage")) || (label.contains("usage")))
      return R.drawable.menu_icon_5;
    if ((label.equalsIgnoreCase("top up")) || (label.contains("top")))
      return R.drawable.menu_icon_4;
    if ((label.equalsIgnoreCase("bonga points")) || (label.contains("bonga")))
      return R.drawable.menu_icon;
    if ((label.equalsIgnoreCase("m-pesa")) || (label.contains("pesa")))
      return R.drawable.menu_icon_3;
    if ((label.equalsIgnoreCase("contact us")) || (label.contains("contact")))
      return R.drawable.menu_icon_2;
    return 0;
  }

  public void replaceItem(int paramInt, ItemState paramItemState) {
    this.items.set(paramInt, paramItemState);
    notifyDataSetChanged();
  }

  /**
   * Each replaceItem call notifies observers, so a swap triggers two refreshes.
   */
  public void swapItems(int paramInt1, int paramInt2) {
    ItemState localItemState = (ItemState) getItem(paramInt1);
    replaceItem(paramInt1, (ItemState) getItem(paramInt2));
    replaceItem(paramInt2, localItemState);
  }
}
