/*
 * Shows prepaid mini-statement models in a RecyclerView, one inflated row per model.
 * onCreateViewHolder inflates the row layout. onBindViewHolder fills the balance, description,
 * charge and date texts, sets the background colour and attaches a click handler that reports the
 * tapped model to the listener from setListener. The adapter owns the models list and getModels
 * returns it live; setItems and clearItems change it and notify the view.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.ui.app.checkbalance.ministatement.data.PrepaidMiniStatementModel;
import com.alnoto.selfcare.safaricom.ui.platinum.custom.ImageScaleView;

import java.util.ArrayList;
import java.util.List;

public final class PrepaidMiniStatementAdapter extends RecyclerView.Adapter {

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindItem((PrepaidMiniStatementAdapter.ViewHolder) holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      return (RecyclerView.ViewHolder) this.createItemHolder(viewGroup, viewType);
   }

   public final List<PrepaidMiniStatementModel> getModels() {
      return this.models;
   }

   public final OnItemClickListener getListener() {
      return this.listener;
   }

   public final void setListener(OnItemClickListener listener) {
      this.listener = listener;
   }


   /**
    * Starts empty, so getItemCount is 0 until setItems adds rows. The field is never reassigned,
    * so getModels and the diff always share one list.
    */
   private List<PrepaidMiniStatementModel> models = (List)(new ArrayList());
   /**
    * Null until setListener is called. It is read at click time, so a later setListener also
    * affects rows already bound.
    */
   private OnItemClickListener listener;

   public void bindItem(final PrepaidMiniStatementAdapter.ViewHolder holder, final int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      final PrepaidMiniStatementModel model = this.models.get(position);
      TextView textView = (TextView)holder.itemView.findViewById(R.id.bal_value);
      Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.bal_value");
      textView.setText((CharSequence)model.getBalance());
      textView = (TextView)holder.itemView.findViewById(R.id.dec_value);
      Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.dec_value");
      textView.setText((CharSequence)model.getDescription());
      // A resource type of exactly "DATA" shows the data charge; every other type shows the
      // prepaid charge.
      if (model.getResourceType().equals("DATA")) {
         textView = (TextView)holder.itemView.findViewById(R.id.charge_value);
         Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.charge_value");
         textView.setText((CharSequence)model.getDataCharge());
      } else {
         textView = (TextView)holder.itemView.findViewById(R.id.charge_value);
         Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.charge_value");
         textView.setText((CharSequence)model.getPrepaidCharge());
      }

      textView = (TextView)holder.itemView.findViewById(R.id.date_value);
      Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.date_value");
      textView.setText((CharSequence)model.getEndTime());

      // A '#' is prefixed to the code before parsing. A code Color.parseColor rejects falls back
      // to -16777216, which is 0xFF000000, opaque black.
      try {
         ((LinearLayout)holder.itemView.findViewById(R.id.bg_layout)).setBackgroundColor(Color.parseColor('#' + model.getBgColorCode()));
      } catch (IllegalArgumentException e) {
         ((LinearLayout)holder.itemView.findViewById(R.id.bg_layout)).setBackgroundColor(-16777216);
      }

      holder.itemView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The listener is fetched on each click; if none is set, throwNpe raises a
            // NullPointerException instead of ignoring the tap.
            PrepaidMiniStatementAdapter.OnItemClickListener listener = PrepaidMiniStatementAdapter.this.getListener();
            if (listener == null) {
               Intrinsics.throwNpe();
            }

            // The holder's current adapter position is used instead of the bound position, so a
            // row that moved since binding reports the right model. NO_POSITION returns without
            // notifying.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
               return;
            }
            listener.onItemClick((PrepaidMiniStatementModel)PrepaidMiniStatementAdapter.this.getModels().get(adapterPosition));
         }
      }));
      // Only eligible users get the logo image and typefaces; for others this bind leaves those
      // views untouched.
      if (AppUtils2.isEligibleUser()) {
         this.applyTypefaces(holder);
      }

   }

   /**
    * Sets the logo drawable, a bold face on the balance and a regular face on the other three
    * texts.
    */
   private final void applyTypefaces(PrepaidMiniStatementAdapter.ViewHolder holder) {
      ImageScaleView logoImage = (ImageScaleView)holder.itemView.findViewById(R.id.bal_logo_image);
      logoImage.setImageResource(R.drawable.prepaid_mini_statement_logo_icon);
      TextView textView = (TextView)holder.itemView.findViewById(R.id.bal_value);
      Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.bal_value");
      textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
      textView = (TextView)holder.itemView.findViewById(R.id.dec_value);
      Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.dec_value");
      textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      textView = (TextView)holder.itemView.findViewById(R.id.charge_value);
      Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.charge_value");
      textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      textView = (TextView)holder.itemView.findViewById(R.id.date_value);
      Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.date_value");
      textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
   }

   @Override
   public int getItemCount() {
      return this.models.size();
   }

   /**
    * A null list is ignored. Otherwise this adapter, the current list and the new items go to
    * ButtonStyler.DiffHelper.applyListDiff.
    */
   public final void setItems(List<PrepaidMiniStatementModel> items) {
      if (items != null) {
         ButtonStyler.DiffHelper.applyListDiff((RecyclerView.Adapter)this, this.models, items);
      }

   }

   /**
    * notifyDataSetChanged rebinds every visible row, since no per-item change is reported.
    */
   public final void clearItems() {
      this.models.clear();
      this.notifyDataSetChanged();
   }

   public PrepaidMiniStatementAdapter.ViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
      Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
      // attachToRoot is false because the RecyclerView attaches the row itself.
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.prepaid_mini_statement_adapter, viewGroup, false);
      Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(view\u2026t_item, viewGroup, false)");
      return new PrepaidMiniStatementAdapter.ViewHolder(view);
   }


   public static final class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
      public ViewHolder(View view) {
         super(view);
         Intrinsics.checkNotNullParameter(view, "view");
      }
   }

   /**
    * Subclasses receive the model of the tapped row.
    */
   public abstract static class OnItemClickListener {
      public abstract void onItemClick(PrepaidMiniStatementModel model);
   }
}
