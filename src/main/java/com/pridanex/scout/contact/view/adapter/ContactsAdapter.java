/*
 * Shows imported contacts as rows of name and mobile number, with chosen positions drawn as a
 * fixed header instead. mData holds every row in display order, and sectionHeader records which
 * indices are headers; getItemViewType reads that set, onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it. Because a header's index is taken when it is appended,
 * headers and contacts must be added in display order.
 */
package com.pridanex.scout.contact.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridanex.scout.contact.R;
import com.pridanex.scout.contact.model.ContactDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ContactsAdapter extends BaseContactsAdapter {
    private static final String TAG = "CustomAdapter";

    private final ArrayList<ContactDetails> mData = new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Indices in mData drawn as headers; e.g. a header added first then three contacts gives
     * position 0 as header and 1 to 3 as contacts.
     */
    private final TreeSet<Integer> sectionHeader = new TreeSet<>();
    /**
     * Provide a reference to the type of views you're using
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        private final TextView textView;

        public ViewHolderItem(View view) {
            super(view);

            // Define click listener for the ViewHolderItem.
            view.setOnClickListener(new View.OnClickListener() {
                // Clicks only log the row position.
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Element ViewHolderItem " + getAdapterPosition() + " clicked.");
                }
            });
            textView = (TextView) view.findViewById(R.id.text);
        }

        public TextView getTextView() {
            return textView;
        }
    }

    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        private final TextView textView;

        public ViewHolderHeader(View view) {
            super(view);

            // Define click listener for the ViewHolderHeader.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Element ViewHolderHeader " + getAdapterPosition() + " clicked.");
                }
            });
            textView = (TextView) view.findViewById(R.id.textSeparator);
        }

        public TextView getHeaderText() {
            return textView;
        }
    }

    public ContactsAdapter() {
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Create new view
        if (viewType == TYPE_ITEM) {
            // Only TYPE_ITEM gets this row layout; any other view type falls to the header layout
            // below.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false);
            return new ViewHolderItem(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_header, parent, false);
            return new ViewHolderHeader(view);
        }
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding is chosen by holder class: item rows show name and mobile number on two lines,
        // while header rows ignore their ContactDetails and show a fixed string.
        if (holder instanceof ViewHolderItem) {
            String text = mData.get(position).getDisplayName() + "\n" + mData.get(position).getMobileNumber();
            ((ViewHolderItem) holder).getTextView().setText(text);
        } else if (holder instanceof ViewHolderHeader) {
            ((ViewHolderHeader) holder).getHeaderText().setText(R.string.imported_contacts);
        }
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions not recorded as headers are contacts.
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public void addAllItems(List<ContactDetails> newContactList) {
        mData.addAll(newContactList);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final ContactDetails item) {
        mData.add(item);
        // Index of the item just appended, e.g. 5 when mData held five entries before.
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }
    @Override
    public void clear() {
        // Both are cleared together; stale header indices would turn later contacts at those
        // positions into headers.
        mData.clear();
        sectionHeader.clear();
        notifyDataSetChanged();
    }
}
