/*
 * Feeds a RecyclerView of contacts offered for import or shown after an import, with header rows
 * at the positions held in sectionHeader and item rows whose text depends on each contact's type.
 * It keeps two lists: mBackUpContactsData, the caller's full list, which filtering and the bulk
 * selection calls read, and mContactsData, the rows on screen, which the show methods,
 * addAllItems, clear and the Filter change. A row's heading is the first non-null field in a fixed
 * order. getHeadingTitle records which field that was in headingField, and getSubHeadingTitle,
 * getFilteredResults and the binding code read it back, so getHeadingTitle must run first for the
 * contact in hand. Selection lives in each contact's selected flag plus the mode in
 * mSetAllSelected; row clicks and bulk changes report the selected count to OnItemCountListener,
 * and in review mode unchecked positions are gathered for getIndexList.
 */
package com.pridanex.scout.contact.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vcard.VCardEntry;
import com.pridanex.scout.contact.R;
import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.utility.NoMatchFound;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class ContactsToImportAdapter extends BaseContactsAdapter implements Filterable {
    /**
     * Told the selected count after row clicks, setAllSelected with SELECT_ALL or SELECT_NONE, and
     * showImportedContactsForReview; it is called without a null check, so both constructors need
     * a non-null listener.
     */
    private final OnItemCountListener mItemCountListener;
    private static final String TAG = "ContactsToImportAdapter";
    /**
     * View type for contact rows; getItemViewType returns it for every position not in
     * sectionHeader, and onCreateViewHolder inflates the header layout for any other value.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Sorts a contact with a value before one without it, and values ignoring case.
     */
    private static final Comparator<String> NULLS_LAST = Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER);
    /**
     * Positions in mContactsData that bind as header rows. As a set it holds each position once,
     * so adding 0 on every show call keeps a single entry; addAllItems adds nothing here, so rows
     * appended that way bind as items.
     */
    private final TreeSet<Integer> sectionHeader = new TreeSet<>();
    /**
     * Running count of selected contacts sent to mItemCountListener; setAllSelected and
     * showImportedContactsForReview reset it to a total, while row clicks step it by one.
     */
    private int mSelectedContactCount;
    /**
     * Reused by getSelectedContacts, which clears and refills it, so a list returned earlier
     * changes on the next call.
     */
    private final ArrayList<ContactDetails> mSelectedContacts = new ArrayList<>();
    /**
     * Rows on screen in position order; onBindViewHolder, getItemCount and row clicks index it.
     * The show methods put an empty ContactDetails at 0 as the header row's placeholder.
     */
    private ArrayList<ContactDetails> mContactsData = new ArrayList<>();
    /**
     * The full list handed to the constructor. Filtering always starts from it, and
     * setAllSelected, getSelectedContacts and showImportedContactsForReview read or flag its
     * contacts rather than the rows on screen.
     */
    private ArrayList<ContactDetails> mBackUpContactsData = new ArrayList<>();
    /**
     * Positions into mContactsData whose box was unchecked in review mode, each held once; filled
     * by the checkbox listener set in onBindViewHolder.
     */
    private ArrayList<Integer> mSelectedIndexList = new ArrayList<>();
    /**
     * Told the new row list after each filter result is published; while it is null, that
     * notification is skipped.
     */
    private NoMatchFound listener;
    /**
     * These seven values are compared with VCardEntry.PhoneData.getType() to pick the label of
     * each vCard phone line; a type equal to none of them, such as 4, adds no line.
     */
    private int mTypeCustom = 0;
    private int mTypeHome = 1;
    private int mTypeMobile = 2;
    private int mTypeWork = 3;
    private int mTypeFaxHome = 5;
    private int mTypePager = 6;
    private int mTypeOther = 7;

    /**
     * Set only by the counting showImportedContacts overload; while true, the header row shows
     * imported and skipped counts instead of mListHeader.
     */
    private boolean completedImport = false;

    /*
     * Check box state to indicate selection, not selected, none, or hidden
     */
    public enum Checkbox {
        SELECT_ALL, SELECT_NONE, NONE, GONE
    }

    /**
     * Bulk mode applied at bind time: NONE shows each contact's own flag, SELECT_ALL and
     * SELECT_NONE force every box, GONE hides the boxes and makes row clicks do nothing. A row
     * click outside GONE switches the mode back to NONE.
     */
    private Checkbox mSetAllSelected = Checkbox.NONE;

    /**
     * Text for the header row when completedImport is false; set by each show method.
     */
    private String mListHeader;

    /**
     * Name of the field getHeadingTitle chose for the contact it last saw, for example "LastName"
     * or "MobilePhone1". It is empty until the first call and shared by all rows, so it describes
     * only the most recent contact.
     */
    private String headingField = "";
    /**
     * Counts for the header row, set by the counting showImportedContacts overload;
     * skippedContacts is the total minus the imported count.
     */
    private int importedContacts;
    private int skippedContacts;
    /**
     * Fixed at construction; when true, each bound row's checkbox records unchecks in
     * mSelectedIndexList.
     */
    private boolean mReviewFlag;
    /**
     * Used for the labels and header strings read from resources while binding.
     */
    private Context context;

    /**
     * Builds an adapter with review mode off. Nothing shows until a show method, addAllItems or
     * addSectionHeaderItem fills mContactsData.
     */
    public ContactsToImportAdapter(Context context, ArrayList<ContactDetails> contactsInfo, OnItemCountListener itemCountListener) {
        // The caller's list is kept by reference, not copied. Selection flags set here are visible
        // to the caller.
        mBackUpContactsData = contactsInfo;
        mItemCountListener = itemCountListener;
        this.context = context;
    }

    /**
     * Same as the three-argument constructor, plus the review flag that makes bound checkboxes
     * record unchecked positions.
     */
    public ContactsToImportAdapter(Context context, ArrayList<ContactDetails> contactsInfo, OnItemCountListener itemCountListener, boolean mReviewFlag) {
        mBackUpContactsData = contactsInfo;
        mItemCountListener = itemCountListener;
        this.mReviewFlag = mReviewFlag;
        this.context = context;
    }

    /**
     * Sets the listener told after each filter result; setListenertwo writes the same field, so
     * whichever is called later wins.
     */
    public void setListner(NoMatchFound listner) {
        listener = listner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_ITEM, in practice TYPE_SEPARATOR from getItemViewType, gets the
        // header layout, which carries both the plain header text and the imported/skipped block.
        switch (viewType) {
            case TYPE_ITEM:
                final View row_item_lay = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_select_to_import, parent, false);
                return new ViewHolderItem(row_item_lay);
            default:
                final View row_header_lay = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_header, parent, false);
                return new ViewHolderHeader(row_header_lay);
        }
    }

    /**
     * Writes the same field as setListner.
     */
    public void setListenertwo(NoMatchFound mlistener) {
        listener = mlistener;
    }

    /**
     * Item rows get a heading, a detail text and a checkbox; header rows get either mListHeader or
     * the import counts. The detail text is built from the contact's type first, then
     * getHeadingTitle runs, and the steps after it depend on the headingField it sets.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderItem) {
            ViewHolderItem viewHolder = (ViewHolderItem) holder;

            String contactHeading;
            // Header positions never reach this branch, so the placeholder ContactDetails at 0 is
            // not read here.
            ContactDetails contactDetails = mContactsData.get(position);

            // Collects the detail lines; each labelled entry is written as label, colon, value and
            // a newline.
            StringBuilder textTitle = new StringBuilder("");

            /**
             * Additional details for contacts from CCD
             */

            if (contactDetails.getContactType() == ContactDetails.ContactType.MDB_IDEN) {
                // Each field is listed only when non-null and non-empty, in this fixed order; for
                // example a contact with work number 1 and a mobile number gets two lines, work
                // number 1 first and mobile last.
                if (contactDetails.getWorkNumber1() != null && contactDetails.getWorkNumber1().length() > 0)
                    textTitle.append(context.getResources().getString(R.string.contact_work1) + ": " + contactDetails.getWorkNumber1() + "\n");

                if (contactDetails.getWorkNumber2() != null && contactDetails.getWorkNumber2().length() > 0)
                    textTitle.append(context.getResources().getString(R.string.contact_work2) + ": " + contactDetails.getWorkNumber2() + "\n");

                if (contactDetails.getHomeNumber() != null && contactDetails.getHomeNumber().length() > 0)
                    textTitle.append(context.getResources().getString(R.string.contact_home) + ": " + contactDetails.getHomeNumber() + "\n");

                if (contactDetails.getEmailID1() != null && contactDetails.getEmailID1().length() > 0)
                    textTitle.append(context.getResources().getString(R.string.contact_email) + ": " + contactDetails.getEmailID1() + "\n");

                if (contactDetails.getFax() != null && contactDetails.getFax().length() > 0)
                    textTitle.append(context.getResources().getString(R.string.contact_fax) + ": " + contactDetails.getFax() + "\n");

                if (contactDetails.getPager() != null && contactDetails.getPager().length() > 0)
                    textTitle.append(context.getResources().getString(R.string.contact_pager) + ": " + contactDetails.getPager() + "\n");

                if (contactDetails.getIp() != null && contactDetails.getIp().length() > 0)
                    textTitle.append(context.getResources().getString(R.string.contact_ip) + ": " + contactDetails.getIp() + "\n");

                if (contactDetails.getTalkGroup() != null && contactDetails.getTalkGroup().length() > 0)
                    textTitle.append(context.getResources().getString(R.string.contact_talk_group) + ": " + contactDetails.getTalkGroup() + "\n");

                if (contactDetails.getOther() != null && contactDetails.getOther().length() > 0)
                    textTitle.append(context.getResources().getString(R.string.contact_other) + ": " + contactDetails.getOther() + "\n");

                if (contactDetails.getMobileNumber() != null && contactDetails.getMobileNumber().length() > 0)
                    textTitle.append(context.getResources().getString(R.string.contact_mobile) + ": " + contactDetails.getMobileNumber() + "\n");

                if (contactDetails.getPrivateId1() != null && contactDetails.getPrivateId1().length() > 0)
                    textTitle.append(context.getResources().getString(R.string.contact_private_id) + ": " + contactDetails.getPrivateId1() + "\n");

                // Drop the trailing line break
                if (textTitle.length() > 2)
                    textTitle.delete(textTitle.length() - 1, textTitle.length());
            }

            // vCard rows take their details from the attached VCardEntry instead of the
            // ContactDetails fields; each phone, email, postal, website and organization entry
            // adds its own line.
            if (contactDetails.getContactType() == ContactDetails.ContactType.VCF) {
                //VCF edit display
                VCardEntry vCardEntry = contactDetails.getVCardEntry();
                // A null or empty list adds nothing, here and for the other vCard lists below.
                List<VCardEntry.PhoneData> phList = vCardEntry.getPhoneList();
                if (phList != null && phList.size() > 0) {
                    for (VCardEntry.PhoneData phoneData : phList) {
                        // Labels follow the type fields: a phone whose type equals mTypeMobile, 2,
                        // goes under contact_mobile, and one equal to mTypeCustom, 0, under
                        // contact_work2.
                        if (phoneData.getType() == mTypeCustom) {
                            textTitle.append(context.getResources().getString(R.string.contact_work2) + " : " + phoneData.getNumber() + "\n");
                        } else if (phoneData.getType() == mTypeHome) {
                            textTitle.append(context.getResources().getString(R.string.contact_home) + " : " + phoneData.getNumber() + "\n");
                        } else if (phoneData.getType() == mTypeMobile) {
                            textTitle.append(context.getResources().getString(R.string.contact_mobile) + " : " + phoneData.getNumber() + "\n");
                        } else if (phoneData.getType() == mTypeWork) {
                            textTitle.append(context.getResources().getString(R.string.contact_work1) + " : " + phoneData.getNumber() + "\n");
                        } else if (phoneData.getType() == mTypeFaxHome) {
                            textTitle.append(context.getResources().getString(R.string.contact_fax) + " : " + phoneData.getNumber() + "\n");
                        } else if (phoneData.getType() == mTypeOther) {
                            textTitle.append(context.getResources().getString(R.string.contact_other) + " : " + phoneData.getNumber() + "\n");
                        } else if (phoneData.getType() == mTypePager) {
                            textTitle.append(context.getResources().getString(R.string.contact_pager) + " : " + phoneData.getNumber() + "\n");
                        }
                    }
                }

                // Every email address gets its own line under the email label.
                List<VCardEntry.EmailData> emailData = vCardEntry.getEmailList();
                if (emailData != null && emailData.size() > 0) {
                    for (VCardEntry.EmailData emailData2 : emailData) {
                        textTitle.append(context.getResources().getString(R.string.contact_email) + " : " + emailData2.getAddress() + "\n");
                    }
                }
                List<VCardEntry.PostalData> postalData = vCardEntry.getPostalList();
                if (postalData != null && postalData.size() > 0) {
                    for (VCardEntry.PostalData postalData2 : postalData) {
                        // Postal entries show only locality and country joined by a space, with a
                        // null part shown as empty; the newline is added only when the country is
                        // present, so an entry without one runs into the next line.
                        textTitle.append((postalData2.getLocalty() != null ? postalData2.getLocalty() : "") + " " + (postalData2.getCountry() != null ? postalData2.getCountry() + "\n" : ""));
                    }
                }
                List<VCardEntry.WebsiteData> websiteData = vCardEntry.getWebsiteList();
                if (websiteData != null && websiteData.size() > 0) {
                    for (VCardEntry.WebsiteData dataWeb : websiteData) {
                        // Websites are listed under the contact_ip label.
                        textTitle.append(context.getResources().getString(R.string.contact_ip) + " : " + dataWeb.getWebsite() + "\n");
                    }
                }
                List<VCardEntry.OrganizationData> organizationData = vCardEntry.getOrganizationList();

                if (organizationData != null && organizationData.size() > 0) {

                    for (VCardEntry.OrganizationData orgData : organizationData) {

                        // Organization name and title are each added only when non-empty, name
                        // first.
                        if (orgData.getOrganizationName() != null && orgData.getOrganizationName().length() > 0)
                            textTitle.append(context.getResources().getString(R.string.contact_company) + " : " + orgData.getOrganizationName() + "\n");

                        if (orgData.getTitle() != null && orgData.getTitle().length() > 0)
                            textTitle.append(context.getResources().getString(R.string.contact_title) + " : " + orgData.getTitle() + "\n");
                    }
                }

                // Drops the final character of the built text when the text is longer than two
                // characters.
                if (textTitle.length() > 2)
                    textTitle.delete(textTitle.length() - 1, textTitle.length());

            }

            // MDB_OTHER and CSV rows show only the mobile number, unlabelled and without a
            // newline.
            if ((contactDetails.getContactType() == ContactDetails.ContactType.MDB_OTHER) ||
                    (contactDetails.getContactType() == ContactDetails.ContactType.CSV)) {
                if (contactDetails.getMobileNumber() != null && contactDetails.getMobileNumber().length() > 0)
                    textTitle.append(contactDetails.getMobileNumber());
            }

            /**
             * Find heading and subheading fields
             */
            contactHeading = getHeadingTitle(contactDetails);
            // getHeadingTitle has just set headingField for this contact; the checks below read
            // it, so that call must stay before them.
            viewHolder.getNameText().setText(contactHeading);

            // The avatar letter is the heading's first character, for example "M" for "Maria"; an
            // empty heading gives an empty avatar.
            if (contactHeading != null && contactHeading.length() > 0) {
                viewHolder.getAvatarText().setText(String.valueOf(contactHeading.charAt(0)));

            } else {
                viewHolder.getAvatarText().setText("");
            }
            // When the heading came from the mobile number, the detail text of MDB_OTHER and CSV
            // rows is dropped, since it holds that same number. The subheading is then picked from
            // the other fields instead.
            if (headingField.equals("MobilePhone1") && ((contactDetails.getContactType() == ContactDetails.ContactType.MDB_OTHER) ||
                    (contactDetails.getContactType() == ContactDetails.ContactType.CSV))) {
                textTitle.setLength(0);
            }

            // When no detail line was built, the subheading is the first non-null field other than
            // the heading's own field, so the heading is not repeated.
            if (textTitle.toString().equals("")) {
                textTitle.append(getSubHeadingTitle(contactDetails));
            }
            viewHolder.getNumberText().setText(textTitle.toString());

            // In review mode remember the positions the user unchecks
            if (mReviewFlag) {
                // The listener is attached before the setChecked calls below, so binding itself
                // fires it whenever the box's state changes, keeping the list in step with the
                // state shown.
                viewHolder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                        if (!ischecked) {
                            Log.d(TAG, "onCheckedChanged: unchecked: " + position);
                            // A position is held once while its box is unchecked. Positions index
                            // mContactsData, including the header row at 0.
                            if (!mSelectedIndexList.contains(position)) {
                                mSelectedIndexList.add(position);
                            }
                        } else {
                            // Removes by value; Integer.valueOf keeps the call from resolving to
                            // remove(int index).
                            mSelectedIndexList.remove(Integer.valueOf(position));
                        }

                    }
                });
            } else {
                // With no listener, the setChecked call below reports to nothing outside review
                // mode.
                viewHolder.getCheckBox().setOnCheckedChangeListener(null);
            }

            // The mode decides the shown state; under SELECT_ALL and SELECT_NONE the contact's own
            // flag is not read.
            switch (mSetAllSelected) {
                case NONE: //Mark item as per the selection of user
                    viewHolder.getCheckBox().setChecked(mContactsData.get(position).isSelected());
                    break;
                case SELECT_ALL: // Mark all items as selected
                    viewHolder.getCheckBox().setChecked(true);
                    break;
                case SELECT_NONE: //Mark all items as unselected
                    viewHolder.getCheckBox().setChecked(false);
                    break;
                case GONE:
                    // GONE only hides the box; its checked state is left as it was.
                    viewHolder.getCheckBox().setVisibility(View.GONE);
                    break;
            }

        } else if (holder instanceof ViewHolderHeader) {
            // After the counting showImportedContacts, the header shows imported over total and
            // the skipped count; for example total 10 and imported 7 give "7/10" and "3" after
            // their labels.
            if(completedImport)
                {
                    ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;
                    viewHolderHeader.getLayout().setVisibility(View.VISIBLE);
                    viewHolderHeader.getHeaderText().setVisibility(View.GONE);
                    viewHolderHeader.getImportedText().setText(context.getString(R.string.imported_contact)+" "+importedContacts+"/"+(importedContacts+skippedContacts));
                    viewHolderHeader.getSkippedText().setText(context.getString(R.string.skipped_contact)+" "+skippedContacts);
                }
            else {
                // Otherwise the counts block is hidden and mListHeader is shown as plain header
                // text.
                ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;
                viewHolderHeader.getLayout().setVisibility(View.GONE);
                viewHolderHeader.getHeaderText().setVisibility(View.VISIBLE);
                viewHolderHeader.getHeaderText().setText(mListHeader);
            }
        }

        // Every row is made clickable and focusable, so taps on header rows reach the header's
        // logging listener too.
        holder.itemView.setClickable(true);
        holder.itemView.setFocusable(true);
    }

    @Override
    public int getItemCount() {
        // Counts header rows as well, since they sit in mContactsData.
        return mContactsData.size();
    }

    /**
     * Returns the live list of the positions unchecked now.
     */
    public ArrayList<Integer> getIndexList() {
        return mSelectedIndexList;
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a header only if sectionHeader holds it.
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }


    @Override
    public void addAllItems(List<ContactDetails> contactInfo) {
        // Appends without recording headers, so every added row binds as an item unless its
        // position is already in sectionHeader.
        mContactsData.addAll(contactInfo);
        notifyDataSetChanged();
    }

    /**
     * Appends the contact and records its new index, size minus one, as a header position; for
     * example on a list of 4 rows it becomes position 4.
     */
    public void addSectionHeaderItem(ContactDetails contactInfo) {
        mContactsData.add(contactInfo);
        sectionHeader.add(mContactsData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Empties rows and header positions together, so no old position marks a new row as a
        // header; mBackUpContactsData and selection state are left alone.
        mContactsData.clear();
        sectionHeader.clear();
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; Android runs performFiltering off the UI thread and
        // publishResults on it.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Replaces the shown rows with the result, then tells the listener, which receives
                // the live mContactsData list.
                mContactsData.clear();
                mContactsData.addAll((ArrayList<ContactDetails>) filterResults.values);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onListChange(mContactsData);
                }
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {

                List<ContactDetails> filtered;

                // An empty query gives back the whole backup list; anything else is lowercased to
                // match the lowercased fields in getFilteredResults.
                if (charSequence.length() == 0) {
                    filtered = mBackUpContactsData;
                } else {
                    filtered = getFilteredResults(charSequence.toString().toLowerCase());
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }
        };
    }

    /**
     * Method to filter the contact depending on the headings shown in contact list.
     */
    private List<ContactDetails> getFilteredResults(String newText) {
        // A contact matches when its display name, with every "-" removed and lowercased, contains
        // the query; only if that fails is the field named by headingField checked. For example
        // "Ann-Marie" matches "annm". As headingField is whatever getHeadingTitle last set, one
        // field is checked for every contact in a run, and "FirstName" or the empty start value
        // check no second field.
        List<ContactDetails> results = new ArrayList<>();
        for (ContactDetails contactDetails : mBackUpContactsData) {
            /* Removing "-" indicating next name from the name compared, leaving the contact as it is*/
            String displayName = contactDetails.getDisplayName() == null ? null : contactDetails.getDisplayName().replaceAll("-", "");
            if (displayName != null && displayName.toLowerCase().contains(newText)) {
                results.add(contactDetails);
            } else if (headingField.equals("LastName")) {
                if (contactDetails.getLastName() != null && contactDetails.getLastName().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }
            } else if (headingField.equals("CompanyName")) {
                if (contactDetails.getmCompany() != null && contactDetails.getmCompany().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }

            } else if (headingField.equals("Title")) {
                if (contactDetails.getTitle() != null && contactDetails.getTitle().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }

            } else if (headingField.equals("MobilePhone1")) {
                if (contactDetails.getMobileNumber() != null && contactDetails.getMobileNumber().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }

            } else if (headingField.equals("MobilePhone2")) {
                if (contactDetails.getMobileNumber2() != null && contactDetails.getMobileNumber2().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }
            } else if (headingField.equals("HomePhone")) {
                if (contactDetails.getHomeNumber() != null && contactDetails.getHomeNumber().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }
            } else if (headingField.equals("WorkPhone")) {
                if (contactDetails.getWorkNumber1() != null && contactDetails.getWorkNumber1().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }
            } else if (headingField.equals("Fax")) {
                if (contactDetails.getFax() != null && contactDetails.getFax().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }
            } else if (headingField.equals("E-mailaddress")) {
                if (contactDetails.getEmailID1() != null && contactDetails.getEmailID1().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }
            } else if (headingField.equals("Website")) {
                if (contactDetails.getmWebsite() != null && contactDetails.getmWebsite().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }
            } else if (headingField.equals("StreetAddress1")) {
                if (contactDetails.getStreet1() != null && contactDetails.getStreet1().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }
            } else if (headingField.equals("StreetAddress2")) {
                if (contactDetails.getStreet2() != null && contactDetails.getStreet2().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }
            } else if (headingField.equals("City")) {
                if (contactDetails.getCity() != null && contactDetails.getCity().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }
            } else if (headingField.equals("State/Province")) {
                if (contactDetails.getState() != null && contactDetails.getState().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }
            } else if (headingField.equals("PostalCode")) {
                if (contactDetails.getPostalCode() != null && contactDetails.getPostalCode().toLowerCase().contains(newText)) {
                    results.add(contactDetails);
                }
            }
        }

        return results;
    }

    /**
     * Get the heading field for contact list
     */
    public String getHeadingTitle(ContactDetails contactDetails) {

        // Takes the first field in this fixed order that is non-null, even if empty, and records
        // its name in headingField. For example a contact with no display or last name but a
        // company gives the company and "CompanyName". With every field null it returns "" and
        // leaves headingField as the previous contact set it.
        String headingTitle = "";
        if (contactDetails.getDisplayName() != null) {
            headingTitle = contactDetails.getDisplayName();
            headingField = "FirstName";
        } else if (contactDetails.getLastName() != null) {
            headingTitle = contactDetails.getLastName();
            headingField = "LastName";
        } else if (contactDetails.getmCompany() != null) {
            headingTitle = contactDetails.getmCompany();
            headingField = "CompanyName";
        } else if (contactDetails.getTitle() != null) {
            headingTitle = contactDetails.getTitle();
            headingField = "Title";
        } else if (contactDetails.getMobileNumber() != null) {
            headingTitle = contactDetails.getMobileNumber();
            headingField = "MobilePhone1";
        } else if (contactDetails.getMobileNumber2() != null) {
            headingTitle = contactDetails.getMobileNumber2();
            headingField = "MobilePhone2";
        } else if (contactDetails.getWorkNumber1() != null) {
            headingTitle = contactDetails.getWorkNumber1();
            headingField = "WorkPhone";
        } else if (contactDetails.getHomeNumber() != null) {
            headingTitle = contactDetails.getHomeNumber();
            headingField = "HomePhone";
        } else if (contactDetails.getFax() != null) {
            headingTitle = contactDetails.getFax();
            headingField = "Fax";
        } else if (contactDetails.getEmailID1() != null) {
            headingTitle = contactDetails.getEmailID1();
            headingField = "E-mailaddress";
        } else if (contactDetails.getmWebsite() != null) {
            headingTitle = contactDetails.getmWebsite();
            headingField = "Website";
        } else if (contactDetails.getStreet1() != null) {
            headingTitle = contactDetails.getStreet1();
            headingField = "StreetAddress1";
        } else if (contactDetails.getStreet2() != null) {
            headingTitle = contactDetails.getStreet2();
            headingField = "StreetAddress2";
        } else if (contactDetails.getCity() != null) {
            headingTitle = contactDetails.getCity();
            headingField = "City";
        } else if (contactDetails.getState() != null) {
            headingTitle = contactDetails.getState();
            headingField = "State/Province";
        } else if (contactDetails.getPostalCode() != null) {
            headingTitle = contactDetails.getPostalCode();
            headingField = "PostalCode";
        }

        return headingTitle;
    }

    /**
     * Get the subheading title from the non heading fields
     */
    public String getSubHeadingTitle(ContactDetails contactDetails) {

        // Walks the same order as getHeadingTitle and returns the first non-null field whose name
        // differs from headingField, so it relies on getHeadingTitle having just run for this
        // contact. For example display name plus mobile number gives the display name as heading
        // and the mobile number here; nothing else set gives "".
        if (contactDetails.getDisplayName() != null && !headingField.equals("FirstName")) {
            return contactDetails.getDisplayName();
        }
        if (contactDetails.getLastName() != null && !headingField.equals("LastName")) {
            return contactDetails.getLastName();
        }
        if (contactDetails.getmCompany() != null && !headingField.equals("CompanyName")) {
            return contactDetails.getmCompany();
        }
        if (contactDetails.getTitle() != null && !headingField.equals("Title")) {
            return contactDetails.getTitle();
        }
        if (contactDetails.getMobileNumber() != null && !headingField.equals("MobilePhone1")) {
            return contactDetails.getMobileNumber();
        }
        if (contactDetails.getMobileNumber2() != null && !headingField.equals("MobilePhone2")) {
            return contactDetails.getMobileNumber2();
        }
        if (contactDetails.getWorkNumber1() != null && !headingField.equals("WorkPhone")) {
            return contactDetails.getWorkNumber1();
        }
        if (contactDetails.getHomeNumber() != null && !headingField.equals("HomePhone")) {
            return contactDetails.getHomeNumber();
        }
        if (contactDetails.getFax() != null && !headingField.equals("Fax")) {
            return contactDetails.getFax();
        }
        if (contactDetails.getEmailID1() != null && !headingField.equals("E-mailaddress")) {
            return contactDetails.getEmailID1();
        }
        if (contactDetails.getmWebsite() != null && !headingField.equals("Website")) {
            return contactDetails.getmWebsite();
        }
        if (contactDetails.getStreet1() != null && !headingField.equals("StreetAddress1")) {
            return contactDetails.getStreet1();
        }
        if (contactDetails.getStreet2() != null && !headingField.equals("StreetAddress2")) {
            return contactDetails.getStreet2();
        }
        if (contactDetails.getCity() != null && !headingField.equals("City")) {
            return contactDetails.getCity();
        }
        if (contactDetails.getState() != null && !headingField.equals("State/Province")) {
            return contactDetails.getState();
        }
        if (contactDetails.getPostalCode() != null && !headingField.equals("PostalCode")) {
            return contactDetails.getPostalCode();
        }
        return "";
    }

    /**
     * Returns list of contacts to import
     */
    public ArrayList<ContactDetails> getSelectedContacts() {
        // Reads mBackUpContactsData, so contacts hidden by a filter still count. In NONE each
        // contact's flag decides, SELECT_ALL returns them all, and SELECT_NONE and GONE return an
        // empty list.
        mSelectedContacts.clear();
        switch (mSetAllSelected) {
            case NONE:
                for (ContactDetails contactDetails : mBackUpContactsData) {
                    if (contactDetails.isSelected()) {
                        mSelectedContacts.add(contactDetails);
                    }
                }
                break;
            case SELECT_ALL:
                mSelectedContacts.addAll(mBackUpContactsData);
                break;
            case SELECT_NONE:
                break;
        }

        return mSelectedContacts;
    }

    /**
     * Sets the selection state of all contacts and reports the new selected count
     */
    public void setAllSelected(Checkbox checkBox) {
        // Writes the flags as well as the mode, so a later row click that switches to NONE keeps
        // the bulk choice. NONE and GONE change only the mode and report no count; every mode
        // rebinds the rows.
        mSetAllSelected = checkBox;
        switch (checkBox) {
            case NONE:
                break;
            case SELECT_ALL:
                for (ContactDetails contactDetails : mBackUpContactsData) {
                    contactDetails.setSelected(true);
                }
                mSelectedContactCount = mBackUpContactsData.size();
                mItemCountListener.notifyCount(mSelectedContactCount);
                break;
            case SELECT_NONE:
                for (ContactDetails contactDetails : mBackUpContactsData) {
                    contactDetails.setSelected(false);
                }
                mSelectedContactCount = 0;
                mItemCountListener.notifyCount(0);
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Show contacts after performing import of phonebook from CCD/CSV file
     */

    public void showImportedContacts(ArrayList<ContactDetails> contactsData, String heading) {
        // Rebuilds the rows as one header followed by the given contacts sorted in place, so the
        // caller's list order changes too. A null list leaves only the header, and
        // mBackUpContactsData is not changed.
        mListHeader = heading;
        mContactsData.clear();
        // Placeholder at position 0, recorded as a header below, so it is never read as a contact.
        mContactsData.add(new ContactDetails());

        //Sort the contacts data to have in alphabetical order
        if (contactsData != null && contactsData.size() > 0) {
            // List.sort is stable, so contacts that compare as 0 keep their incoming order.
            contactsData.sort(new Comparator<ContactDetails>() {
                @Override
                public int compare(ContactDetails o1, ContactDetails o2) {
                    // The sort key is the first field that either contact has, in the same order
                    // getHeadingTitle uses; a contact without it sorts after the one with it. Rows
                    // therefore sort by what their heading shows, ignoring case. Returns 0 when
                    // both show the same heading or all fields of both are null.
                    if (o1.getDisplayName() != null || o2.getDisplayName() != null) {
                        return NULLS_LAST.compare(o1.getDisplayName(), o2.getDisplayName());
                    } else if (o1.getLastName() != null || o2.getLastName() != null) {
                        return NULLS_LAST.compare(o1.getLastName(), o2.getLastName());
                    } else if (o1.getmCompany() != null || o2.getmCompany() != null) {
                        return NULLS_LAST.compare(o1.getmCompany(), o2.getmCompany());
                    } else if (o1.getTitle() != null || o2.getTitle() != null) {
                        return NULLS_LAST.compare(o1.getTitle(), o2.getTitle());
                    } else if (o1.getMobileNumber() != null || o2.getMobileNumber() != null) {
                        return NULLS_LAST.compare(o1.getMobileNumber(), o2.getMobileNumber());
                    } else if (o1.getMobileNumber2() != null || o2.getMobileNumber2() != null) {
                        return NULLS_LAST.compare(o1.getMobileNumber2(), o2.getMobileNumber2());
                    } else if (o1.getWorkNumber1() != null || o2.getWorkNumber1() != null) {
                        return NULLS_LAST.compare(o1.getWorkNumber1(), o2.getWorkNumber1());
                    } else if (o1.getHomeNumber() != null || o2.getHomeNumber() != null) {
                        return NULLS_LAST.compare(o1.getHomeNumber(), o2.getHomeNumber());
                    } else if (o1.getFax() != null || o2.getFax() != null) {
                        return NULLS_LAST.compare(o1.getFax(), o2.getFax());
                    } else if (o1.getEmailID1() != null || o2.getEmailID1() != null) {
                        return NULLS_LAST.compare(o1.getEmailID1(), o2.getEmailID1());
                    } else if (o1.getmWebsite() != null || o2.getmWebsite() != null) {
                        return NULLS_LAST.compare(o1.getmWebsite(), o2.getmWebsite());
                    } else if (o1.getStreet1() != null || o2.getStreet1() != null) {
                        return NULLS_LAST.compare(o1.getStreet1(), o2.getStreet1());
                    } else if (o1.getStreet2() != null || o2.getStreet2() != null) {
                        return NULLS_LAST.compare(o1.getStreet2(), o2.getStreet2());
                    } else if (o1.getCity() != null || o2.getCity() != null) {
                        return NULLS_LAST.compare(o1.getCity(), o2.getCity());
                    } else if (o1.getState() != null || o2.getState() != null) {
                        return NULLS_LAST.compare(o1.getState(), o2.getState());
                    } else if (o1.getPostalCode() != null || o2.getPostalCode() != null) {
                        return NULLS_LAST.compare(o1.getPostalCode(), o2.getPostalCode());
                    } else
                        return 0;


                }
            });
        }

        if (contactsData != null) {

            mContactsData.addAll(contactsData);
        }
        // 0 is the placeholder's position; the set keeps one copy across repeated calls.
        sectionHeader.add(0);
        // Hides checkboxes and turns row clicks into no-ops for this result view.
        mSetAllSelected = Checkbox.GONE;
        notifyDataSetChanged();
    }

    /**
     * Same rebuild as the two-argument version, and also stores the counts and sets
     * completedImport so the header shows them. For example totalContacts 12 and importedContacts
     * 9 store 9 imported and 3 skipped; completedImport stays true for later calls.
     */
    public void showImportedContacts(ArrayList<ContactDetails> contactsData, String heading, int totalContacts, int importedContacts) {
        mListHeader = heading;
        this.importedContacts = importedContacts;
        this.skippedContacts = totalContacts - importedContacts;
        completedImport = true;
        mContactsData.clear();
        mContactsData.add(new ContactDetails());

        //Sort the contacts data to have in alphabetical order
        if (contactsData != null && contactsData.size() > 0) {
            // Same ordering as the comparator in the other overload: the first field either
            // contact has, nulls last, case ignored.
            contactsData.sort((o1, o2) -> {
                if (o1.getDisplayName() != null || o2.getDisplayName() != null) {
                    return NULLS_LAST.compare(o1.getDisplayName(), o2.getDisplayName());
                } else if (o1.getLastName() != null || o2.getLastName() != null) {
                    return NULLS_LAST.compare(o1.getLastName(), o2.getLastName());
                } else if (o1.getmCompany() != null || o2.getmCompany() != null) {
                    return NULLS_LAST.compare(o1.getmCompany(), o2.getmCompany());
                } else if (o1.getTitle() != null || o2.getTitle() != null) {
                    return NULLS_LAST.compare(o1.getTitle(), o2.getTitle());
                } else if (o1.getMobileNumber() != null || o2.getMobileNumber() != null) {
                    return NULLS_LAST.compare(o1.getMobileNumber(), o2.getMobileNumber());
                } else if (o1.getMobileNumber2() != null || o2.getMobileNumber2() != null) {
                    return NULLS_LAST.compare(o1.getMobileNumber2(), o2.getMobileNumber2());
                } else if (o1.getWorkNumber1() != null || o2.getWorkNumber1() != null) {
                    return NULLS_LAST.compare(o1.getWorkNumber1(), o2.getWorkNumber1());
                } else if (o1.getHomeNumber() != null || o2.getHomeNumber() != null) {
                    return NULLS_LAST.compare(o1.getHomeNumber(), o2.getHomeNumber());
                } else if (o1.getFax() != null || o2.getFax() != null) {
                    return NULLS_LAST.compare(o1.getFax(), o2.getFax());
                } else if (o1.getEmailID1() != null || o2.getEmailID1() != null) {
                    return NULLS_LAST.compare(o1.getEmailID1(), o2.getEmailID1());
                } else if (o1.getmWebsite() != null || o2.getmWebsite() != null) {
                    return NULLS_LAST.compare(o1.getmWebsite(), o2.getmWebsite());
                } else if (o1.getStreet1() != null || o2.getStreet1() != null) {
                    return NULLS_LAST.compare(o1.getStreet1(), o2.getStreet1());
                } else if (o1.getStreet2() != null || o2.getStreet2() != null) {
                    return NULLS_LAST.compare(o1.getStreet2(), o2.getStreet2());
                } else if (o1.getCity() != null || o2.getCity() != null) {
                    return NULLS_LAST.compare(o1.getCity(), o2.getCity());
                } else if (o1.getState() != null || o2.getState() != null) {
                    return NULLS_LAST.compare(o1.getState(), o2.getState());
                } else if (o1.getPostalCode() != null || o2.getPostalCode() != null) {
                    return NULLS_LAST.compare(o1.getPostalCode(), o2.getPostalCode());
                } else
                    return 0;


            });
        }

        if (contactsData != null) {

            mContactsData.addAll(contactsData);
        }
        sectionHeader.add(0);
        // Hides checkboxes and disables row clicks, as in the other overload.
        mSetAllSelected = Checkbox.GONE;
        notifyDataSetChanged();

    }

    /**
     * Show contacts after performing import of phonebook from CCD/CSV file on reviewe contacts ui
     */

    public void showImportedContactsForReview(ArrayList<ContactDetails> contactsData, String mListHeader) {
        // Builds the same header-plus-sorted rows, but keeps mSetAllSelected as it was and flags
        // every contact in mBackUpContactsData selected, reporting that list's size as the count.
        // The flags go on the backup list, not on contactsData, so rows show as checked only when
        // both lists hold the same objects.
        this.mListHeader = mListHeader;
        mContactsData.clear();
        mContactsData.add(new ContactDetails());

        //Sort the contacts data to have in alphabetical order
        if (contactsData != null && contactsData.size() > 0) {
            // Same field order and null handling as the comparators in showImportedContacts.
            contactsData.sort(new Comparator<ContactDetails>() {
                @Override
                public int compare(ContactDetails o1, ContactDetails o2) {
                    if (o1.getDisplayName() != null || o2.getDisplayName() != null) {
                        return NULLS_LAST.compare(o1.getDisplayName(), o2.getDisplayName());
                    } else if (o1.getLastName() != null || o2.getLastName() != null) {
                        return NULLS_LAST.compare(o1.getLastName(), o2.getLastName());
                    } else if (o1.getmCompany() != null || o2.getmCompany() != null) {
                        return NULLS_LAST.compare(o1.getmCompany(), o2.getmCompany());
                    } else if (o1.getTitle() != null || o2.getTitle() != null) {
                        return NULLS_LAST.compare(o1.getTitle(), o2.getTitle());
                    } else if (o1.getMobileNumber() != null || o2.getMobileNumber() != null) {
                        return NULLS_LAST.compare(o1.getMobileNumber(), o2.getMobileNumber());
                    } else if (o1.getMobileNumber2() != null || o2.getMobileNumber2() != null) {
                        return NULLS_LAST.compare(o1.getMobileNumber2(), o2.getMobileNumber2());
                    } else if (o1.getWorkNumber1() != null || o2.getWorkNumber1() != null) {
                        return NULLS_LAST.compare(o1.getWorkNumber1(), o2.getWorkNumber1());
                    } else if (o1.getHomeNumber() != null || o2.getHomeNumber() != null) {
                        return NULLS_LAST.compare(o1.getHomeNumber(), o2.getHomeNumber());
                    } else if (o1.getFax() != null || o2.getFax() != null) {
                        return NULLS_LAST.compare(o1.getFax(), o2.getFax());
                    } else if (o1.getEmailID1() != null || o2.getEmailID1() != null) {
                        return NULLS_LAST.compare(o1.getEmailID1(), o2.getEmailID1());
                    } else if (o1.getmWebsite() != null || o2.getmWebsite() != null) {
                        return NULLS_LAST.compare(o1.getmWebsite(), o2.getmWebsite());
                    } else if (o1.getStreet1() != null || o2.getStreet1() != null) {
                        return NULLS_LAST.compare(o1.getStreet1(), o2.getStreet1());
                    } else if (o1.getStreet2() != null || o2.getStreet2() != null) {
                        return NULLS_LAST.compare(o1.getStreet2(), o2.getStreet2());
                    } else if (o1.getCity() != null || o2.getCity() != null) {
                        return NULLS_LAST.compare(o1.getCity(), o2.getCity());
                    } else if (o1.getState() != null || o2.getState() != null) {
                        return NULLS_LAST.compare(o1.getState(), o2.getState());
                    } else if (o1.getPostalCode() != null || o2.getPostalCode() != null) {
                        return NULLS_LAST.compare(o1.getPostalCode(), o2.getPostalCode());
                    } else
                        return 0;


                }
            });
        }

        if (contactsData != null) {
            mContactsData.addAll(contactsData);
        }
        sectionHeader.add(0);
        // For reviewing, all entries are to be checked
        for (ContactDetails contactDetails : mBackUpContactsData) {
            contactDetails.setSelected(true);
        }
        mSelectedContactCount = mBackUpContactsData.size();
        mItemCountListener.notifyCount(mSelectedContactCount);
        notifyDataSetChanged();
    }

    /**
     * Class that inherits the viewholder from RecyclerView
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvNumber;
        private final TextView mAvatarText;
        private final ImageView mAvatarImage;
        private final CheckBox mCheckBox;



        /**
         * Each holder wires its click handler once and reads the adapter's state at click time
         * through getAdapterPosition.
         */
        public ViewHolderItem(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) { // Check if an item was deleted, but the user clicked it before the UI removed it
                        if (!Checkbox.GONE.equals(mSetAllSelected)) { //If the checkbox is gone, do not check or uncheck items
                            Log.d(TAG, "Element ViewHolderItem " + position + " clicked.");
                            // From here on rows show each contact's own flag, which setAllSelected
                            // already wrote, so the earlier bulk choice is kept.
                            mSetAllSelected = Checkbox.NONE;
                            //Update the state and mark it checked
                            boolean isChecked = mContactsData.get(position).isSelected();
                            mContactsData.get(position).setSelected(!isChecked);
                            // Rebinds only this row so its box shows the new flag; in review mode
                            // that bind also updates mSelectedIndexList.
                            notifyItemChanged(position);

                            //Update the item count
                            if (isChecked) {
                                // For example a count of 5 and a tapped row that was checked gives
                                // 4; an unchecked row would give 6.
                                mSelectedContactCount--;
                            } else {
                                mSelectedContactCount++;
                            }
                            mItemCountListener.notifyCount(mSelectedContactCount);

                        }
                    }
                }
            });

            // Views are looked up once per holder and reused on every bind.
            tvName = (TextView) itemView.findViewById(R.id.text);
            tvNumber = (TextView) itemView.findViewById(R.id.tvNumber);
            mAvatarText = (TextView) itemView.findViewById(R.id.txt_alphabet);
            mAvatarImage = (ImageView) itemView.findViewById(R.id.icon_alphabet);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }


        public TextView getNameText() {
            return tvName;
        }

        public TextView getNumberText() {
            return tvNumber;
        }

        public TextView getAvatarText() {
            return mAvatarText;
        }

        public ImageView getAvatarImage() {
            return mAvatarImage;
        }

        public CheckBox getCheckBox() {
            return mCheckBox;
        }

    }

    /**
     * Class that inherits the viewholder for headers in the recycler view
     */
    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        private TextView textView;
        private TextView importedtext;
        private TextView skippedtext;
        private LinearLayout importedlayout;

        /**
         * Static, so it reaches only the adapter's static members; its click listener only logs
         * the position.
         */
        public ViewHolderHeader(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Element ViewHolderHeader " + ViewHolderHeader.this.getAdapterPosition() + " clicked.");
                }
            });

            textView = (TextView) itemView.findViewById(R.id.textSeparator);
            importedtext = (TextView) itemView.findViewById(R.id.importedtext);
            skippedtext = (TextView) itemView.findViewById(R.id.skippedtext);
            importedlayout = (LinearLayout) itemView.findViewById(R.id.importedlayout);
        }

        public TextView getHeaderText() {
            return textView;
        }

        public TextView getImportedText() { return importedtext;}

        public TextView getSkippedText() { return skippedtext;}

        /**
         * The block holding the imported and skipped texts, shown in place of the plain header
         * text after a counted import.
         */
        public LinearLayout getLayout() { return importedlayout;}
    }

    /**
     * Receives the selected count after row clicks, bulk selection and review setup.
     */
    public interface OnItemCountListener {
       public void notifyCount(int count);
    }
}
