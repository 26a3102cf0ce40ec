/*
 * Displays in-app messages, passed in the fragment arguments, as a stack of cards. onBundleReady
 * reads the list, finds the views, and builds a CardLayoutManager with a snap helper and an
 * adapter over that list. The next button smooth-scrolls to the card after the top one. When the
 * swipe listener reports movement of the last card, the fragment closes through the activity's
 * back handling. Each card's holder picks an icon from the message type and greets the customer by
 * first name from the session's prepaid summary.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.model.InAppMessagesModel;
import com.alnoto.selfcare.safaricom.util.scomcardswipeutils.CardLayoutManager;

import java.util.ArrayList;

public class InAppMessagesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Loaded from the arguments. The adapter, the indicator check and closeIfLastCard all read it,
     * so it must be set before any of them run.
     */
    private ArrayList<InAppMessagesModel> messages;
    private RecyclerView recyclerView;
    private LinearLayout indicators;
    private ImageView cardActionBtn;
    /**
     * Also supplies the current top position that scrollToNextCard steps from.
     */
    private CardLayoutManager layoutManager;

    public InAppMessagesFragment() {
        layoutRes = R.layout.modal_in_app_messages_profile;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // Order matters here. messages and the views from findViews must be set before anything
        // below uses them.
        loadMessages();
        findViews();
        navigator.onSelect(3);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        layoutManager = new CardLayoutManager(CardLayoutManager.CardGravity.NONE, CardLayoutManager.AnimationOrientation.BOTTOM);
        layoutManager.setScrollable(false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reads messages on demand, so the list has to be loaded before the
        // RecyclerView lays out.
        recyclerView.setAdapter(new InAppMessageAdapter());

        CardSnapHelper snapHelper = new CardSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        layoutManager.setCardHeight(getResources().getDimensionPixelSize(R.dimen._72sdp));
        layoutManager.setVisibleCount(4);
        // Indicators show only for two or more messages. A null list from the arguments would
        // throw here.
        if (messages.size() > 1) {
            indicators.setVisibility(View.VISIBLE);
        } else {
            indicators.setVisibility(View.GONE);
        }

        layoutManager.setSwipeListener(new ViewEventListener() {
            @Override
            public void onViewHidden(View view, int pos) {
            }

            @Override
            public void onViewOffset(View view, int pos, int offset) {
            }

            @Override
            public void onViewMoved(View view, int pos, int ratio) {
                // Any move of a card runs the check, but only the last index closes the screen.
                // For example, with 3 messages a move reported for position 2 closes it. An empty
                // list gives -1, which no position matches.
                closeIfLastCard(pos);
            }

            @Override
            public void onViewResized(View view, int pos, int w, int h) {
            }

            @Override
            public void onViewShown(View view, int pos) {
            }
        });

        cardActionBtn.setOnClickListener(this);
    }

    private void closeIfLastCard(int cardIndex) {
        if (cardIndex == messages.size() - 1) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The next button is the only view registered with this listener here.
        if (v.getId() == R.id.next) {
            scrollToNextCard();
        }
    }

    private void findViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_in_app_msgs);
        cardActionBtn = (ImageView) rootView.findViewById(R.id.next);
        indicators = (LinearLayout) rootView.findViewById(R.id.ll_indicators);
    }

    @SuppressWarnings("unchecked")
    private void loadMessages() {
        // Bundle.getSerializable returns null when the key is absent. A value of another type
        // fails the cast with ClassCastException.
        messages = ((ArrayList<InAppMessagesModel>) getArguments().getSerializable("key_in_app_msgs"));
    }

    private void scrollToNextCard() {
        // Steps one past the current top card. For example, with card 1 on top, the scroll targets
        // card 2.
        int nextIndex = layoutManager.getTopPosition() + 1;
        recyclerView.smoothScrollToPosition(nextIndex);
    }

    class InAppMessageViewHolder extends RecyclerView.ViewHolder {

        TextView greeting;
        TextView body;
        ImageView icon;

        public InAppMessageViewHolder(View itemView) {
            super(itemView);
            // The item is inflated without a parent, so the XML root's layout params are dropped.
            // Here it is given MATCH_PARENT in both directions with a 10sdp margin on every side.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final int margins = itemView.getResources().getDimensionPixelSize(R.dimen._10sdp);
            layoutParams.setMargins(margins, margins, margins, margins);
            itemView.setLayoutParams(layoutParams);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            greeting = (TextView) itemView.findViewById(R.id.greeting);
            body = (TextView) itemView.findViewById(R.id.body);
        }

        public void bind(InAppMessagesModel data) {
            try {
                int icon;
                // Upper-casing makes the match case-insensitive, so "dob" and "Dob" both hit
                // "DOB". Unknown types fall back to the same icon as GENERIC.
                String type = data.getType().toUpperCase();
                switch (type) {
                    case "GENERIC":
                        icon = R.drawable.dc;
                        break;
                    case "DOB":
                        icon = R.drawable.dcd;
                        break;
                    case "FESTIVAL":
                        icon = R.drawable.dcb;
                        break;
                    default:
                        icon = R.drawable.dc;
                        break;
                }
                this.icon.setImageResource(icon);
                body.setText(data.getMessage());
                // The first name is capitalised: "aBC" becomes "abc", then "Abc". An empty name or
                // null data throws, and the catch below leaves the greeting as it was while any
                // earlier fields stay set.
                String customerName = AppSession.getDefault().loadPrepaidSummary().getFirstName().toLowerCase();
                customerName =
                        customerName.substring(0, 1).toUpperCase() + customerName.substring(1);
                greeting.setText("Hi " + customerName + ",");
            } catch (Exception ignored) {
            }
        }
    }

    class InAppMessageAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        @Override
        public int getItemViewType(int position) {
            // The layout resource id doubles as the single view type, so createHolder can inflate
            // it directly.
            return R.layout.item_carddd;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((InAppMessageViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        public InAppMessageViewHolder createHolder(ViewGroup parent, int type) {
            // The inflater is created once from the first parent's context and reused for later
            // holders.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            return new InAppMessageViewHolder(inflater.inflate(type, null, false));
        }

        public void bindHolder(InAppMessageViewHolder holder, int position) {
            // The adapter position indexes straight into messages, matching getItemCount.
            holder.bind(messages.get(position));
        }
    }
}
