/*
 * Holds one contact as a mutable bean. It carries a display name and mobile number plus optional
 * work, home, email, fax, pager, address, company and other fields, a selection flag, the kind of
 * source it came from and, optionally, a VCardEntry. Identity rests only on the display name and
 * mobile number, so equals and hashCode treat two objects with the same pair as one contact,
 * whatever their other fields hold. The remaining methods each get or set a single field.
 */
package com.pridanex.scout.contact.model;

import com.android.vcard.VCardEntry;

public class ContactDetails {
    private String mDisplayName;
    /**
     * Defaults to false until setSelected is called, and plays no part in equality.
     */
    private boolean mSelected;
    private String mMobileNumber;
    private String mPrivateId1;
    private String mPrivateId2;
    private String mWorkNumber2;
    private String mHomeNumber;
    private String mEmailID1;
    private String mEmailID2;
    private String mFax;
    private String mPager;
    private String mIp;
    private String mOther;
    private String mWorkNumber1;
    private String mMobileNumber2;
    /**
     * Stays null until setContactType is called.
     */
    private ContactType mContactType;
    /**
     * Holds whatever VCardEntry the setter receives, by reference.
     */
    private VCardEntry mVCardEntry;
    private String mTalkGroup;
    private String mIdenNumbeType;
    private String mContactId;
    private String mTitle;
    private String mStreet1;
    private String mStreet2;
    private String mAddress;
    private String mCity;
    private String mState;
    private String mCompany;
    private String mWebsite;
    private String mLastName;
    private String mPostalCode;


    /**
     * Tags the kind of source a contact was read from; nothing in this class branches on it.
     */
    public enum ContactType {
        MDB_IDEN, MDB_OTHER, VCF, BT, CSV
    }

    /**
     * Leaves every object field null and mSelected false, so the setters must fill in the values.
     */
    public ContactDetails() {

    }

    /**
     * Sets only the two fields that equals and hashCode read; every other field stays null.
     */
    public ContactDetails(String mDisplayName, String mMobileNumber) {
        this.mDisplayName = mDisplayName;
        this.mMobileNumber = mMobileNumber;
    }

    public void setContactId(String mContactId) {
        this.mContactId = mContactId;
    }

    public String getmContactId() {
        return mContactId;
    }

    public String getmIdenNumbeType() {
        return mIdenNumbeType;
    }

    public void setmIdenNumbeType(String mIdenNumbeType) {
        this.mIdenNumbeType = mIdenNumbeType;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    public String getDisplayName() {
        return mDisplayName;

    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public String getWorkNumber1() {
        return mWorkNumber1;
    }

    public void setWorkNumber1(String mWorkNumber1) {
        this.mWorkNumber1 = mWorkNumber1;
    }

    public String getWorkNumber2() {
        return mWorkNumber2;
    }

    public void setWorkNumber2(String mWorkNumber2) {
        this.mWorkNumber2 = mWorkNumber2;
    }

    public String getHomeNumber() {
        return mHomeNumber;
    }

    public void setHomeNumber(String mHomeNumber) {
        this.mHomeNumber = mHomeNumber;
    }

    public String getEmailID1() {
        return mEmailID1;
    }

    public void setEmailID1(String mEmailID1) {
        this.mEmailID1 = mEmailID1;
    }

    public String getEmailID2() {
        return mEmailID2;
    }

    public void setEmailID2(String mEmailID2) {
        this.mEmailID2 = mEmailID2;
    }

    public String getFax() {
        return mFax;
    }

    public void setFax(String mFax) {
        this.mFax = mFax;
    }

    public String getPager() {
        return mPager;
    }

    public void setPager(String mPager) {
        this.mPager = mPager;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String mIp) {
        this.mIp = mIp;
    }

    public String getOther() {
        return mOther;
    }

    public void setOther(String mOther) {
        this.mOther = mOther;
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    public void setMobileNumber(String mMobileNumber) {
        this.mMobileNumber = mMobileNumber;
    }

    public String getMobileNumber2() {
        return mMobileNumber2;
    }

    public void setMobileNumber2(String mMobileNumber2) {
        this.mMobileNumber2 = mMobileNumber2;
    }

    public String getPrivateId1() {
        return mPrivateId1;
    }

    public void setPrivateId1(String mPrivateId1) {
        this.mPrivateId1 = mPrivateId1;
    }

    public String getPrivateId2() {
        return mPrivateId2;
    }

    public void setPrivateId2(String mPrivateId2) {
        this.mPrivateId2 = mPrivateId2;
    }

    public String getTalkGroup() {
        return mTalkGroup;
    }

    public void setTalkGroup(String mTalkGroup) {
        this.mTalkGroup = mTalkGroup;
    }

    public ContactType getContactType() {
        return mContactType;
    }

    public void setContactType(ContactType mContactType) {
        this.mContactType = mContactType;
    }

    public VCardEntry getVCardEntry() {
        return mVCardEntry;
    }

    public void setVCardEntry(VCardEntry mVCardEntry) {
        this.mVCardEntry = mVCardEntry;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getStreet1() {
        return mStreet1;
    }

    public void setStreet1(String mStreet1) {
        this.mStreet1 = mStreet1;
    }

    public String getStreet2() {
        return mStreet2;
    }

    public void setStreet2(String mStreet2) {
        this.mStreet2 = mStreet2;
    }

    /**
     * Combines only the two fields that equals compares, so equal objects get equal hashes. With
     * name "a" (hash 97) and number "1" (hash 49) the result is 97 ^ 49 = 80. With a null number
     * it is just the name's hash, 97, which matches equals treating two null numbers as the same.
     */
    @Override
    public int hashCode() {
        int hash;
        if (mMobileNumber != null) {
            hash = mDisplayName.hashCode() ^ mMobileNumber.hashCode();
        } else {
            hash = mDisplayName.hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        // Anything that is not a ContactDetails, null included, falls through to false.
        if (o instanceof ContactDetails) {
            ContactDetails contactDetails = (ContactDetails) o;
            // Mobile numbers match when both are null or when they are equal strings. The display
            // names must then also be equal, and every other field, including mSelected and
            // mContactType, is ignored.
            boolean sameMobileNumber = contactDetails.mMobileNumber == null
                    ? mMobileNumber == null
                    : contactDetails.mMobileNumber.equals(mMobileNumber);
            if (contactDetails.mDisplayName.equals(mDisplayName) && sameMobileNumber) {
                return true;
            }
        }
        return false;
    }

    public String getmCompany() {
        return mCompany;
    }

    public void setmCompany(String mCompany) {
        this.mCompany = mCompany;
    }

    public String getmWebsite() {
        return mWebsite;
    }

    public void setmWebsite(String mWebsite) {
        this.mWebsite = mWebsite;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getState() {
        return mState;
    }

    public void setState(String mState) {
        this.mState = mState;
    }


    public String getPostalCode() {
        return mPostalCode;
    }

    public void setPostalCode(String mPostalCode) {
        this.mPostalCode = mPostalCode;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String mLastName) {
        this.mLastName = mLastName;
    }
}
