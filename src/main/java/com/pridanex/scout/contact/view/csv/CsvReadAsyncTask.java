/*
 * Parses a CSV file on a background thread into ContactDetails and hands the list to the receiver
 * chosen by the constructor: a ContactCallBack or a ContactTransferService.DownloadState.
 * doInBackground matches each header title to its position in Constants.csvHeadings. It then
 * splits each later row on commas outside quotes and sends cell j to the heading index recorded
 * j-th, through fillContactDetails. onPostExecute runs on the main thread and reports the list,
 * plus a failure signal when the result is false. The list is a field cleared at the start of
 * doInBackground and handed over as the same object.
 */
package com.pridanex.scout.contact.view.csv;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pridanex.scout.contact.common.Constants;
import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.services.ContactTransferService;
import com.pridanex.scout.contact.view.callback.ContactCallBack;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a comma-separated file whose first line names the columns. The Boolean result is false
 * for an empty file, a rejected header or an I/O error, with whatever rows were read.
 */
public class CsvReadAsyncTask extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "CsvReadAsyncTask";
    /**
     * Set only by the first constructor; onPostExecute falls back to it only when no callback was
     * given.
     */
    private ContactTransferService.DownloadState downloadState;

    /**
     * Set only by the second constructor; when present, onPostExecute reports to it and ignores
     * downloadState.
     */
    private ContactCallBack mContactCallBack = null;
    private ArrayList<ContactDetails> mImportContactList = new ArrayList<>();
    private Context mContext;


    public CsvReadAsyncTask(ContactTransferService.DownloadState downloadState, Context pContext) {
        this.downloadState = downloadState;
        this.mContext = pContext;
    }

    public CsvReadAsyncTask(ContactCallBack aCallBack, Context pContext) {
        mContactCallBack = aCallBack;
        mContext = pContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... pPath) {
        mImportContactList.clear();
        InputStream iS = null;
        BufferedReader bR = null;

        try {
            // Only the first path argument is read.
            iS = new FileInputStream(pPath[0]);
            bR = new BufferedReader(new InputStreamReader(iS, StandardCharsets.UTF_8));
            String headerLine = bR.readLine();
            // A null first line means the file has no lines at all.
            if (headerLine == null) {
                return false;
            }
            // A byte order mark that a spreadsheet may write is not part of the first title.
            if (headerLine.startsWith("\uFEFF")) {
                headerLine = headerLine.substring(1);
            }
            // Titles are split on every comma, quoted or not; String.split drops trailing empty
            // strings, so a header ending in commas yields fewer titles.
            String[] csvTitles = headerLine.split(",");

            ArrayList<Integer> csvValidIndex = new ArrayList<>();
            for (int i = 0; i < csvTitles.length; i++) {
                for (int j = 0; j < Constants.csvHeadings.length; j++) {
                    // Each title is trimmed, stripped of inner whitespace and compared ignoring
                    // case, so if csvHeadings held "FirstName" at index 0, the title " first name
                    // " would add 0. A title matching two headings adds both indexes, and one
                    // matching none adds nothing.
                    if (csvTitles[i].trim().replaceAll("\\s+", "").equalsIgnoreCase(Constants.csvHeadings[j])) {
                        csvValidIndex.add(j);
                    }
                }
            }

            //To check the valid format
            if (csvValidIndex.size() <= 0
                    || csvTitles.length != csvValidIndex.size()) {
                Log.d(TAG, "Check format is valid or not");
                Log.d(TAG, "doInBackground: csvValidIndex " + csvValidIndex.size());
                Log.d(TAG, "doInBackground: csvTitles.length " + csvTitles.length);
                return false;
            }

            String lineString;
            while ((lineString = bR.readLine()) != null) {
                // Commas inside a quoted cell, such as an address, stay in that cell.
                String[] lineDetail = lineString.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
                ContactDetails contactDetails = new ContactDetails();
                contactDetails.setContactType(ContactDetails.ContactType.CSV);
                int headingIndex = 0;
                // Cells beyond the matched headings are ignored, and a short row leaves later
                // fields unset. A blank line still yields one empty cell, so it becomes a contact
                // with only its first column's field set to an empty string.
                for (int j = 0; j < lineDetail.length && j < csvValidIndex.size(); j++) {
                    headingIndex = csvValidIndex.get(j);
                    String tDetailElement = lineDetail[j].trim();
                    // A quoted cell loses its quotes, and a doubled quote inside it stands for one.
                    if (tDetailElement.length() > 1 && tDetailElement.startsWith("\"") && tDetailElement.endsWith("\"")) {
                        // For example, "say ""hi""" becomes say "hi".
                        tDetailElement = tDetailElement.substring(1, tDetailElement.length() - 1).replace("\"\"", "\"");
                    }
                    fillContactDetails(contactDetails, headingIndex, tDetailElement);
                }
                // Each data line adds a contact, even one whose cells were all empty.
                mImportContactList.add(contactDetails);
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "Exception CSV FileNotFoundException : e = " + e.getMessage());
            return false;
        } catch (EOFException e) {
            Log.d(TAG, "Exception CSV EOFException : e = " + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.d(TAG, "Exception CSV IOException : e = " + e.getMessage());
            return false;
        } finally {
            // Closing bR also closes iS through the wrapping readers; iS is closed on its own for
            // the case where the reader was never built.
            if (bR != null) {
                try {
                    bR.close();
                } catch (IOException e) {
                    Log.d(TAG, "IOException : e = " + e.getMessage());
                }
            }
            if (iS != null) {
                try {
                    iS.close();
                } catch (IOException e) {
                    Log.d(TAG, "IOException : e = " + e.getMessage());
                }
            }
        }
        // Reached only when the header passed the check and every line was read without an I/O
        // error.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aResult) {
        super.onPostExecute(aResult);
        if (mContactCallBack != null) {
            // A false result still delivers the list: empty when the header was rejected or the
            // file had no lines, the rows read so far after an I/O error.
            if (aResult) {
                mContactCallBack.processFinish(mImportContactList);
            } else {
                mContactCallBack.processFinish(mImportContactList);
                mContactCallBack.onInvalidFormat();
            }
        } else if (downloadState != null) {
            if (aResult) {
                downloadState.onContactListRead(mImportContactList);
            } else {
                // The failure is reported before the partial or empty list is delivered.
                downloadState.onFailure();
                downloadState.onContactListRead(mImportContactList);
                Log.e(TAG, "Invalid CSV format");
            }
        }
    }

    /**
     * aHeadingIndex is an index into Constants.csvHeadings; the ROW_* cases follow that order,
     * and other indexes are ignored.
     */
    private void fillContactDetails(ContactDetails aContactDetails, int aHeadingIndex, String aValue) {
        switch (aHeadingIndex) {
            // The first-name column fills the display name.
            case Constants.ROW_FIRST_NAME:
                //Display Name
                aContactDetails.setDisplayName(aValue);
                break;
            case Constants.ROW_LAST_NAME:
                //LastName
                aContactDetails.setLastName(aValue);
                break;
            case Constants.ROW_COMPANY:
                //Company
                aContactDetails.setmCompany(aValue);
                break;
            case Constants.ROW_TITLE:
                //Title
                aContactDetails.setTitle(aValue);
                break;
            case Constants.ROW_MOBILE_NUMBER_1:
                //Mobile Number
                if (aValue.matches(".*[a-zA-Z]+.*")) {
                    Log.d(TAG, "fillContactDetails: Number has pause character.. " + aValue);
                    aValue = aValue.replace("p", ",").replace("P", ",");
                    aContactDetails.setMobileNumber(aValue);
                } else {
                    aContactDetails.setMobileNumber(aValue);
                }
                break;
            case Constants.ROW_MOBILE_NUMBER_2:
                //Mobile number 2
                aContactDetails.setMobileNumber2(aValue);
                break;
            case Constants.ROW_WORK_NUMBER:
                //Work Number 1
                aContactDetails.setWorkNumber1(aValue);
                break;
            case Constants.ROW_HOME_NUMBER:
                //Home Number 1
                aContactDetails.setHomeNumber(aValue);
                break;
            case Constants.ROW_FAX_NUMBER:
                //Fax
                aContactDetails.setFax(aValue);
                break;
            case Constants.ROW_EMAIL:
                //Email ID
                aContactDetails.setEmailID1(aValue);
                break;
            case Constants.ROW_WEBSITE:
                //Website
                aContactDetails.setmWebsite(aValue);
                break;
            case Constants.ROW_STREET_ADDRESS_1:
                //Street 1
                aContactDetails.setStreet1(aValue);
                break;
            case Constants.ROW_STREET_ADDRESS_2:
                //Street 2
                aContactDetails.setStreet2(aValue);
                break;
            case Constants.ROW_CITY:
                //City/Town
                aContactDetails.setCity(aValue);
                break;
            case Constants.ROW_STATE:
                //State/Region
                aContactDetails.setState(aValue);
                break;
            case Constants.ROW_POSTAL_CODE:
                //Postcode
                aContactDetails.setPostalCode(aValue);
                break;
            default:
                break;
        }
    }
}
