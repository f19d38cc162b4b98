// Stand-in for the Android vCard library (com.android.vcard), which no registry serves. The card
// is ez-vcard's.
package com.android.vcard;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ezvcard.VCard;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Organization;
import ezvcard.property.RawProperty;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.Title;
import ezvcard.property.Url;

/**
 * One contact of a vCard. A list the card has nothing for is null.
 */
public class VCardEntry {

    private final String mDisplayName;
    private final NameData mNameData;
    private final List<PhoneData> mPhoneList;
    private final List<EmailData> mEmailList;
    private final List<PostalData> mPostalList;
    private final List<WebsiteData> mWebsiteList;
    private final List<OrganizationData> mOrganizationList;
    private final List<AndroidCustomData> mAndroidCustomDataList;

    VCardEntry(VCard card) {
        StructuredName name = card.getStructuredName();
        mNameData = new NameData(name == null ? null : name.getGiven(), name == null ? null : name.getFamily());
        // Without FN, the display name is built from the given, additional and family names only,
        // and is null if none are present; Android's library also uses prefix and suffix, and
        // falls back to data such as nickname, email, phone or organization.
        mDisplayName = card.getFormattedName() != null ? card.getFormattedName().getValue() : nameParts(name);

        List<PhoneData> phones = new ArrayList<>();
        for (Telephone telephone : card.getTelephoneNumbers()) {
            String number = telephone.getText() != null ? telephone.getText()
                    : telephone.getUri() != null ? telephone.getUri().getNumber() : null;
            phones.add(new PhoneData(number, phoneType(telephone.getTypes())));
        }
        mPhoneList = orNull(phones);

        List<EmailData> emails = new ArrayList<>();
        for (Email email : card.getEmails()) {
            emails.add(new EmailData(email.getValue()));
        }
        mEmailList = orNull(emails);

        List<PostalData> postals = new ArrayList<>();
        for (Address address : card.getAddresses()) {
            postals.add(new PostalData(address.getStreetAddress(), address.getLocality(), address.getCountry()));
        }
        mPostalList = orNull(postals);

        List<WebsiteData> websites = new ArrayList<>();
        for (Url url : card.getUrls()) {
            websites.add(new WebsiteData(url.getValue()));
        }
        mWebsiteList = orNull(websites);

        // ORG and TITLE are separate properties; the n-th title goes with the n-th organization.
        List<Organization> organizations = card.getOrganizations();
        List<Title> titles = card.getTitles();
        List<OrganizationData> organizationList = new ArrayList<>();
        for (int i = 0; i < Math.max(organizations.size(), titles.size()); i++) {
            String organizationName = null;
            if (i < organizations.size() && !organizations.get(i).getValues().isEmpty()) {
                organizationName = organizations.get(i).getValues().get(0);
            }
            organizationList.add(new OrganizationData(organizationName, i < titles.size() ? titles.get(i).getValue() : null));
        }
        mOrganizationList = orNull(organizationList);

        // X-ANDROID-CUSTOM:<mime type>;<data 1>;<data 2>;... gives the data items.
        List<AndroidCustomData> customData = new ArrayList<>();
        for (RawProperty property : card.getExtendedProperties("X-ANDROID-CUSTOM")) {
            List<String> parts = new ArrayList<>(Arrays.asList(property.getValue().split(";")));
            // The MIME type is dropped, whereas the library's AndroidCustomData keeps it and
            // returns it from getMimeType; this stub keeps only the data list.
            parts.remove(0);
            while (!parts.isEmpty() && parts.get(parts.size() - 1).isEmpty()) {
                parts.remove(parts.size() - 1);
            }
            customData.add(new AndroidCustomData(parts));
        }
        mAndroidCustomDataList = orNull(customData);
    }

    private static String nameParts(StructuredName name) {
        if (name == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        if (name.getGiven() != null) {
            parts.add(name.getGiven());
        }
        parts.addAll(name.getAdditionalNames());
        if (name.getFamily() != null) {
            parts.add(name.getFamily());
        }
        String displayName = String.join(" ", parts).trim();
        return displayName.isEmpty() ? null : displayName;
    }

    /**
     * The ContactsContract Phone.TYPE_* code of a TEL's types.
     */
    private static int phoneType(List<TelephoneType> types) {
        if (types.contains(TelephoneType.FAX)) {
            return types.contains(TelephoneType.WORK) ? Phone.TYPE_FAX_WORK : Phone.TYPE_FAX_HOME;
        }
        if (types.contains(TelephoneType.CELL)) {
            return Phone.TYPE_MOBILE;
        }
        if (types.contains(TelephoneType.PAGER)) {
            return Phone.TYPE_PAGER;
        }
        if (types.contains(TelephoneType.WORK)) {
            return Phone.TYPE_WORK;
        }
        return Phone.TYPE_HOME;
    }

    private static <T> List<T> orNull(List<T> list) {
        return list.isEmpty() ? null : list;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public NameData getNameData() {
        return mNameData;
    }

    public List<PhoneData> getPhoneList() {
        return mPhoneList;
    }

    public List<EmailData> getEmailList() {
        return mEmailList;
    }

    public List<PostalData> getPostalList() {
        return mPostalList;
    }

    public List<WebsiteData> getWebsiteList() {
        return mWebsiteList;
    }

    public List<OrganizationData> getOrganizationList() {
        return mOrganizationList;
    }

    public List<AndroidCustomData> getmAndroidCustomDataList() {
        return mAndroidCustomDataList;
    }

    public static class NameData {
        private final String mGiven;
        private final String mFamily;

        NameData(String given, String family) {
            mGiven = given;
            mFamily = family;
        }

        public String getGiven() {
            return mGiven;
        }

        public String getFamily() {
            return mFamily;
        }
    }

    public static class PhoneData {
        private final String mNumber;
        private final int mType;

        PhoneData(String number, int type) {
            mNumber = number;
            mType = type;
        }

        public String getNumber() {
            return mNumber;
        }

        public int getType() {
            return mType;
        }
    }

    public static class EmailData {
        private final String mAddress;

        EmailData(String address) {
            mAddress = address;
        }

        public String getAddress() {
            return mAddress;
        }
    }

    public static class PostalData {
        private final String mStreet;
        private final String mLocalty;
        private final String mCountry;

        PostalData(String street, String localty, String country) {
            mStreet = street;
            mLocalty = localty;
            mCountry = country;
        }

        public String getStreet() {
            return mStreet;
        }

        public String getLocalty() {
            return mLocalty;
        }

        public String getCountry() {
            return mCountry;
        }
    }

    public static class WebsiteData {
        private final String mWebsite;

        WebsiteData(String website) {
            mWebsite = website;
        }

        public String getWebsite() {
            return mWebsite;
        }
    }

    public static class OrganizationData {
        private final String mOrganizationName;
        private final String mTitle;

        OrganizationData(String organizationName, String title) {
            mOrganizationName = organizationName;
            mTitle = title;
        }

        public String getOrganizationName() {
            return mOrganizationName;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    public static class AndroidCustomData {
        private final List<String> mDataList;

        AndroidCustomData(List<String> dataList) {
            mDataList = dataList;
        }

        public List<String> getDataList() {
            return mDataList;
        }
    }
}
