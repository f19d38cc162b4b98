/*
 * Holds shared keys, column and heading names, request codes and fixed values for the
 * contact-import code; its only work is building URI_SCOUT_CONTACT from two other constants when
 * the class is first loaded. The ROW_ indices are positions in csvHeadings, so the two must change
 * together. Several groups also read as a set, such as the CSV heading names that feed csvHeadings
 * and the four request codes from 100 to 103.
 */
package com.pridanex.scout.contact.common;

import android.net.Uri;

public class Constants {

    public static final String ACTION = "action";
    public static  final String BT = "BT";
    public static  final String NONE = "NONE";
    public static final String NOTIFICATION_CHANNEL_ID = "com.pridanex.scout.contact";
    public static final String NUMBER_COULUMN = "Number";
    public static final String NAME_COLUMN = "ContactName";
    public static  final String DATETIME = "dateTime";
    public static  final String BTSTATE = "BtState";
    public static  final String ID = "id";
    public static  final String STATUS = "status";
    public static  final String DATA = "data";
    public static  final String TYPE = "type";
    public static  final String NAME = "name";
    public static  final String CSV = "csv";
    public static  final String JSON = "json";
    public static  final String MDB = "mdb";
    public static  final String VCF = "vcf";
    public static  final byte VCARD_TYPE_40 = 0x02;
    public static  final String IDEN_DATABASE_TABLE = "tblIdentification";
    public static  final String IDEN_DATABASE_IDENTIFICATION = "iden";
    public static  final String IDEN_DATABASE_COLUMN = "Recognition";
    public static final String ISBT_ENABLED = "isBTenabled";
    public static final String TABLE_NAME = "tblContactList";
    public static final String RESUME_POINT = "RESUME_VALUE";
    public static  final String FILEPATH = "FilePath";
    public static final String FILEURL = "fileURL";
    public static final String FAILED_TO_IMPORT = "Failed to import the contacts from the server..!";
    public static  final String XP8_JVCK    = "KWSA80K";
    public static  final String XP5S_JVCK    = "KWSA50K";
    public static  final CharSequence XP5    = "XP5";
    /**
     * The heading strings from here to POSTALCODE are the elements of csvHeadings, in a different
     * order; their text, including "E-mailaddress" and "State/Province", is what the heading array
     * carries.
     */
    public static  final String FIRSTNAME    = "FirstName";
    public static  final String LASTNAME    = "LastName";
    public static  final String COMPANYNAME    = "CompanyName";
    public static  final String TITLE    = "Title";
    public static  final String MOBILEPHONE1    = "MobilePhone1";
    public static  final String MOBILEPHONE2    = "MobilePhone2";
    public static  final String WORKPHONE    = "WorkPhone";
    public static  final String HOMEPHONE    = "HomePhone";
    public static  final String FAX    = "Fax";
    public static  final String EMAILADDRESS    = "E-mailaddress";
    public static  final String WEBSITE    = "Website";
    public static  final String STREETADDRESS1    = "StreetAddress1";
    public static  final String STATEPROVINCE    = "State/Province";
    public static  final String STREETADDRESS2    = "StreetAddress2";
    public static  final String CITY    = "City";
    public static  final String POSTALCODE    = "PostalCode";
    public static  final String REPORT    = "report";
    public static final int CONSTANT_ONE = 1;
    public static final int CONSTANT_ZERO = 0;
    public static  final String CONTACTRANSFERDATA    = "ContactTransferData";
    public static  final String SUCCESS    = "success";
    public static final int CONTACT_PROGRESS_UPDATE = 10;
    public static  final String BINIDING    = "binding";
    public static  final String DATA_LOST    = "Data Lost";
    public static  final String PACKAGE_NAME    = "com.pridanex.scout";
    /**
     * Also the last path segment of URI_SCOUT_CONTACT, so changing it changes that URI as well as
     * any use of the key itself.
     */
    public  static final String PATH_SCOUT = "deleteExisting";
    public  static final String  SCOUT_KEY = "contact_add_delete_ref";
    public  static final int OTA_CODE = 104;
    private static final String SCOUT_AUTHORITY ="com.pridanex.scout.scoutclient.provider";
    public  static final Uri URI_SCOUT_CONTACT = Uri.parse("content://"+SCOUT_AUTHORITY+"/"+PATH_SCOUT);
    public static  String BOOTCOMPLETE_ACTION    = "android.intent.action.BOOT_COMPLETED";
    public static  final String CONTACTRECEIVER_ACTION = "com.pridanex.scout.APPCONFIG";
    public static  final String AUTHORITY = "com.pridanex.scout.contact.provider";
    public static final String CONTACT_TABLE_NAME = "contact_transfer_table";
    public  static final String DOWNLOADURL ="url";
    public static final String CLOUD_RESPONSE = "response";
    public static  final String SHOW_APP_VERSION = "show_app_version";
    public static final String ISBT_ENABLE = "isBtEnable";
    public static final String CANCEL_BC_INTENT = "com.pridanex.action.CancelContactImport";
    /**
     * The four request codes from here to CSV_REQUEST_CODE run from 100 to 103, one per source
     * (Bluetooth, MDB, VCF, CSV), so a result can be told apart by code alone.
     */
    public static final int BLUETOOTH_REQUEST_CODE = 100;
    public static final int MDB_REQUEST_CODE = 101;
    public static final int VCF_REQUEST_CODE = 102;
    public static final int CSV_REQUEST_CODE = 103;
    public static  final int CONTACTS_ID = 101;
    /**
     * Paired with NON_DIGIT_PARAMETER as a replacement string, it would strip every match rather
     * than substitute anything.
     */
    public static final String EMPTY_STRING_PARAMETER = "";
    /**
     * As a Java regex, \D matches any single non-digit character; replacing every match in "(555)
     * 123-4567" with an empty string leaves "5551234567".
     */
    public static final String NON_DIGIT_PARAMETER = "\\D";
    public static final String IMPORTING_CONTACT_SUCCESSFULLY = "Imported Contact Successfully";
    public static final String IMPORTING_CONTACT_FROM_SERVER = "Importing Contact from Server...";
    public static final String CLASS_NAME = "com.pridanex.scout.service.CommonService";
    /**
     * Each ROW_ value is the index of its heading in csvHeadings, checked entry by entry: for
     * example ROW_EMAIL is 9 and csvHeadings[9] is EMAILADDRESS, and ROW_CITY is 13 and
     * csvHeadings[13] is CITY.
     */
    public static final int ROW_STREET_ADDRESS_1 = 11;
    public static final int ROW_CITY = 13;
    public static final int ROW_STATE = 14;
    public static final int ROW_POSTAL_CODE = 15;
    public static final int ROW_WEBSITE = 10;
    public static final int ROW_WORK_NUMBER = 6;
    public static final int ROW_EMAIL = 9;
    public static final int ROW_HOME_NUMBER = 7;
    public static final int ROW_COMPANY = 2;
    public static final int ROW_STREET_ADDRESS_2 = 12;
    public static final int ROW_FAX_NUMBER = 8;
    public static final int ROW_LAST_NAME = 1;
    public static final int ROW_MOBILE_NUMBER_2 = 5;
    public static final int ROW_MOBILE_NUMBER_1 = 4;
    public static final int ROW_TITLE = 3;
    /**
     * The sixteen ROW_ constants cover every index from 0 to 15 exactly once, matching the sixteen
     * entries in csvHeadings.
     */
    public static final int ROW_FIRST_NAME = 0;
    public static final int CSV_ATT = 1;
    /**
     * Order defines the column positions the ROW_ constants point at: FirstName at 0 through
     * PostalCode at 15. Reordering or inserting an entry without moving the matching ROW_ values
     * shifts every later field onto the wrong heading.
     */
    public static  String[] csvHeadings = {FIRSTNAME,LASTNAME,COMPANYNAME, TITLE,
            MOBILEPHONE1, MOBILEPHONE2, WORKPHONE, HOMEPHONE, FAX, EMAILADDRESS,
            WEBSITE, STREETADDRESS1, STREETADDRESS2, CITY, STATEPROVINCE, POSTALCODE};

    public static final String CONTACTS_APP = "contacts_app";
    public static final String DELETEPREVIOUSCLOUDCONTACT    = "delete_previous_cloud_contact";
    public static final String DELETE_PREVIOUS_CLOUD_CONTACTS = "deletePrevCloudContacts";
    public final static String CONTACT_TRANSFER_APP     = "contacttransferapp";
    public  static final int JOB_ID = 12;
    public static final String DELETECONTACT  = "IsDelete";
    /**
     * Holds the same text as PATH_SCOUT, so both read as "deleteExisting".
     */
    public static final String DELETEEXISTING = "deleteExisting";
    public static final String PKG = "pkg";
    public static final String PKG_VALUE = "com.pridanex.scout.contact";





}
