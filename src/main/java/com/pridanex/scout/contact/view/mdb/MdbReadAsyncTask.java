/*
 * Reads contacts from one table of an open Jackcess Database on a background thread and hands the
 * list to a ContactCallBack. execute must get the Database, table name, name column and number
 * column as arguments 0 to 3, in that order. For iDEN databases fixed column names are used, and
 * rows in sequence sharing a ContactID merge into one ContactDetails, with each row's NumberType
 * picking the field its value fills. Otherwise each row with both chosen columns set becomes its
 * own ContactDetails. The callback's onPreExecute runs before the read and processFinish receives
 * the list after it, both on the main thread.
 */
package com.pridanex.scout.contact.view.mdb;

import android.os.AsyncTask;
import android.util.Log;

import com.healthmarketscience.jackcess.Cursor;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.Row;
import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.utility.ContactUtil;
import com.pridanex.scout.contact.view.callback.ContactCallBack;

import java.io.IOException;
import java.util.ArrayList;

public class MdbReadAsyncTask extends AsyncTask<Object, Integer, ArrayList<ContactDetails>>
{
    /**
     * Receives both main-thread calls, before and after the background read.
     */
    private ContactCallBack mContactCallBack;
    private String tag = getClass().getSimpleName();

    /**
     * Filled from the execute arguments at the start of doInBackground.
     */
    private boolean mIsIDenDatabase;
    private String mSelectedTable;
    private String mSelectedNameColumn;
    private String mSelectedNumberColumn;

    public MdbReadAsyncTask(ContactCallBack contactCallBack)
    {
        mContactCallBack = contactCallBack;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        mContactCallBack.onPreExecute();
    }

    @Override
    protected ArrayList<ContactDetails> doInBackground(Object... object)
    {

        // Returned even after an IOException, so the caller gets a partial or empty list, not
        // null.
        ArrayList<ContactDetails> contactDetails = new ArrayList<>();

        try
        {
            // Number of contacts built on the iDEN route; i - 1 indexes the last one, where merged
            // rows go.
            int i = 0;
            ContactDetails contact;

            // Get database
            mIsIDenDatabase = ContactUtil.isIdenDatabase((Database) object[0]);
            mSelectedTable = (String) object[1];
            mSelectedNameColumn = (String) object[2];
            mSelectedNumberColumn = (String) object[3];

            // Get cursor
            Cursor cursor = ((Database) object[0]).getTable(mSelectedTable).getDefaultCursor();
            // Null so the first row always starts a new contact.
            String oldContactId = null;

            if (mIsIDenDatabase)
            {
                //Read contact entries from table
                for (Row row : cursor)
                {
                    // Skip empty entries
                    if (row.get("ContactName") == null || row.get("Number") == null || row.get("ContactID") == null || row.get("NumberType") == null)
                    {
                        // A skipped row leaves oldContactId unchanged, so it does not split a run
                        // of rows for one contact.
                        continue;
                    }

                    String strDisplayName = row.get("ContactName").toString();
                    String strValue = row.get("Number").toString();
                    String strContactId = row.get("ContactID").toString();
                    String strValueType = row.get("NumberType").toString();
                    // Case-insensitive match; rows (ID "A1", type "4"), ("a1", type "2"), ("B2",
                    // type "4") give two contacts, the first with mobile and home numbers set.
                    if (!contactDetails.isEmpty() && strContactId.equalsIgnoreCase(oldContactId))
                    {
                        contact = contactDetails.get(i - 1);
                        fillIDENData(contact, strValueType, strValue);
                    }
                    else
                    {
                        contact = new ContactDetails();
                        contact.setDisplayName(strDisplayName);
                        // Only the first row's NumberType is kept on the contact; later merged
                        // rows only fill fields.
                        contact.setmIdenNumbeType(strValueType);
                        contact.setContactId(strContactId);
                        contact.setContactType(ContactDetails.ContactType.MDB_IDEN);
                        fillIDENData(contact, strValueType, strValue);
                        // i equals the list size here, so this appends.
                        contactDetails.add(i++, contact);
                    }
                    oldContactId = strContactId;
                }
            }
            else
            {
                // Read contact entries from table
                for (Row row : cursor)
                {
                    // Skip empty entries
                    if (row.get(mSelectedNameColumn) == null || row.get(mSelectedNumberColumn) == null)
                    {
                        continue;
                    }

                    String strName = row.get(mSelectedNameColumn).toString();
                    String strNumber = row.get(mSelectedNumberColumn).toString();
                    ContactDetails contactDetail = new ContactDetails(strName, strNumber);
                    contactDetail.setContactType(ContactDetails.ContactType.MDB_OTHER);
                    contactDetails.add(contactDetail);
                }
            }
        }
        catch (IOException ex)
        {
            // Stops reading but keeps the rows already collected.
            Log.e(tag, "importContacts exception, ex = " + ex.getMessage());
        }
        return contactDetails;
    }

    @Override
    protected void onPostExecute(ArrayList<ContactDetails> contactDetails)
    {
        // Runs on the main thread; doInBackground returns a non-null list whenever it completes.
        Log.e("CT", "processFinish: onPostExecute " + contactDetails.size());
        mContactCallBack.processFinish(contactDetails);
    }

    /**
     * Fill IDEN data
     *
     * @param contact
     * @param strIDENKeyType
     * @param strIDENKeyVal
     */
    private void fillIDENData(ContactDetails contact, String strIDENKeyType, String strIDENKeyVal)
    {
        // A null contact is ignored.
        if (contact == null)
        {
            return;
        }

        // Matches the text of NumberType; a code with no case, such as "11", is only logged, and a
        // repeated code calls its setter again with the later row's value.
        switch (strIDENKeyType)
        {
            case "0"://Work Number 2
                contact.setWorkNumber2(strIDENKeyVal);

                break;
            case "1"://Private ID 1
                contact.setPrivateId1(strIDENKeyVal);

                break;
            case "2"://Home Number
                contact.setHomeNumber(strIDENKeyVal);

                break;
            case "3"://Work Number 1
                contact.setWorkNumber1(strIDENKeyVal);

                break;
            case "4"://Mobile Number
                contact.setMobileNumber(strIDENKeyVal);

                break;
            case "5"://Fax
                contact.setFax(strIDENKeyVal);

                break;
            case "6"://Pager
                contact.setPager(strIDENKeyVal);

                break;
            case "7"://Talk Group
                contact.setTalkGroup(strIDENKeyVal);

                break;
            case "8"://IP
                contact.setIp(strIDENKeyVal);

                break;
            case "9"://Other
                contact.setOther(strIDENKeyVal);

                break;
            case "10"://Email ID
                contact.setEmailID1(strIDENKeyVal);

                break;
            case "13"://Private ID 2
                contact.setPrivateId2(strIDENKeyVal);

                break;
            case "14"://Email ID 2
                contact.setEmailID2(strIDENKeyVal);

                break;

            default:
                Log.e(tag, "iDENContact entry not matching for " + strIDENKeyType + "val = " + strIDENKeyVal);
                break;
        }
    }
}
