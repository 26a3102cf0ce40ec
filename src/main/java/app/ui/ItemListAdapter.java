/*
 * Binds a list of BundleItem offers into RecyclerView rows inflated from the item layout.
 * onCreateViewHolder builds an ItemViewHolder that caches the row's child views, and
 * onBindViewHolder passes it to bindItem. bindItem may restyle the text, loads a thumbnail with
 * Glide while a progress bar shows, fills in the offer texts, and hooks the action button to the
 * shared click listener with the item attached.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class ItemListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<BundleItem> items;
    private View.OnClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever returns ItemViewHolder instances.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemListAdapter.ItemViewHolder holder = createItemHolder(parent, viewType);
        return holder;
    }

    public ItemListAdapter(Context context, ArrayList<BundleItem> items, View.OnClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Looks up the row's child views once, so later binding does not search the hierarchy again;
     * an id missing from the layout leaves its field null.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progress;
        ImageView thumbnail;
        TextView title;
        TextView subtitle;
        TextView actionButton;
        TextView detail;

        ItemViewHolder(View view) {
            super(view);
            progress = (ProgressBar) view.findViewById(R.id.progress);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.item_title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            actionButton = (TextView) view.findViewById(R.id.action_button);
            detail = (TextView) view.findViewById(R.id.detail);
        }
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder;
        View view;
        // Inflated with a null parent, so the layout root gets no layout parameters derived from a
        // parent; the holder is also stored as the view's tag.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, null);
        viewHolder = new ItemViewHolder(view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    public void bindItem(final ItemViewHolder holder, int i) {
        // The item is picked by holder.getAdapterPosition(), not by the i argument.
        int position = holder.getAdapterPosition();
        BundleItem item = items.get(position);
        // The Gothic typefaces and the primary text color are applied only when
        // AppUtils2.isEligibleUser() returns true; otherwise the views keep whatever styling they
        // already have.
        if (AppUtils2.isEligibleUser()) {
            holder.title.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            holder.subtitle.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.detail.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.title.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.primaryTextColor));
            holder.subtitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.primaryTextColor));
            holder.detail.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.primaryTextColor));
        }
        // The progress bar is shown before the request and hidden in both listener callbacks,
        // whether the image loads or fails.
        holder.progress.setVisibility(View.VISIBLE);
        Glide.with(context).load("https://cdn.sympli.io/bundles/595b270a4763f49c3c35d03f/ceefd3d93cbf503eeee997d9d720b1980f4ecf0bcd/bundle/android%2Fdrawable-xxhdpi%2Fimg1.png").listener(new RequestListener() {
            @Override
            public boolean onResourceReady(Object obj, Object obj1, Target imageTarget, DataSource dataSource, boolean isFromMemoryCache) {
                // Glide passes the resource untyped, so it is cast to Drawable and handed to
                // handleResourceReady.
                return this.handleResourceReady((Drawable)obj, obj1, imageTarget, dataSource, isFromMemoryCache);
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                if (holder.progress != null) {
                    holder.progress.setVisibility(View.GONE);
                }
                // Returning false lets Glide carry on with its own failure handling for the
                // target.
                return false;
            }

            public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (holder.progress != null) {
                    holder.progress.setVisibility(View.GONE);
                }
                // Returning false lets Glide put the loaded drawable into the thumbnail itself.
                return false;
            }
        }).into(holder.thumbnail);
        holder.title.setText(item.getOfferName());
        holder.subtitle.setText(item.getOfferDesc());
        holder.detail.setText(item.getChargesLabel());
        // After these three setTag calls, the plain tag holds the row view, and the item can be
        // reached only through the tag keyed by R.id.action_button.
        holder.actionButton.setTag(item);
        holder.actionButton.setTag(holder.itemView);
        holder.actionButton.setTag(R.id.action_button, item);
        holder.actionButton.setOnClickListener(listener);

        // Inactive offers show the purchase label; active ones show the buy button label.
        if(!item.isActive()){
            holder.actionButton.setText(R.string.purchase);
        }
        else{
            holder.actionButton.setText(R.string.pawa_buy_pawa_button);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
