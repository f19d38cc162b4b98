/*
 * Declares the Room operations on table tblContactList: insert one Contacts row and replace any
 * row with the same primary key, read all rows, delete every row, or delete rows that match both a
 * display name and a mobile number.
 */
package com.pridanex.scout.contact.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.pridanex.scout.contact.model.Contacts;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface ContactDao {

    @Insert(onConflict = REPLACE)
    long insert(Contacts contacts);

    @Query("DELETE FROM tblContactList")
    void deleteAllContacts();

    @Query("SELECT * FROM tblContactList")
    List<Contacts> getStoredContacts();

    @Query("DELETE FROM tblContactList WHERE mDisplayName = :displayName AND mMobileNumber = :mobileNubmer")
    void deleteContact(String displayName, String mobileNubmer);
}
