/*
 * Reads a VCF file on a background thread and turns its entries into ContactDetails for import.
 * doInBackground parses the file as vCard 2.1 first. Only if that yields no usable contact does it
 * reopen the file and try 3.0, then 4.0, so the first version that yields at least one contact
 * wins. The nested VcardListParse builds VCardEntry objects through the vcard library's
 * constructor and a handler that collects them. The result reaches the main thread either through
 * a ContactCallBack or, with the other constructor, through a
 * ContactTransferService.DownloadState.
 */
package com.pridanex.scout.contact.view.vcf;

import android.os.AsyncTask;
import android.util.Log;

import com.android.vcard.VCardEntry;
import com.android.vcard.VCardEntryConstructor;
import com.android.vcard.VCardEntryCounter;
import com.android.vcard.VCardEntryHandler;
import com.android.vcard.VCardParser;
import com.android.vcard.VCardParser_V21;
import com.android.vcard.VCardParser_V30;
import com.android.vcard.VCardParser_V40;
import com.android.vcard.exception.VCardException;
import com.pridanex.scout.contact.common.Constants;
import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.services.ContactTransferService;
import com.pridanex.scout.contact.view.callback.ContactCallBack;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * =============================================================================
 * <p>
 * Description:VcfReadAsyncTask
 * <p>
 * </p>
 * ==============================================================================
 */
public class VcfReadAsyncTask extends AsyncTask<String, Integer, ArrayList<ContactDetails>> {

    private static final String TAG = "VcfReadAsyncTask";

    /**
     * Filled by doInBackground and returned as the result; an AsyncTask executes only once, so
     * this list serves that single run.
     */
    private ArrayList<ContactDetails> mImportContactList = new ArrayList<>();
    private ContactTransferService.DownloadState downloadState;
    /**
     * Exactly one of mContactCallBack and downloadState is set, depending on the constructor;
     * onPostExecute picks the callback when it is non-null.
     */
    private ContactCallBack mContactCallBack;
    private InputStream is;

    public VcfReadAsyncTask(ContactTransferService.DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public VcfReadAsyncTask(ContactCallBack contactCallBack) {
        mContactCallBack = contactCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only a callback-built task gets a start notification; the DownloadState variant has no
        // such hook.
        if (mContactCallBack != null)
            mContactCallBack.onPreExecute();

    }

    @Override
    protected ArrayList<ContactDetails> doInBackground(String... strings) {

        Log.e(TAG, String.valueOf(strings));
        VcardListParse vVcardParser = null;
        // strings[0] is the file path; a missing or unreadable file leaves vVcardParser null, and
        // this attempt adds nothing.
        try {
            is = new FileInputStream(strings[0]);
            // Version byte 0 selects the vCard 2.1 parser in VcardListParse.parse.
            vVcardParser = new VcardListParse(is, (byte) 0);
        } catch (IOException e) {
            Log.d(TAG, "Unable to parse VCF file. Error = " + e.getMessage());
        }
        if (vVcardParser != null) {
            for (VCardEntry vCardEntry : vVcardParser.getList()) {
                String name = vCardEntry.getDisplayName();
                // Entries without a display name or without a phone list are skipped. Only the
                // first phone number is kept, and the whole VCardEntry is attached so later steps
                // still have the other fields.
                if (name != null && vCardEntry.getPhoneList() != null) {
                    String phone = vCardEntry.getPhoneList().get(0).getNumber();
                    ContactDetails contactDetails = new ContactDetails(name, phone);
                    contactDetails.setVCardEntry(vCardEntry);
                    contactDetails.setContactType(ContactDetails.ContactType.VCF);
                    mImportContactList.add(contactDetails);
                }
            }
        }


        // The fallback runs only when the previous attempt produced no contact; the file is opened
        // again because parse closed the previous stream.
        if (mImportContactList.size() == 0) {
            try {
                is = new FileInputStream(strings[0]);
                // Byte 1 selects the vCard 3.0 parser.
                vVcardParser = new VcardListParse(is, (byte) 1);
            } catch (IOException e) {
                Log.d(TAG, "Unable to parse VCF file. Error = " + e.getMessage());
            }

            if (vVcardParser != null) {
                for (VCardEntry vCardEntry : vVcardParser.getList()) {
                    String name = vCardEntry.getDisplayName();
                    if (name != null && vCardEntry.getPhoneList() != null) {
                        String phone = vCardEntry.getPhoneList().get(0).getNumber();
                        ContactDetails contactDetails = new ContactDetails(name, phone);
                        contactDetails.setVCardEntry(vCardEntry);
                        contactDetails.setContactType(ContactDetails.ContactType.VCF);
                        mImportContactList.add(contactDetails);
                    }
                }
            }
        }

        if (mImportContactList.size() == 0) {
            try {
                is = new FileInputStream(strings[0]);
                // parse treats any version byte other than 0 or 1 as vCard 4.0.
                vVcardParser = new VcardListParse(is, Constants.VCARD_TYPE_40);
            } catch (IOException e) {
                Log.d(TAG, "Unable to parse VCF file. Error = " + e.getMessage());
            }

            if (vVcardParser != null) {
                for (VCardEntry vCardEntry : vVcardParser.getList()) {
                    String name = vCardEntry.getDisplayName();
                    if (name != null && vCardEntry.getPhoneList() != null) {
                        String phone = vCardEntry.getPhoneList().get(0).getNumber();
                        ContactDetails contactDetails = new ContactDetails(name, phone);
                        contactDetails.setVCardEntry(vCardEntry);
                        contactDetails.setContactType(ContactDetails.ContactType.VCF);
                        mImportContactList.add(contactDetails);
                    }
                }
            }
        }


        // Empty when no version produced a contact with a name and a phone list, but never null.
        return mImportContactList;
    }

    @Override
    protected void onPostExecute(ArrayList<ContactDetails> contactDetailsList) {
        // Runs on the main thread, so processFinish or onContactListRead may touch views or
        // LiveData directly.
        if (mContactCallBack != null)
            mContactCallBack.processFinish(contactDetailsList);
        else
            downloadState.onContactListRead(contactDetailsList);
    }

    /**
     * =============================================================================
     * <p>
     * Description:VcardListParse
     * <p>
     * </p>
     * ==============================================================================
     */
    public class VcardListParse {

        /**
         * Create a new ArrayList of cards.
         */
        private final ArrayList<VCardEntry> mCards = new ArrayList<>();

        /**
         * All parsing happens in the constructor, so getList, getCount and getFirst only read what
         * it collected.
         */
        VcardListParse(InputStream inputStream, byte version) throws IOException {
            parse(inputStream, version);
        }

        private void parse(InputStream inputStream, byte version)
                throws IOException {

            // 0 gives V21, 1 gives V30, and any other byte gives V40.
            VCardParser parser = version == 1 ? new VCardParser_V30() : version == 0 ? new VCardParser_V21() : new VCardParser_V40();

            VCardEntryConstructor constructor = new VCardEntryConstructor();
            VCardEntryCounter counter = new VCardEntryCounter();
            CardEntryHandler handler = new CardEntryHandler();
            // The constructor turns parser events into VCardEntry objects and hands each finished
            // one to the handler; the counter receives the same events alongside it.
            constructor.addEntryHandler(handler);
            parser.addInterpreter(constructor);
            parser.addInterpreter(counter);

            try {
                // A VCardException is only printed, so entries completed before the error stay in
                // mCards and the caller treats them as read; the stream is closed either way.
                parser.parse(inputStream);
            } catch (VCardException e) {
                e.printStackTrace();
            } finally {
                inputStream.close();
            }
        }

        /**
         * @return the number of cards that were parsed
         */
        public int getCount() {
            return mCards.size();
        }

        /**
         * @return a ArrayList of VCardEntries
         */
        public ArrayList<VCardEntry> getList() {

            return mCards;
        }

        /**
         * @return just the first card in the list of parsed cards
         */
        public VCardEntry getFirst() {
            // Throws IndexOutOfBoundsException when no card was parsed.
            return mCards.get(0);
        }

        /**
         * =============================================================================
         * <p>
         * Description:CardEntryHandler
         * <p>
         * </p>
         * ==============================================================================
         */
        class CardEntryHandler implements VCardEntryHandler {
            public void onStart() {
            }

            public void onEnd() {
            }

            /**
             * Called once per completed vCard, in file order, which fixes the order of getList.
             */
            public void onEntryCreated(VCardEntry entry) {
                mCards.add(entry);
            }
        }
    }
}
