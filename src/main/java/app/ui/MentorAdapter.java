/*
 * Shows a list of mentor items in a RecyclerView, each row with a remote image loaded by Glide, a
 * title and a container. Rows are built from the mentor_adapter layout by onCreateViewHolder and
 * filled by bindViewHolder. bindViewHolder tags the title and container with the bound item and
 * attaches the one shared click listener, so the listener reads the item back from the clicked
 * view's tag. New data reaches the list only through setItems, which hands the old and new lists
 * to a diff helper.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.model.BlazeMentor;

import java.util.ArrayList;
import java.util.List;

public class MentorAdapter<T extends BlazeMentor> extends RecyclerView.Adapter {

    private List<T> items = new ArrayList<>();
    /**
     * Shared by every row; handlers get the clicked item through View.getTag on the clicked view.
     */
    private View.OnClickListener clickListener;


    public MentorAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MentorViewHolder instances.
        bindViewHolder((MentorViewHolder) holder, position);
    }


    public MentorAdapter<T>.MentorViewHolder createMentorViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View inflate = layoutInflater.inflate(R.layout.mentor_adapter, parent, false);
        MentorViewHolder viewHolder = new MentorViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMentorViewHolder(parent, viewType);
    }

    public void bindViewHolder(final MentorViewHolder viewHolder, int position) {
        final T t = items.get(position);
        // The image URL is built by appending the item's image path to a base URL, and the footer
        // view is hidden once loading ends, whether it succeeded or failed.
        Glide.with(viewHolder.image.getContext())
                .load(ImageUrlBuilder.appendToBaseUrl(t.getImgUrl()))
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return handleResourceReady(((Drawable) resource), model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        viewHolder.footer.setVisibility(View.GONE);
                        // Returning false lets Glide go on and set the image or error placeholder
                        // on the target itself.
                        return false;
                    }

                    public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        viewHolder.footer.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(viewHolder.image);

        // Tags are set on every bind because holders are recycled and would otherwise keep an
        // earlier item.
        viewHolder.title.setTag(t);
        viewHolder.container.setTag(t);

        viewHolder.title.setOnClickListener(clickListener);
        viewHolder.container.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<T> items) {
        if (items == null || items.size() < 0) {
            return;
        }
        ButtonStyler.DiffHelper.applyListDiff(this, this.items, items);
    }

    public class MentorViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        RelativeLayout container;
        View footer;

        public MentorViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(com.google.android.material.R.id.image);
            title = itemView.findViewById(R.id.title);
            container = itemView.findViewById(R.id.container);
            footer = itemView.findViewById(R.id.mentor_footer);
        }
    }
}
