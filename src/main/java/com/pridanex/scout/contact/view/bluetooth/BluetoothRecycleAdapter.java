/*
 * Shows a list of Bluetooth devices, optionally split by header rows, in a RecyclerView. Devices
 * and header rows share one list, mData, in display order, and each header row is a null entry
 * whose index is also kept in mSectionHeader. getItemViewType checks that set to pick a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. Call
 * addSectionHeaderItem before the addItem calls that should appear under that header. Clicks on
 * device rows report the adapter position to the listener.
 */
package com.pridanex.scout.contact.view.bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridanex.scout.contact.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class BluetoothRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = BluetoothRecycleAdapter.class.getSimpleName();
    private Context mContext;

    // an object for the click listener object
    private OnItemClickListener mListener;

    // Private member variable
    private final ArrayList<BluetoothDevice> mData = new ArrayList<>();
    /**
     * Holds the mData indices that are header rows; each index must point at a null placeholder,
     * so the list and this set have to change together.
     */
    private final TreeSet<Integer> mSectionHeader = new TreeSet<>(); // for 2 view types

    // static data for View types
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    // Defines a interface for the click listener object
    public interface OnItemClickListener {
        /**
         * Gets the clicked row view and its adapter position, which can be passed to
         * getItemAtPosition to get the device.
         */
        void onItemClicked(View view, int position);
    }

    // public constructor
    public BluetoothRecycleAdapter(Context context, OnItemClickListener listener) {
        // sets the private variable
        mListener = listener;
        mContext = context;
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        private final TextView mItemTextView;

        public ViewHolderItem(View itemView) {
            super(itemView);
            // set item click listener here
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ignore clicks while the holder has no adapter position
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onItemClicked(view, getAdapterPosition());
                    }
                }
            });
            mItemTextView = (TextView) itemView.findViewById(R.id.text);
        }

        public TextView getmItemTextView() {
            return mItemTextView;
        }
    }

    /**
     * Header rows get no click listener, so clicking a header never reaches mListener.
     */
    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        private final TextView mHeaderTextView;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            mHeaderTextView = (TextView) itemView.findViewById(R.id.textSeparator);
        }

        public TextView getHeaderText() {
            return mHeaderTextView;
        }
    }

    // handling different view types here
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate from layout
        if (viewType == TYPE_ITEM) {
            // Only TYPE_ITEM gets the device row layout; any other view type, which here means
            // TYPE_SEPARATOR, gets the header layout.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_bt, parent, false);
            return new ViewHolderItem(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_header, parent, false);
            return new ViewHolderHeader(v);
        }
    }

    // view is updated here
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class follows from getItemViewType, so header positions never read their null
        // mData entry as a device.
        if (holder instanceof ViewHolderItem) {
            // get element from your dataset at this position
            // then replace the content with that element
            BluetoothDevice bluetoothDevice = mData.get(position);
            String name = bluetoothDevice.getName();
            if (TextUtils.isEmpty(name)) {
                // get the MAC Address if name is empty
                name = bluetoothDevice.getAddress();
            }

            ViewHolderItem viewHolderItem = (ViewHolderItem)holder;
            viewHolderItem.getmItemTextView().setText(name);

            int iconRes;
            // Picks an icon from the device's major class; for example PHONE shows the cellphone
            // icon, and any major class not listed, such as audio devices, gets the generic
            // Bluetooth icon.
            switch (bluetoothDevice.getBluetoothClass().getMajorDeviceClass()) {
                case BluetoothClass.Device.Major.COMPUTER:
                    iconRes = R.drawable.ic_bt_laptop;
                    break;
                case BluetoothClass.Device.Major.PHONE:
                    iconRes = R.drawable.ic_bt_cellphone;
                    break;
                case BluetoothClass.Device.Major.PERIPHERAL:
                    iconRes = R.drawable.ic_bt_peripheral;
                    break;
                case BluetoothClass.Device.Major.IMAGING:
                    iconRes = R.drawable.ic_bt_imaging;
                    break;
                default:
                    iconRes = R.drawable.ic_settings_bluetooth2;
            }
            // Puts the icon in the start (left) slot of the text view, sized to the drawable's
            // intrinsic bounds.
            viewHolderItem.getmItemTextView()
                    .setCompoundDrawablesWithIntrinsicBounds(
                            mContext.getResources().getDrawable(iconRes), null, null, null);
        } else if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader viewHolderHeader = (ViewHolderHeader)holder;
            viewHolderHeader.getHeaderText().setText(R.string.available_bt_devices);
        }
        // Both row kinds are made clickable and focusable, though only device rows have a
        // listener.
        holder.itemView.setClickable(true);
        holder.itemView.setFocusable(true);
    }

    // just return the size of dataset
    @Override
    public int getItemCount() {
        // Header placeholders live in mData, so this count includes header rows.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: calling addSectionHeaderItem on an empty adapter and then addItem makes
        // position 0 TYPE_SEPARATOR and position 1 TYPE_ITEM.
        return mSectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    public void addItem(final BluetoothDevice bluetoothDevice) {
        // A device already listed, by address, is not added again.
        if (mData.contains(bluetoothDevice)) {
            return;
        }
        mData.add(bluetoothDevice);
        // Refreshes the whole list rather than reporting a single inserted item.
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem() {
        mData.add(null);  // placeholder entry for the header row
        // Records the index just appended, so the header comes after every entry added so far.
        mSectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public BluetoothDevice getItemAtPosition(int position) {
        // Returns null at a header position and throws for an index outside mData.
        return mData.get(position);
    }

    public void clear() {
        // Both collections are cleared together so that no header index is left without its
        // placeholder.
        mData.clear();
        mSectionHeader.clear();
        notifyDataSetChanged();
    }
}
