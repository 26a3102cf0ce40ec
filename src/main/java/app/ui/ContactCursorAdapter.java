package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.Locale;

/**
 * Cursor adapter that shows alphabet section headers and highlights
 * the filter string within each name.
 */
public class ContactCursorAdapter extends CursorAdapter implements SectionIndexer {

    /**
     * Cached section header states.
     */
    private static final int ITEM_VIEW_TYPE_HEADER_PINNED = 1;
    /**
     * A fresh int array holds 0 in every slot, and 0 means the header state has not been computed
     * yet. For that reason neither constant may be 0.
     */
    private static final int ITEM_VIEW_TYPE_NO_HEADERS = 2;
    private LayoutInflater inflater;
    private TextAppearanceSpan highlightSpan;
    private AlphabetIndexer indexer;
    private String filterText;
    /**
     * Cached per-cursor information on section headers.
     */
    private int[] sectionFlags;

    /**
     * Holds the views of one list item.
     */
    class ViewHolder {
        TextView title, subtitle;
        TextView sectionHeader;
        View divider;

        private ViewHolder() {
        }
    }

    /**
     * Creates the adapter and pre-populates essential information.
     *
     * @param context is the context from which the adapter can load resources.
     */
    public ContactCursorAdapter(Context context) {
        super(context, null, 0);

        inflater = LayoutInflater.from(context);
        String english_letters = context.getString(R.string.alphabet);
        // Cursor column 4 is indexed against the alphabet string. The cursor itself is attached
        // later, in swapCursor.
        indexer = new AlphabetIndexer(null, 4,
                english_letters);
        highlightSpan = new TextAppearanceSpan(context, R.style.TextAppearance_Green);
        // bindView indexes this array directly, so it relies on swapCursor having sized it to the
        // current cursor.
        sectionFlags = null;
    }

    /**
     * Finds the index of text based on the filter text.
     *
     * @param text is the string to search for the filter in
     * @return the starting index of the filter within text, -1 if the filter is empty or not found
     */
    private int indexOfFilter(String text) {
        if (!TextUtils.isEmpty(filterText)) {
            // Both strings are lower-cased with the same locale so the match ignores case.
            // Example: filter "an" in "Diana" returns 2.
            String lowerText = text.toLowerCase(Locale.getDefault());
            String lowerFilter = filterText.toLowerCase(Locale.getDefault());
            return lowerText.indexOf(lowerFilter);
        }
        return -1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.compose_list_item_v1, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.title = view.findViewById(R.id.title_text);
        holder.subtitle = (TextView) view.findViewById(R.id.subtitle_text);
        holder.subtitle = (TextView) view.findViewById(R.id.subtitle_text);
        holder.sectionHeader = (TextView) view.findViewById(R.id.section_header);
        holder.divider = view.findViewById(R.id.divider_line);
        holder.divider.setClickable(false);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Fill in the name field.
        String text = cursor.getString(2);
        // Fill in the subtitle field.
        String bodyText = cursor.getString(3);

        int index = indexOfFilter(text);
        holder.subtitle.setText(bodyText);
        // Whether a position shows a section header is computed once and cached in sectionFlags.
        int position = cursor.getPosition();
        // The cursor position indexes the flag array, which swapCursor sized to the cursor's row
        // count.
        int flag = sectionFlags[position];

        boolean needSectionHeader;
        switch (flag) {
            case ITEM_VIEW_TYPE_NO_HEADERS:
                needSectionHeader = false;
                break;
            case ITEM_VIEW_TYPE_HEADER_PINNED:
                needSectionHeader = true;
                break;
            default:
                // Need to compute this section headers visibility
                if (position == 0) {
                    // The first item in the list needs a section header unless its name is empty.
                    needSectionHeader = !TextUtils.isEmpty(text);
                } else {
                    // A header is needed when the previous name starts with a different character.
                    cursor.moveToPosition(position - 1);
                    // Column 2 of the previous row. The first-character check is case-sensitive,
                    // so "anton" after "Anna" still gets a header.
                    String lastName = cursor.getString(2);
                    if (TextUtils.isEmpty(lastName) || TextUtils.isEmpty(text)) {
                        // An empty name on either side suppresses the header instead of comparing
                        // characters.
                        needSectionHeader = false;
                    } else {
                        needSectionHeader = (lastName.charAt(0) != text.charAt(0));
                    }
                    // Reset the cursor to where we were.
                    cursor.moveToPosition(position);
                }
                // Caching the result means the lookup of the previous row runs at most once per
                // position for each cursor.
                sectionFlags[position] = needSectionHeader
                        ? ITEM_VIEW_TYPE_HEADER_PINNED
                        : ITEM_VIEW_TYPE_NO_HEADERS;

                break;
        }
        if (needSectionHeader) {
            // Show section header.
            holder.sectionHeader.setText(text.substring(0, 1));
            // The header shows the first character of the name, the same character compared above.
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            // Hide section header.
            holder.divider.setVisibility(View.GONE);
        }
        if (index == -1) {
            holder.title.setText(text);
        } else {
            SpannableString highlightedName = new SpannableString(text);
            // The span covers filterText.length() characters from the match. Example: "an" in
            // "Diana" spans 2 to 4.
            highlightedName.setSpan(highlightSpan, index, index + filterText.length(), 0);
            holder.title.setText(highlightedName);
        }
    }

    @Override
    public android.database.Cursor swapCursor(android.database.Cursor cursor) {
        // The indexer and the flag cache are reset before the base swap, so any rebind it triggers
        // sees the new cursor. A null cursor clears the cache.
        indexer.setCursor(cursor);
        sectionFlags = (cursor == null) ? null : new int[cursor.getCount()];
        return super.swapCursor(cursor);
    }

    @Override
    public int getCount() {
        if (getCursor() == null) {
            // Protect against possible crashes.
            return 0;
        }
        return super.getCount();
    }

    @Override
    public Object[] getSections() {
        return indexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (getCursor() == null) {
            // Protect against possible crashes.
            return 0;
        }
        return indexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (getCursor() == null) {
            // Protect against possible crashes.
            return 0;
        }
        return indexer.getSectionForPosition(position);
    }

    /**
     * This only stores the text. Rows already on screen keep their old highlight until they are
     * rebound.
     */
    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }
}
