package com.pridanex.scout.contact.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.android.vcard.VCardEntry;
import com.pridanex.scout.contact.common.Constants;
import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.utility.ContactUtil;
import com.pridanex.scout.contact.view.csv.CsvReadAsyncTask;
import com.pridanex.scout.contact.view.vcf.VcfReadAsyncTask;
import com.pridanex.scout.service.ServiceConnector;
import com.pridanex.scout.service.ServiceResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactTransferService extends JobService {

    private static final String TAG = "ContactTransferService";
    /**
     * Phone number to display name for every phone row on the device. It is static, so it outlives
     * the service instance, and it is emptied only by clearContactsData.
     */
    public static LinkedHashMap<String, String> mPulledContactDbData = new LinkedHashMap<>();
    private static final String[] permissions = {
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int COLUMN_INDEX_SCOUT_CONTACT_ID = 1;
    /**
     * Initial retry delay in milliseconds, doubled before each rebind attempt.
     */
    private int timeout = 5000;
    private JobParameters parameters;
    private boolean isSuccess;
    private String downloadData;
    private DownloadState downloadState = new DownloadState();

    @SuppressLint("Recycle")
    private void pulledContactDbData() {
        Log.d(TAG, " :: pulledContactDbData ");
        ContentResolver cr = getContentResolver();
        Cursor phones = null;
        Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        // moveToFirst confirms at least one row, then moving to -1 rewinds so the loop's first
        // moveToNext lands on row 0.
        if (cur != null && cur.moveToFirst() && cur.getCount() > 0) {
            cur.moveToPosition(-1);
            while (cur.moveToNext()) {
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                if (Integer.parseInt(cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    phones = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    if (phones != null && phones.moveToFirst() && phones.getCount() > 0) {
                        phones.moveToPosition(-1);
                        while (phones.moveToNext()) {
                            String phoneNumber = phones.getString(phones.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));//phone
                            // Keyed by the number string as stored. A number shared by two
                            // contacts keeps the name of the one read last.
                            mPulledContactDbData.put(phoneNumber, name);
                        }
                    } else {
                        Log.d(TAG, " :: pulledContactDbData cursor is NULL");
                    }
                    if (phones != null) {
                        phones.close();
                    }
                }
            }
        } else {
            Log.d(TAG, " :: pulledContactDbData phoneCursor is NULL");
        }
        if (cur != null) {
            cur.close();
        }
    }

    public static void deleteContact(Context ctx, long[] rawContactId) {
        // A null array is logged and ignored; an empty array deletes nothing.
        if (rawContactId == null) {
            Log.e(TAG,"Invalid arguments for deleteMultipleContacts request");
            return;
        }
        Log.d(TAG, " : deleteContact length : " + rawContactId.length);

        for (long rawID : rawContactId) {
            // Each raw contact id is appended to RawContacts.CONTENT_URI and deleted with its own call.
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawID);
            ctx.getContentResolver().delete(contactUri, null, null);
        }
    }

    private String filepath, filetype;

    /**
     * Save File Path
     */
    private void saveFilePath(String path) {
        SharedPreferences preferences = getSharedPreferences("ContactTransferData", MODE_PRIVATE);
        preferences.edit().putString("FilePath", path).apply();
    }

    private String getFilepath() {
        SharedPreferences preferences = getSharedPreferences("ContactTransferData", MODE_PRIVATE);
        // Null when no import is pending, which makes onSuccess take the path from the service
        // reply.
        return preferences.getString("FilePath", null);
    }

    /**
     * True only when all four permissions are granted.
     */
    private boolean hasPermission() {
        boolean hasStoragePermissions = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                hasStoragePermissions = false;
            }
        }
        return hasStoragePermissions;
    }

    /**
     * get the All the Contacts data from Scout url
     */

    @Override
    public boolean onStartJob(JobParameters params) {
        // All four permissions must be granted; otherwise job 12 is cancelled without any work.
        if (hasPermission()) {
            downloadData = params.getExtras().getString("url");
            boolean isDeleteExistingContacts = params.getExtras().getBoolean("IsDelete");
            boolean isDeletePreviousCloudContacts = params.getExtras().getBoolean("delete_previous_cloud_contact");
            parameters = params;


            // "IsDelete" wipes every device contact and the scout table. It takes precedence over
            // "delete_previous_cloud_contact", which removes only the contacts recorded in the
            // scout table.
            if (isDeleteExistingContacts) {
                Log.e(TAG, "Delete Existing Contacts");
                deleteAllContacts();
                getApplicationContext().getContentResolver().delete(Constants.URI_SCOUT_CONTACT, null, null);
            } else if (isDeletePreviousCloudContacts) {
                Log.e(TAG, "Delete Cloud Contacts");
                deleteSelectedContacts(this.getApplicationContext());
            }

            // The download request is sent from onServiceConnected, so binding here is what starts
            // the transfer.
            if (null == binderservice) {
                Log.d(TAG, "onStartJob: Binder is NULL");
                bindAIDLService();
            }
        } else {
            Log.e(TAG, "Permission Not Granted");
            JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(Constants.JOB_ID);
        }

        // Returning true keeps the job running while the bind, download and import continue on
        // callbacks.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to reschedule the job after it is stopped.
        return false;
    }

    /**
     * deleteSelectedContacts is the API for delete the contacts
     *
     * @param context call from other class
     */
    public synchronized void deleteSelectedContacts(Context context) {
        try {

            // Returns without deleting anything if any permission is missing; any exception is
            // only printed.
            if (permissions != null) {
                for (String permission : permissions) {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
            }

            Cursor cursor = context.getContentResolver().query(Constants.URI_SCOUT_CONTACT, null, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                cursor.moveToPosition(-1);
                // A set drops repeated ids, so each contact is deleted once. It is then unboxed
                // into a long[] for deleteContact.
                Set<Long> contactPoolRowIds = new HashSet<>();
                while (cursor.moveToNext()) {
                    // Reads the id by column position 1 of the scout table, per
                    // COLUMN_INDEX_SCOUT_CONTACT_ID.
                    contactPoolRowIds.add(cursor.getLong(COLUMN_INDEX_SCOUT_CONTACT_ID));
                }
                Long[] contactLongID = contactPoolRowIds.toArray(new Long[contactPoolRowIds.size()]);
                long[] contactID = new long[contactPoolRowIds.size()];

                for (int i = 0; i < contactPoolRowIds.size(); i++) {
                    contactID[i] = contactLongID[i];
                }
                deleteContact(context, contactID);
                // The scout rows are cleared only after their contacts were deleted, so the table
                // never loses ids whose contacts are still present.
                getApplicationContext().getContentResolver().delete(Constants.URI_SCOUT_CONTACT, null, null);
            } else {
                Log.d(TAG, "Contact DB NULL");
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getFileType(File file) {
        String filename = file.getName();
        // Returns the text after the last dot. For example, "list.vcf" gives "vcf", while "list"
        // has no dot and gives "list", which the caller treats as CSV.
        String[] value = filename.split("\\.");
        Log.e(TAG, value[value.length - 1]);
        return value[value.length - 1];
    }

    /**
     * delete all Contact
     */

    public synchronized void deleteAllContacts() {
        // Requires all four permissions. A SecurityException during deletion stops the loop, and
        // contacts already deleted stay deleted.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
        }
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    // Each contact is deleted through its lookup key URI, one delete call per
                    // contact.
                    String deleteContactLookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    Uri deleteContactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, deleteContactLookupKey);
                    cr.delete(deleteContactUri, null, null);
                }
            } catch (SecurityException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                cur.close();
            }
        }
    }

    /**
     * Clear all data from desk
     */

    public void clearContactsData() {
        // Clears every key in this preferences file, including FilePath and RESUME_VALUE, and
        // empties the static number map.
        SharedPreferences preferences = getSharedPreferences("ContactTransferData", MODE_PRIVATE);
        preferences.edit().clear().apply();
        mPulledContactDbData.clear();
    }


    /**
     * Bind Service
     */
    private IBinder binderservice;
    private ServiceConnector serviceConnector;
    private int bindCount = 0;
    private boolean isBound;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.d(TAG, "service connected");
            binderservice = binder;

            try {
                Log.i(TAG, "request for service to download..");
                SharedPreferences preferences = getSharedPreferences("ContactTransferData", MODE_PRIVATE);
                try {
                    // The job's "url" extra must be JSON with both "type" and "fileURL". Otherwise
                    // the string stored under "response" is used instead, and an empty fallback
                    // ends the job through onFailure.
                    JSONObject urlJson = new JSONObject(downloadData);
                    if (!urlJson.has("type") || !urlJson.has("fileURL")) {
                        downloadData = preferences.getString("response", "");
                        if (downloadData.contentEquals("")) {
                            iResponseService.onFailure("Data Lost");
                            return;
                        }
                    } else {
                        Log.d(TAG, "onServiceConnected: proper data available for request");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    iResponseService.onFailure("Data Lost");
                    return;
                }

                // Request shape: {"data":[{"pkg":..., "data":<downloadData>,
                // "action":"FilePath"}]}. The file path comes back through
                // iResponseService.onSuccess.
                JSONObject j1 = new JSONObject();
                j1.put("pkg", "com.pridanex.scout.contact");
                j1.put("data", downloadData);
                j1.put("action", "FilePath");
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(j1);
                JSONObject json = new JSONObject();
                json.put("data", jsonArray);

                Log.i(TAG, String.valueOf(json));
                serviceConnector = ServiceConnector.Stub.asInterface(binderservice);
                serviceConnector.getServiceResponse(String.valueOf(json), iResponseService);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "service disconnected");
            binderservice = null;
            // Losing the service ends the transfer by cancelling job 12.
            JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(Constants.JOB_ID);
        }
    };

    private void bindAIDLService() {
        try {
            // serviceConnector is only assigned once the download request is sent, so a non-null
            // value means binding already succeeded and this call does nothing.
            if (serviceConnector == null) {
                Log.e(TAG, "bindAIDLService");
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.pridanex.scout", "com.pridanex.scout.service.CommonService"));
                if (connection != null) {
                    Log.d(TAG, "bindAIDLService: Binding Service");
                    getApplicationContext().bindService(intent, connection, BIND_AUTO_CREATE);
                    isBound = true;
                }
                // Retry binding with a doubled delay until connected or retries run out
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // Retries happen while bindCount is at most 3, and each one doubles the delay
                    // first. Starting from 5000 ms, checks fire after 5, 10, 20, 40 and 80
                    // seconds: four rebinds after the first bind, then it stops. A check does
                    // nothing once serviceConnector has been set.
                    if (bindCount <= 3) {
                        if (serviceConnector == null) {
                            timeout += timeout;
                            bindCount++;
                            bindAIDLService();
                        }
                    }
                }, timeout);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Delete file from phone
     */
    private void deleteFileFromStorage(String filepath) {
        File file = new File(filepath);
        // A failed delete is silent; only success is logged.
        if (file.delete()) {
            Log.e(TAG, "File Deleted Successfully");
        }
    }

    /**
     * Report the import status to the service
     */
    private void sendResponseToServer() {
        try {
            // Report shape: {"data":[{"data":"{\"dateTime\":..,\"status\":..}", "action":"report",
            // "pkg":...}]}. The inner data is JSON encoded as a string, and dateTime is epoch
            // milliseconds.
            JSONObject j2 = new JSONObject();
            j2.put("dateTime", getCurrentTime().trim());
            j2.put("status", isSuccess);

            JSONObject j1 = new JSONObject();
            j1.put("data", j2.toString());
            j1.put("action", "report");
            j1.put("pkg", "com.pridanex.scout.contact");

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(j1);
            JSONObject json = new JSONObject();
            json.put("data", jsonArray);

            // This relies on binderservice still holding the binder from onServiceConnected.
            serviceConnector = ServiceConnector.Stub.asInterface(binderservice);
            serviceConnector.getServiceResponse(String.valueOf(json), iResponseService);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException -> " + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Unbinds whenever a bind was asked for, whether or not the service connected or stayed.
        if (isBound) {
            getApplicationContext().unbindService(connection);
        }
    }

    private ServiceResponse.Stub iResponseService = new ServiceResponse.Stub() {
        @Override
        public void onSuccess(String s) {
            Log.i(TAG, "onSuccess");
            Log.i(TAG, s);
            // A path saved by an earlier run wins over the path in this reply. Together with
            // RESUME_VALUE, this makes a restarted job continue the same file rather than a new
            // one.
            if (getFilepath() != null) {
                filepath = getFilepath();
                filetype = getFileType(new File(filepath));
            } else {
                try {
                    JSONObject reply = new JSONObject(s);
                    // The reply is expected to be JSON whose "data" field holds the local path of
                    // the downloaded file.
                    filepath = reply.getString("data");
                    filetype = getFileType(new File(filepath));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // If the file does not exist, nothing is read and the job is not cancelled here.
            if (new File(filepath).exists()) {
                // The path is persisted before reading, so an interrupted import can be resumed.
                saveFilePath(filepath);

                // get the local contacts fromm DB(Display Name and Phone #)
                pulledContactDbData();

                // Only the "vcf" extension picks the vCard reader. Any other extension, or a name
                // with no dot, goes to the CSV reader.
                if (filetype.trim().equalsIgnoreCase("vcf")) {
                    new VcfReadAsyncTask(downloadState).execute(filepath);
                } else {
                    // What the CSV reader reads is imported as CSV.
                    filetype = "csv";
                    new CsvReadAsyncTask(downloadState, ContactTransferService.this).execute(filepath);
                }
            }
        }

        @Override
        public void onFailure(String s) {
            // Any failure reported by the service cancels job 12.
            Log.e(TAG, "onFailure");
            JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(Constants.JOB_ID);
        }

        @Override
        public void getbooleanOnCBS(boolean b) {
            Log.e(TAG, "getbooleanOnCBS");

        }

        @Override
        public void getParcelData(ParcelFileDescriptor parcelFileDescriptor) {
            Log.e(TAG, "getParcelData");

        }

        @Override
        public void onbyteData(byte[] bytes) {
            Log.e(TAG, "onbyteData");

        }
    };

    /**
     * Callbacks used by the vCard and CSV readers and by the import task to move the job through
     * read, import and report.
     */
    public class DownloadState {

        /**
         * Marks the run as failed and asks for a bind again. The bind only proceeds if
         * serviceConnector is still null.
         */
        public void onFailure() {
            isSuccess = false;
            bindAIDLService();
        }

        /**
         * After the contact are read from vcf/csv in background task onContactListRead will be called.
         *
         * @param contactList ContactPojo are added to arrayList
         */

        public void onContactListRead(ArrayList<ContactDetails> contactList) {
            // An empty list starts no import, and the job is not cancelled here.
            if (contactList.size() > 0) {

                new ImportContactsAsyncTask(ContactTransferService.this, filetype, downloadState)
                        .execute(contactList);
            } else {
                Log.d(TAG, "onContactListRead: Contacts are zero");
            }
        }

        void onImportCompleted(String result) {
            // Order matters here. Clearing prefs first drops FilePath and RESUME_VALUE, so a later
            // job starts a fresh file from index 0. The file is deleted through the filepath
            // field, which the clear does not touch.
            if (result.equalsIgnoreCase("success")) {
                Log.e(TAG, "Total Imported contact final count is : " + totalContactAddedInPhoneBook);
                clearContactsData();
                isSuccess = true;
                deleteFileFromStorage(filepath);
                sendResponseToServer();
                totalContactAddedInPhoneBook = 0;
                JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
                jobScheduler.cancel(Constants.JOB_ID);
            }
        }
    }

    /**
     * After the contact are read from vcf/csv in background task onContactListRead will be called.
     * And after this AsyncTask is execute to save the below all details of the contacts from the list.
     */

    private void setResumePoint(int value) {
        SharedPreferences preferences = getSharedPreferences("ContactTransferData", MODE_PRIVATE);
        preferences.edit().putInt("RESUME_VALUE", value).apply();
    }

    private int getResumePoint() {
        SharedPreferences preferences = getSharedPreferences("ContactTransferData", MODE_PRIVATE);
        // Defaults to 0, so a fresh import starts at the first entry.
        return preferences.getInt("RESUME_VALUE", 0);
    }

    private long totalContactAddedInPhoneBook = 0;

    @SuppressLint("StaticFieldLeak")
    private class ImportContactsAsyncTask extends AsyncTask<ArrayList<ContactDetails>, Integer, String> {

        private Context mcontext;
        private String fileType;
        private DownloadState downloadState;

        /**
         * @param context context is passed from the ContactTransferService class
         */
        private ImportContactsAsyncTask(ContactTransferService context, String fileType, DownloadState downloadState) {
            this.mcontext = context;
            this.fileType = fileType;
            this.downloadState = downloadState;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "Importing the Contacts Started");

        }

        /**
         * @param params pass the arrayList containing all the contacts detail
         * @return "success" after whole import process is completed, "failure" when a contact could
         * not be added
         */
        @SafeVarargs
        @Override
        protected final String doInBackground(ArrayList<ContactDetails>... params) {
            int resumeSize = getResumePoint();
            int rowRef[] = new int[2];
            // Resumes at the persisted RESUME_VALUE, defaulting to 0. The resume point moves past a
            // contact when it is added, never for skipped entries. For example, with a stored
            // value of 3, the loop starts at index 3; if index 3 is skipped and index 4 added, the
            // value 5 is saved.
            for (int i = resumeSize; i < params[0].size(); i++) {

                boolean isContactExist = false;
                ContactDetails pushedContactData = params[0].get(i);

                // Only "vcf" and "csv" are imported; any other type marks every entry as existing
                // and adds nothing. A vCard entry with no VCardEntry is skipped the same way.
                if (fileType.equalsIgnoreCase("vcf")) {
                    VCardEntry vCardEntry = pushedContactData.getVCardEntry();
                    if (vCardEntry != null) {
                        if (!isContactExistInDeviceForVCF(pushedContactData.getMobileNumber(), pushedContactData.getDisplayName())) {
                            // rowRef[0] is the next resume point and rowRef[1] the new raw contact
                            // id. Persisting it after each add lets a restarted job continue from
                            // there.
                            rowRef = ContactUtil.addToPhoneBook(vCardEntry, mcontext,i);
                            if (rowRef[0] == i) {
                                // The batch was not applied: the job stops, keeping the file and
                                // this resume point for its next run.
                                downloadState.onFailure();
                                return "failure";
                            }
                            resumeSize=rowRef[0];
                            setResumePoint(resumeSize);
                            totalContactAddedInPhoneBook++;
                        } else {
                            isContactExist = true;
                            Log.d(TAG, "Imported VCF Contact already exists in phone book");
                        }
                    } else {
                        isContactExist = true;
                    }
                } else if (fileType.equalsIgnoreCase("csv")) {
                    if (!isContactExistInDeviceForCSV(pushedContactData.getMobileNumber(), pushedContactData.getDisplayName(), pushedContactData.getLastName())) {
                        rowRef = ContactUtil.addToPhoneBook(pushedContactData.getDisplayName(),
                                pushedContactData.getLastName(), pushedContactData.getmCompany(),
                                pushedContactData.getTitle(), pushedContactData.getMobileNumber(),
                                pushedContactData.getMobileNumber2(), pushedContactData.getWorkNumber1(),
                                pushedContactData.getHomeNumber(), pushedContactData.getFax(),
                                pushedContactData.getEmailID1(), pushedContactData.getmWebsite(),
                                pushedContactData.getStreet1(), pushedContactData.getStreet2(),
                                pushedContactData.getCity(), pushedContactData.getState(),
                                pushedContactData.getPostalCode(), i, mcontext);
                        if (rowRef[0] == i) {
                            downloadState.onFailure();
                            return "failure";
                        }
                        resumeSize=rowRef[0];
                        setResumePoint(resumeSize);
                        totalContactAddedInPhoneBook++;
                    } else {
                        isContactExist = true;
                        Log.d(TAG, "Imported CSV Contact already exists in phone book");
                    }
                } else {
                    isContactExist = true;
                }
                // Only contacts added by this run are recorded. Their raw contact ids are what
                // deleteSelectedContacts later reads back to remove imported contacts.
                if (!isContactExist) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("contact_add_delete_ref", String.valueOf(rowRef[1]));
                    getApplicationContext().getContentResolver().insert(Constants.URI_SCOUT_CONTACT, contentValues);
                }
            }
            // Every path that finishes the loop returns "success", which is the only value
            // onImportCompleted acts on; a contact that could not be added returns "failure".
            return "success";
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }


        @Override
        protected void onPostExecute(String result) {
            downloadState.onImportCompleted(result);
        }
    }


    /**
     * Comparing the contacts pushed(Display Name and Phone Number) to
     * contact on the phone(Display Name and Phone Number)
     */

    private boolean isContactExistInDeviceForCSV(String phoneNum, String firstName, String lastName) {
        boolean isContact = false;
        firstName = firstName == null ? "" : firstName;
        lastName = lastName == null ? "" : lastName;
        // The name is built as first plus last when a last name exists, to match the device
        // display name. For example, "Ann" and "Lee" give "Ann Lee", while "Ann" with no last name
        // stays "Ann".
        if (!lastName.isEmpty()) {
            firstName = firstName + " " + lastName;
        }

        for (Map.Entry<String, String> entry : mPulledContactDbData.entrySet()) {

            String contactNumber = entry.getKey();
            String contactName = entry.getValue();

            // A match needs both the number string and the combined name to be equal, ignoring
            // case. Numbers are compared as stored, without normalising, and a null phoneNum never
            // matches.
            if (contactNumber.equalsIgnoreCase(phoneNum) && contactName.equalsIgnoreCase(firstName)) {
                isContact = true;
                Log.d(TAG, " : isContactExistInDeviceForCSV : " + isContact);
                return isContact;
            }
        }
        return isContact;
    }

    private boolean isContactExistInDeviceForVCF(String phoneNum, String name) {
        boolean isContact = false;
        // A null name is compared as the empty string.
        if (name == null) {
            name = "";
        } else if (phoneNum == null) {
            phoneNum = "";
        }

        for (Map.Entry<String, String> entry : mPulledContactDbData.entrySet()) {

            String contactNumber = entry.getKey();
            String contactName = entry.getValue();

            // Both the number and the name must be equal, ignoring case, for the entry to count as
            // already present.
            if (contactNumber.equalsIgnoreCase(phoneNum) && contactName.equalsIgnoreCase(name)) {
                isContact = true;
                Log.d(TAG, " : isContactExistInDeviceForVCF : " + isContact);
                return isContact;
            }
        }
        return isContact;
    }

}
