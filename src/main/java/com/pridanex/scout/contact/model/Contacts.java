package com.pridanex.scout.contact.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "tblContactList")
public class Contacts {
    /**
     * Left at 0 on a new object, which the insert turns into NULL so that SQLite assigns the next
     * id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    public String mDisplayName;
    public String mMobileNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Contacts{" +
                "id=" + id +
                ", mDisplayName='" + mDisplayName + '\'' +
                ", mMobileNumber='" + mMobileNumber + '\'' +
                '}';
    }

    public String getmDisplayName() {
        return mDisplayName;
    }

    public void setmDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public String getmMobileNumber() {
        return mMobileNumber;
    }

    public void setmMobileNumber(String mMobileNumber) {
        this.mMobileNumber = mMobileNumber;
    }
}
