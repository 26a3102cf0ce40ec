/*
 * Holds the recipients of a send-to-many transfer and shows them in a RecyclerView, in one of two
 * row layouts chosen by layoutResId. The default send_to_many_adapter layout binds a
 * SimpleViewHolder with number and amount; any other layout creates a DetailViewHolder, which is
 * filled only for send_to_many_adapter_2. Callers change rows through addItem, removeItem and
 * setItems; each of these notifies RecyclerView and then OnListChangedListener with the new count.
 * A remove button does not remove its row itself; it forwards the position and row to
 * OnButtonClickListener. getTotalAmount and getTotalIncludingCharges sum the rows' string values.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.model.MpesaSendToManyModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SendToManyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both listeners are optional: notifyListChanged and the remove click handlers check for them
     * before use.
     */
    private OnButtonClickListener buttonClickListener;
    private OnListChangedListener listChangedListener;
    /**
     * This single list backs every RecyclerView query. getItems returns this same list, so changes
     * made through it skip the adapter notifications and the count listener.
     */
    private final List<MpesaSendToManyModel> items = new ArrayList();
    // The default row layout (number and amount only)
    private int layoutResId = R.layout.send_to_many_adapter;

    /**
     * Holder for the default layout. The constructor fails fast through Intrinsics if
     * buttonRemove, labelNumber or labelAmount is missing from the inflated view.
     */
    public static final class SimpleViewHolder extends RecyclerView.ViewHolder {
        private View buttonRemove;
        private TextView labelAmount;
        private TextView labelNumber;

        public SimpleViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View findViewById = view.findViewById(com.alnoto.selfcare.beta.R.id.buttonRemove);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.buttonRemove)");
            this.buttonRemove = findViewById;
            View findViewById2 = view.findViewById(com.alnoto.selfcare.beta.R.id.labelNumber);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "view.findViewById(R.id.labelNumber)");
            this.labelNumber = (TextView) findViewById2;
            View findViewById3 = view.findViewById(com.alnoto.selfcare.beta.R.id.labelAmount);
            Intrinsics.checkExpressionValueIsNotNull(findViewById3, "view.findViewById(R.id.labelAmount)");
            this.labelAmount = (TextView) findViewById3;
        }

        public final View getButtonRemove() {
            return this.buttonRemove;
        }

        public final TextView getLabelAmount() {
            return this.labelAmount;
        }

        public final TextView getLabelNumber() {
            return this.labelNumber;
        }
    }

    /**
     * Gives the anonymous click handlers the private buttonClickListener field. The field is read
     * at click time, so a listener set after binding is still used.
     */
    public static final OnButtonClickListener access$getButtonClickListener$p(SendToManyAdapter sendToManyAdapter) {
        return sendToManyAdapter.buttonClickListener;
    }

    public final List<MpesaSendToManyModel> getItems() {
        return this.items;
    }

    /**
     * Set this before any row is created, because onCreateViewHolder and onBindViewHolder both
     * read it. Holders built for one layout are cast to the other holder type if the value changes
     * later.
     */
    public final void setLayoutResId(int i) {
        this.layoutResId = i;
    }

    /**
     * Holder for any non-default layout, adding name and cost labels; all five views must exist in
     * that layout.
     */
    public static final class DetailViewHolder extends RecyclerView.ViewHolder {
        private View buttonRemove;
        private TextView labelAmount;
        private TextView labelCost;
        private TextView labelName;
        private TextView labelNumber;

        public DetailViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View findViewById = view.findViewById(com.alnoto.selfcare.beta.R.id.buttonRemove);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.buttonRemove)");
            this.buttonRemove = findViewById;
            View findViewById2 = view.findViewById(com.alnoto.selfcare.beta.R.id.labelName);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "view.findViewById(R.id.labelName)");
            this.labelName = (TextView) findViewById2;
            View findViewById3 = view.findViewById(com.alnoto.selfcare.beta.R.id.labelNumber);
            Intrinsics.checkExpressionValueIsNotNull(findViewById3, "view.findViewById(R.id.labelNumber)");
            this.labelNumber = (TextView) findViewById3;
            View findViewById4 = view.findViewById(com.alnoto.selfcare.beta.R.id.labelAmount);
            Intrinsics.checkExpressionValueIsNotNull(findViewById4, "view.findViewById(R.id.labelAmount)");
            this.labelAmount = (TextView) findViewById4;
            View findViewById5 = view.findViewById(com.alnoto.selfcare.beta.R.id.labelCost);
            Intrinsics.checkExpressionValueIsNotNull(findViewById5, "view.findViewById(R.id.labelCost)");
            this.labelCost = (TextView) findViewById5;
        }

        public final View getButtonRemove() {
            return this.buttonRemove;
        }

        public final TextView getLabelAmount() {
            return this.labelAmount;
        }

        public final TextView getLabelCost() {
            return this.labelCost;
        }

        public final TextView getLabelName() {
            return this.labelName;
        }

        public final TextView getLabelNumber() {
            return this.labelNumber;
        }
    }

    /**
     * Sums the raw amount strings as doubles and skips empty ones; parseDouble throws
     * NumberFormatException on text it cannot parse. Example: "100" and "250.5" give "350.5", and
     * a whole total reads like "350.0".
     */
    public final String getTotalAmount() {
        if (ButtonStyler.isCollectionEmpty((Collection<?>) this.items)) {
            // An empty list gives "0" with no decimal part, unlike the "0.0" the loop would
            // produce.
            return "0";
        }
        double d = 0.0d;
        for (MpesaSendToManyModel mpesaSendToManyModel : this.items) {
            if (!TextUtils.isEmpty(mpesaSendToManyModel.getAmount())) {
                d += Double.parseDouble(mpesaSendToManyModel.getAmount());
            }
        }
        return String.valueOf(d);
    }

    /**
     * Adds each row's amount and transaction cost after AppUtils2.stripToNumber, and skips each
     * empty field on its own. Example: amounts "100" and "200" with costs "0" and "7" give
     * "307.0".
     */
    public final String getTotalIncludingCharges() {
        if (ButtonStyler.isCollectionEmpty((Collection<?>) this.items)) {
            return "0";
        }
        double d = 0.0d;
        for (MpesaSendToManyModel mpesaSendToManyModel : this.items) {
            if (!TextUtils.isEmpty(mpesaSendToManyModel.getAmount())) {
                d += Double.parseDouble(AppUtils2.stripToNumber(mpesaSendToManyModel.getAmount()));
            }
            if (!TextUtils.isEmpty(mpesaSendToManyModel.getTxnCost())) {
                d += Double.parseDouble(AppUtils2.stripToNumber(mpesaSendToManyModel.getTxnCost()));
            }
        }
        return String.valueOf(d);
    }

    public final void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        Intrinsics.checkParameterIsNotNull(onButtonClickListener, "onButtonClickListener");
        this.buttonClickListener = onButtonClickListener;
    }

    public final void setOnListChangedListener(OnListChangedListener onListChangedListener) {
        Intrinsics.checkParameterIsNotNull(onListChangedListener, "onListChangedListener");
        this.listChangedListener = onListChangedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // The layout decides the holder type: the default layout yields SimpleViewHolder and any
        // other yields DetailViewHolder. The viewType i is ignored, so all rows share one type.
        if (this.layoutResId != R.layout.send_to_many_adapter) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutResId, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(pare…ate(resId, parent, false)");
            return new DetailViewHolder(inflate);
        }
        View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutResId, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate2, "LayoutInflater.from(pare…ate(resId, parent, false)");
        return new SimpleViewHolder(inflate2);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The row is captured at bind time. The click handlers pass it together with the holder's
        // current position, which can differ from i after inserts or removals.
        final MpesaSendToManyModel mpesaSendToManyModel = this.items.get(i);
        int resId = this.layoutResId;
        if (resId == R.layout.send_to_many_adapter) {
            SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
            simpleViewHolder.getLabelAmount().setText(mpesaSendToManyModel.getAmount());
            simpleViewHolder.getLabelNumber().setText(mpesaSendToManyModel.getMsisdn());
            simpleViewHolder.getButtonRemove().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // A click with no listener registered, or on a row that is being removed, is
                    // ignored.
                    if (DeviceUtils.hasNullArgument(SendToManyAdapter.access$getButtonClickListener$p(SendToManyAdapter.this))
                            || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    OnButtonClickListener listener = SendToManyAdapter.access$getButtonClickListener$p(SendToManyAdapter.this);
                    if (listener == null) {
                        Intrinsics.throwNpe();
                    }
                    // getAdapterPosition is used rather than the bind index i, so the reported
                    // position follows changes made since binding.
                    listener.onRemoveClick(((SendToManyAdapter.SimpleViewHolder) holder).getAdapterPosition(), mpesaSendToManyModel);
                }
            });
            // The GothicRegular typeface is set only for users that AppUtils2.isEligibleUser
            // accepts; other users keep the layout's typeface.
            if (AppUtils2.isEligibleUser()) {
                simpleViewHolder.getLabelAmount().setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                simpleViewHolder.getLabelNumber().setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                simpleViewHolder.getLabelNumber().setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            }
        } else if (resId == R.layout.send_to_many_adapter_2) {
            // detailed row layout: name, number, amount and cost
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            // Only send_to_many_adapter_2 is filled here; a DetailViewHolder from any other custom
            // layout keeps the text it was inflated with.
            detailViewHolder.getLabelName().setText(mpesaSendToManyModel.getUserName());
            detailViewHolder.getLabelNumber().setText(mpesaSendToManyModel.getMsisdn());
            detailViewHolder.getLabelAmount().setText(mpesaSendToManyModel.getAmount());
            detailViewHolder.getLabelCost().setText(mpesaSendToManyModel.getTxnCost());
            detailViewHolder.getButtonRemove().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (DeviceUtils.hasNullArgument(SendToManyAdapter.access$getButtonClickListener$p(SendToManyAdapter.this))
                            || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    OnButtonClickListener listener = SendToManyAdapter.access$getButtonClickListener$p(SendToManyAdapter.this);
                    if (listener == null) {
                        Intrinsics.throwNpe();
                    }
                    // Works like the simple-row handler; the cast relies on the holder having been
                    // built from a non-default layout.
                    listener.onRemoveClick(((SendToManyAdapter.DetailViewHolder) holder).getAdapterPosition(), mpesaSendToManyModel);
                }
            });
            if (AppUtils2.isEligibleUser()) {
                detailViewHolder.getLabelCost().setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                detailViewHolder.getLabelAmount().setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                detailViewHolder.getLabelNumber().setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                detailViewHolder.getLabelName().setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            }
        }
    }

    /**
     * Reports the current item count to OnListChangedListener after each change. It does nothing
     * when DeviceUtils.hasNullArgument reports that no listener is set.
     */
    private final void notifyListChanged() {
        if (DeviceUtils.hasNullArgument(this.listChangedListener)) {
            return;
        }
        OnListChangedListener onListChangedListener = this.listChangedListener;
        if (onListChangedListener == null) {
            Intrinsics.throwNpe();
        }
        onListChangedListener.onItemCountChanged(this.items.size());
    }

    /**
     * A linear scan that compares number strings exactly with the null-safe Intrinsics.areEqual.
     * Nothing is normalised, so two spellings of the same number do not match.
     */
    public final boolean containsMsisdn(String str) {
        Intrinsics.checkParameterIsNotNull(str, "MSISDN");
        for (MpesaSendToManyModel mpesaSendToManyModel : this.items) {
            if (Intrinsics.areEqual(mpesaSendToManyModel.getMsisdn(), str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public interface OnButtonClickListener {
        void onRemoveClick(int i, MpesaSendToManyModel mpesaSendToManyModel);
    }

    public interface OnListChangedListener {
        void onItemCountChanged(int i);
    }

    /**
     * When ButtonStyler.isCollectionEmpty reports the input empty, the current rows are kept and
     * no listener fires, so this method cannot clear the list. Otherwise DiffHelper.applyListDiff
     * reconciles items and the adapter with the new list, and the listener gets the resulting
     * size.
     */
    public final void setItems(List<MpesaSendToManyModel> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        if (ButtonStyler.isCollectionEmpty((Collection<?>) list)) {
            return;
        }
        ButtonStyler.DiffHelper.applyListDiff(this, this.items, list);
        notifyListChanged();
    }

    public final void addItem(MpesaSendToManyModel mpesaSendToManyModel) {
        Intrinsics.checkParameterIsNotNull(mpesaSendToManyModel, "item");
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this;
        List<MpesaSendToManyModel> list = this.items;
        // Appends at the end, so after the add the new row sits at size minus one. Example: with 2
        // rows, the new row goes to index 2 and notifyItemInserted(2) runs.
        list.add(list.size(), mpesaSendToManyModel);
        adapter.notifyItemInserted(list.size() - 1);
        notifyListChanged();
    }

    /**
     * i must be a valid index, or List.remove throws IndexOutOfBoundsException. The adapter is
     * then told of the removal at the same index, so later rows shift up by one.
     */
    public final void removeItem(int i) {
        this.items.remove(i);
        notifyItemRemoved(i);
        notifyListChanged();
    }
}
