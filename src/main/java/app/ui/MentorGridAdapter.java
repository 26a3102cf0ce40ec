/*
 * Fills a RecyclerView grid with one tile per BlazeMentor, each showing the mentor's name and a
 * picture loaded by Glide. The RecyclerView overrides only forward to inflateHolder and
 * bindMentor, which do the work. Every tile's frame hands taps to one listener supplied by the
 * caller, and that listener reads the tapped mentor back from the frame's tag.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alnoto.selfcare.safaricom.model.BlazeMentor;

import java.util.ArrayList;

public class MentorGridAdapter extends RecyclerView.Adapter {

  /**
   * Holds the tile's picture, name and clickable frame, found once when the row is inflated so
   * that binding does no view lookups.
   */
  class MentorHolder extends RecyclerView.ViewHolder {
    ImageView image;
    TextView name;
    FrameLayout container;

    MentorHolder(View itemView) {
      super(itemView);
      image = (ImageView) itemView.findViewById(R.id.mentor_img);
      name = (TextView) itemView.findViewById(R.id.mentor_name);
      container = (FrameLayout) itemView.findViewById(R.id.frame);
    }
  }

  /**
   * Positions given to bindMentor index directly into this list, so its order is the grid order.
   */
  private ArrayList<BlazeMentor> mentors;
  private View.OnClickListener clickListener;

  public MentorGridAdapter(ArrayList<BlazeMentor> mentors,
      View.OnClickListener clickListener) {
    this.mentors = mentors;
    this.clickListener = clickListener;
  }

  @Override public int getItemCount() {
    // The adapter keeps the caller's list reference, so changes to that list need a notify call
    // before they show.
    return mentors.size();
  }

  public MentorHolder inflateHolder(ViewGroup parent, int viewType) {

    // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent is
    // still passed so the layout's size parameters are applied.
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.mentor_grid_item, parent, false);

    MentorHolder holder = new MentorHolder(v);
    // The holder is stored as the row view's tag so code holding only the view can reach it.
    holder.itemView.setTag(holder);
    return holder;
  }

  public void bindMentor(MentorHolder viewHolder, int position) {
    BlazeMentor m = mentors.get(position);
    // A non-recyclable holder is not reused for another position while this mentor is bound to it.
    viewHolder.setIsRecyclable(false);
    FrameLayout frameLayout = viewHolder.container;
    // The click listener is shared by all rows and finds the clicked mentor through this tag.
    frameLayout.setTag(m);
    frameLayout.setOnClickListener(clickListener);
    // Clearing the image first stops the previous row's picture showing while Glide loads.
    viewHolder.image.setImageDrawable(null);
    // The mentor's image path is joined to a base URL before loading, and the Glide request is
    // scoped to this row's view.
    Glide.with(viewHolder.itemView)
        .load(ImageUrlBuilder.appendToBaseUrl(m.getImgUrl()))
        .into(viewHolder.image);

    viewHolder.name.setText(m.getMentorName());
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // Holders come only from inflateHolder, so this cast holds.
    bindMentor((MentorHolder) viewHolder, position);
  }
}
