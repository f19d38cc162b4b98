/*
 * Writes contacts from four sources into the Android contacts provider: a parsed vCard entry, CSV
 * columns, an iDEN database row, and a plain name and number. It also tells whether a Jackcess
 * database is an iDEN one. Each addToPhoneBook starts from newRawContactOperations and adds data
 * rows, inline for the vCard and through addDataRow or addPhoneRow for the rest. It then passes
 * the list to applyBatch, whose returned pair the caller carries into its next call. The class
 * keeps no state between calls.
 */
package com.pridanex.scout.contact.utility;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.util.Log;

import com.android.vcard.VCardEntry;
import com.healthmarketscience.jackcess.CursorBuilder;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.Table;
import com.pridanex.scout.contact.common.Constants;
import com.pridanex.scout.contact.model.ContactDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes contacts to the address book and recognises iDEN databases.
 * <p>
 * Every addToPhoneBook writes one new raw contact and its data rows in one batch, and returns
 * {count + 1 when the batch was applied, else count; the new raw contact's id}.
 */
public class ContactUtil {

    private static final String TAG = "ContactUtil";
    /**
     * Labels shown on the two custom-typed phone rows that the iDEN overload adds for the private
     * id and the radio frequency id.
     */
    private static final String LABEL_PRIVATE_ID = "Private ID";
    private static final String LABEL_RADIO_FREQUENCY_ID = "Radio frequency ID";

    /**
     * Private, so that this class of static helpers is never instantiated outside itself.
     */
    private ContactUtil() {
    }

    /**
     * True when the database has the iDEN identification table with a row whose Recognition
     * column holds "iden".
     */
    public static boolean isIdenDatabase(Database database) {
        try {
            // Jackcess getTable returns null when the table does not exist, and the null check
            // below turns that into false instead of an exception.
            Table table = database.getTable(Constants.IDEN_DATABASE_TABLE);
            // findRow matches the column by equality and returns the first matching row or null,
            // so a single matching row is enough.
            return table != null && CursorBuilder.findRow(table, Collections.singletonMap(
                    Constants.IDEN_DATABASE_COLUMN, Constants.IDEN_DATABASE_IDENTIFICATION)) != null;
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException: the table has no Recognition column.
            Log.d(TAG, "isIdenDatabase: " + e.getMessage());
            // Any read failure counts as not an iDEN database rather than being passed to the
            // caller.
            return false;
        }
    }

    /**
     * @param entry   ContactPojo set to Scout contact
     * @param context context is passed from the ContactTransferService class
     */
    public static int[] addToPhoneBook(VCardEntry entry, Context context, int id) {

        String displayName = entry.getDisplayName();
        ArrayList<ContentProviderOperation> ops = newRawContactOperations();

        // Without both a display name and a phone list, no data row is added. The batch then holds
        // only the raw contact insert, which applyBatch still applies and counts.
        if (displayName != null && !(entry.getPhoneList() == null)) {
            // The first phone number only goes into contactDetails. The phone rows written below
            // come from the typed slots, so a number whose type fills no slot is not written.
            String number = entry.getPhoneList().get(0).getNumber();
            ContactDetails contactDetails = new ContactDetails(displayName, number);
            contactDetails.setVCardEntry(entry);
            contactDetails.setContactType(ContactDetails.ContactType.VCF);
            String firstName = null;
            String lastName = null;
            String nickName = null;
            VCardEntry NamevCardEntry = contactDetails.getVCardEntry();

            // Given and family names stay null when the vCard lacks them, and their rows are then
            // skipped below.
            firstName = NamevCardEntry.getNameData().getGiven();
            lastName = NamevCardEntry.getNameData().getFamily();

            List<VCardEntry.AndroidCustomData> androidCustomData = NamevCardEntry.getmAndroidCustomDataList();
            if (androidCustomData != null && androidCustomData.size() > 0) {
                for (int i = 0; i < androidCustomData.size(); i++) {
                    VCardEntry.AndroidCustomData androidCustomData1 = androidCustomData.get(i);
                    // The nickname is the first item of the first custom data entry that has
                    // any items.
                    if (nickName == null && androidCustomData1.getDataList().size() > 0) {
                        nickName = androidCustomData1.getDataList().get(0);
                    }
                }
            }

            String workNumber = null;
            String homeNumber = null;
            String mobileNumber1 = null;
            String mobileNumber2 = null;
            List<VCardEntry.PhoneData> phoneData = NamevCardEntry.getPhoneList();
            if (phoneData != null && phoneData.size() > 0) {
                // For example, types [2, 0, 2, 2, 3] give mobile1 the first number, work the
                // second and mobile2 the third. The fourth and fifth are dropped because their
                // slots are already full.
                for (VCardEntry.PhoneData data : phoneData) {
                    // Type codes 0 and 3 fill the work slot, 1 the home slot, and 2 the two
                    // mobile slots in order. Only the first number per slot is kept and other
                    // types are dropped.
                    if (data.getType() == 0) {
                        if (workNumber == null)
                            workNumber = data.getNumber();
                    } else if (data.getType() == 1) {
                        if (homeNumber == null)
                            homeNumber = data.getNumber();
                    } else if (data.getType() == 2) {
                        if (mobileNumber1 == null)
                            mobileNumber1 = data.getNumber();
                        else {
                            if (mobileNumber2 == null)
                                mobileNumber2 = data.getNumber();
                        }
                    } else if (data.getType() == 3) {
                        if (workNumber == null)
                            workNumber = data.getNumber();
                    }
                }
            }

            String email1 = null;
            List<VCardEntry.EmailData> emailData = NamevCardEntry.getEmailList();
            if (emailData != null && emailData.size() > 0) {
                for (VCardEntry.EmailData data : emailData) {
                    // Only the first email address is kept, and it is stored with the work
                    // type.
                    if (email1 == null)
                        email1 = data.getAddress();
                }
            }

            String street1 = null;
            String locality1 = null;
            String country1 = null;
            List<VCardEntry.PostalData> postalAddressData = NamevCardEntry.getPostalList();
            if (postalAddressData != null && phoneData.size() > 0) {
                // The last postal entry wins. Missing parts become "" rather than null, so
                // their rows are still inserted with empty values.
                for (VCardEntry.PostalData data : postalAddressData) {
                    // For example, with two postal entries where the second has no country, street
                    // and locality come from the second entry and country becomes "". The first
                    // entry's country is not kept.
                    street1 = data.getStreet() != null ? data.getStreet() : "";
                    locality1 = data.getLocalty() != null ? data.getLocalty() : "";
                    country1 = data.getCountry() != null ? data.getCountry() : "";
                }
            }

            String website1 = null;
            List<VCardEntry.WebsiteData> websiteData = NamevCardEntry.getWebsiteList();
            if (websiteData != null && websiteData.size() > 0) {
                // The last website in the list wins.
                for (VCardEntry.WebsiteData data : websiteData) {
                    website1 = data.getWebsite();
                }
            }

            // Organization and title are collected separately because each is written as its own
            // Organization row below.
            String organization = null;
            String title = null;
            List<VCardEntry.OrganizationData> organizationData = NamevCardEntry.getOrganizationList();
            if (organizationData != null && organizationData.size() > 0) {
                // The first non-empty organization name and the first non-empty title are kept
                // independently, and may come from different entries.
                for (VCardEntry.OrganizationData data : organizationData) {
                    // For example, entries {name "A", title ""} then {name "B", title "Dev"} give
                    // organization "A" and title "Dev", while the empty title of the first entry
                    // is ignored.
                    if (data.getOrganizationName() != null && data.getOrganizationName().length() > 0) {
                        if (organization == null)
                            organization = data.getOrganizationName();
                    }
                    if (data.getTitle() != null && data.getTitle().length() > 0) {
                        if (title == null)
                            title = data.getTitle();
                    }
                }
            }

            // Names
            if (contactDetails.getDisplayName() != null) {
                displayName = contactDetails.getDisplayName();
                // Display, given and family names each go into a separate StructuredName row
                // on the same raw contact.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                        .build());
            }
            if (firstName != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName)
                        .build());
            }

            if (lastName != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName)
                        .build());
            }
            // The nickname has its own MIME type, so it becomes a separate data row, not a column
            // on a name row.
            if (nickName != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, nickName)
                        .build());
            }
            //org
            if (organization != null) {
                // Company and title are inserted as two separate Organization rows.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, organization)
                        .build());
            }
            if (title != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, title)
                        .build());
            }


            //Phone Numbers
            if (mobileNumber1 != null) {
                // Phone rows are added mobile, second mobile, work, then home. Each gets the
                // provider's type constant, not the vCard code that chose its slot.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber1)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_MOBILE)
                        .build());
            }

            // A second mobile row appears only when the vCard held at least two numbers of type 2.
            if (mobileNumber2 != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber2)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_MOBILE)
                        .build());
            }

            if (workNumber != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, workNumber)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_WORK)
                        .build());
            }
            if (homeNumber != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, homeNumber)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_HOME)
                        .build());
            }

            //Email address
            if (email1 != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, email1)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, Email.TYPE_WORK)
                        .build());
            }

            // The postal loop sets street1, locality1 and country1 together to non-null values, or
            // leaves all three null. So these three rows are added all together or not at all.
            if (street1 != null) {
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street1)
                        .build());
            }
            if (locality1 != null) {
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, locality1)
                        .build());
            }

            if (country1 != null) {
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, country1)
                        .build());
            }

            // Website.RAW_CONTACT_ID names the same raw_contact_id column as the
            // Data.RAW_CONTACT_ID used by the other rows, so this row also attaches to operation
            // 0.
            if (website1 != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Website.URL, website1)
                        .withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK)
                        .build());
            }
        }
        return applyBatch(context, ops, id);
    }

    /**
     * A contact from a CSV file, with its columns in Constants.csvHeadings order.
     */
    public static int[] addToPhoneBook(String firstName, String lastName, String company, String title,
                                       String mobile1, String mobile2, String work, String home, String fax,
                                       String email, String website, String street1, String street2,
                                       String city, String state, String postalCode, int count, Context context) {
        ArrayList<ContentProviderOperation> ops = newRawContactOperations();
        // addDataRow skips a row only when all of its text values are null. A name with just a
        // family name still produces a row carrying that one column.
        addDataRow(ops, StructuredName.CONTENT_ITEM_TYPE,
                StructuredName.GIVEN_NAME, firstName, StructuredName.FAMILY_NAME, lastName);
        addDataRow(ops, Organization.CONTENT_ITEM_TYPE,
                Organization.COMPANY, company, Organization.TITLE, title);
        // An empty slot adds nothing. The type goes in as an Integer, not a String, so a null
        // number alone leaves the row without text.
        addPhoneRow(ops, mobile1, Phone.TYPE_MOBILE, null);
        addPhoneRow(ops, mobile2, Phone.TYPE_MOBILE, null);
        addPhoneRow(ops, work, Phone.TYPE_WORK, null);
        addPhoneRow(ops, home, Phone.TYPE_HOME, null);
        // The fax column becomes a phone row typed TYPE_FAX_WORK, not a separate kind of data.
        addPhoneRow(ops, fax, Phone.TYPE_FAX_WORK, null);
        addDataRow(ops, Email.CONTENT_ITEM_TYPE, Email.DATA, email, Email.TYPE, Email.TYPE_WORK);
        addDataRow(ops, Website.CONTENT_ITEM_TYPE, Website.URL, website, Website.TYPE, Website.TYPE_WORK);
        // The two street lines are joined with a newline when both exist, otherwise whichever one
        // is non-null is used. For example, "1 Main St" and "Apt 2" give "1 Main St\nApt 2".
        String street = street1 == null ? street2 : street2 == null ? street1 : street1 + "\n" + street2;
        // All four address parts share one StructuredPostal row, which is added if any of them is
        // non-null.
        addDataRow(ops, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, street,
                StructuredPostal.CITY, city, StructuredPostal.REGION, state,
                StructuredPostal.POSTCODE, postalCode);
        // count is the caller's running value and is passed straight to applyBatch, which advances
        // it only on success.
        return applyBatch(context, ops, count);
    }

    /**
     * A contact of an iDEN database, each value in the row its name gives.
     */
    public static int[] addToPhoneBook(String name, String work, String other, String home, String home_mail,
                                       String work_mail, String other_mail, String mobile, String office_po_box,
                                       String home_po_box, String privateId, String radiofreqid, int count,
                                       Context context) {
        ArrayList<ContentProviderOperation> ops = newRawContactOperations();
        // Only a display name is written, with no given or family split.
        addDataRow(ops, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
        addPhoneRow(ops, work, Phone.TYPE_WORK, null);
        addPhoneRow(ops, other, Phone.TYPE_OTHER, null);
        addPhoneRow(ops, home, Phone.TYPE_HOME, null);
        addPhoneRow(ops, mobile, Phone.TYPE_MOBILE, null);
        // Three email rows, typed home, work and other; each one is left out when its address is
        // null.
        addDataRow(ops, Email.CONTENT_ITEM_TYPE, Email.DATA, home_mail, Email.TYPE, Email.TYPE_HOME);
        addDataRow(ops, Email.CONTENT_ITEM_TYPE, Email.DATA, work_mail, Email.TYPE, Email.TYPE_WORK);
        addDataRow(ops, Email.CONTENT_ITEM_TYPE, Email.DATA, other_mail, Email.TYPE, Email.TYPE_OTHER);
        // The office and home PO boxes become two separate StructuredPostal rows, typed work and
        // home.
        addDataRow(ops, StructuredPostal.CONTENT_ITEM_TYPE,
                StructuredPostal.POBOX, office_po_box, StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
        addDataRow(ops, StructuredPostal.CONTENT_ITEM_TYPE,
                StructuredPostal.POBOX, home_po_box, StructuredPostal.TYPE, StructuredPostal.TYPE_HOME);
        // TYPE_CUSTOM makes the provider show the LABEL text instead of a built-in type name for
        // these two numbers.
        addPhoneRow(ops, privateId, Phone.TYPE_CUSTOM, LABEL_PRIVATE_ID);
        addPhoneRow(ops, radiofreqid, Phone.TYPE_CUSTOM, LABEL_RADIO_FREQUENCY_ID);
        return applyBatch(context, ops, count);
    }

    /**
     * A contact of any other database: a name and a mobile number.
     */
    public static int[] addToPhoneBook(String displayName, String number, int count, Context context) {
        // Same batch shape as the other overloads: a raw contact, then a name row and a mobile
        // row, each left out when its value is null.
        ArrayList<ContentProviderOperation> ops = newRawContactOperations();
        addDataRow(ops, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, displayName);
        addPhoneRow(ops, number, Phone.TYPE_MOBILE, null);
        return applyBatch(context, ops, count);
    }

    /**
     * The batch's first operation, which the data rows refer back to as index 0.
     */
    private static ArrayList<ContentProviderOperation> newRawContactOperations() {
        // A null account type and name create the raw contact without a sync account, so it is a
        // device-local contact.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // This raw contact insert must stay first in ops: every data row below back-references
        // index 0 for its RAW_CONTACT_ID, and result[0] is read after the batch as the new raw
        // contact's id.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        return ops;
    }

    /**
     * The label is null except for custom types. The row is kept when the number or the label is
     * non-null.
     */
    private static void addPhoneRow(ArrayList<ContentProviderOperation> ops, String number, int type, String label) {
        addDataRow(ops, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number, Phone.TYPE, type, Phone.LABEL, label);
    }

    /**
     * Adds one data row of the given columns and values, given in pairs. The row is added only
     * when at least one of its text values is not null.
     */
    private static void addDataRow(ArrayList<ContentProviderOperation> ops, String mimeType, Object... columnsAndValues) {
        // Every row built here back-references operation 0 for its raw contact, so it needs the
        // list that newRawContactOperations started.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
        boolean hasText = false;
        // The varargs must alternate column name and value, with column names at even indices.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            if (value != null) {
                // Null values are left out of the insert rather than written as null columns.
                builder.withValue((String) columnsAndValues[i], value);
                // Only String values count as content, so Integer type codes alone cannot keep a
                // row. For example, (NUMBER, null, TYPE, TYPE_MOBILE, LABEL, null) adds nothing.
                hasText |= value instanceof String;
            }
        }
        if (hasText) {
            ops.add(builder.build());
        }
    }

    /**
     * Sends the whole list in one applyBatch call on the contacts authority and returns {resume
     * value, new raw contact id}.
     */
    private static int[] applyBatch(Context context, ArrayList<ContentProviderOperation> ops, int id) {
        int resumeInt = id;
        // rawRef stays 0 whenever the batch throws, because the parse below is never reached.
        int rawRef = 0;
        // The empty array keeps result non-null if applyBatch throws before assigning it.
        ContentProviderResult[] result = new ContentProviderResult[0];
        try {
            result = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // The last path segment of the first result's URI is the new raw contact's id; it
            // is returned as rowRef[1] and recorded in the scout contact table.
            rawRef = Integer.parseInt(result[0].uri.getLastPathSegment());
            if (result.length > 0) {
                // The resume value advances by one only after the batch was applied. On either
                // exception it stays at the id passed in, so the caller persists the same
                // resume point again.
                resumeInt++;
            }
        } catch (RemoteException e) {
            rawRef =0;
            Log.d(TAG, "Exception iden addToPhoneBook : e = " + e.getMessage());
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            Log.d(TAG, "Exception iden addToPhoneBook : e = " + e.getMessage());
            e.printStackTrace();
        }
        // For example, id 5 and a first result URI ending in /87 return {6, 87}, while either
        // exception returns {5, 0}.
        return new int[]{resumeInt,rawRef};
    }
}
