/*
 * Shows a list of strings in a RecyclerView, one inflated row per string, and reports the text of
 * a tapped row to the OnItemClickListener given at construction. setItems swaps in a new list and
 * redraws every row. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createItemViewHolder and bindItem.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.R;

import java.util.ArrayList;

public final class StringListAdapter extends RecyclerView.Adapter {
   /**
    * Starts empty, so getItemCount is 0 until setItems is called.
    */
   private ArrayList<String> items = new ArrayList();
   private StringListAdapter.OnItemClickListener listener;

   public StringListAdapter(StringListAdapter.OnItemClickListener listener) {
      this.listener = listener;
   }

   public static final StringListAdapter.OnItemClickListener getListener(StringListAdapter adapter) {
      return adapter.listener;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((ItemViewHolder) holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemViewHolder(parent, viewType);
   }

   public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.string_list_adapter, parent, false);
      return new ItemViewHolder(view);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   public void bindItem(ItemViewHolder holder, int position) {
      // The text is captured in a final local, so each click handler reports the string bound at
      // that moment even after the holder is rebound to another row.
      final String text = this.items.get(position);
      holder.getTextView().setText(text);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            StringListAdapter.getListener(StringListAdapter.this).onItemClick(text);
         }
      });
      // Eligible users get the GothicRegular font; otherwise the typeface is not touched here.
      if (AppUtils2.isEligibleUser()) {
         holder.getTextView().setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      }
   }

   public final void setItems(ArrayList<String> list) {
      // A null list is ignored and the current items stay; the given list is kept by reference,
      // not copied, so later changes to it show up on the next redraw.
      if (list == null) {
         return;
      }
      this.items = list;
      notifyDataSetChanged();
   }

   public interface OnItemClickListener {
      void onItemClick(String item);
   }

   public static final class ItemViewHolder extends RecyclerView.ViewHolder {
      private TextView textView;

      public ItemViewHolder(View view) {
         super(view);
         View textView = view.findViewById(R.id.text);
         this.textView = (TextView) textView;
      }

      public final TextView getTextView() {
         return this.textView;
      }
   }
}
