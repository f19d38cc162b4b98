/*
 * Implements ContactDao over a RoomDatabase by mapping each method to SQL on tblContactList. The
 * constructor builds one insertion adapter and two shared delete statements, and later calls reuse
 * them. Each write runs its statement inside a transaction that is marked successful only after
 * the statement runs, so if it throws, endTransaction rolls the write back. The read runs a pooled
 * RoomSQLiteQuery and copies each cursor row into a new Contacts.
 */
package com.pridanex.scout.contact.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.pridanex.scout.contact.model.Contacts;

import java.util.ArrayList;
import java.util.List;

public class ContactDao_Impl implements ContactDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfContacts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllContacts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteContact;

  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContacts = new EntityInsertionAdapter<Contacts>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh row id: a new Contacts with
        // id 0 gets the next free id, while one with id 5 replaces the existing row 5 through OR
        // REPLACE.
        return "INSERT OR REPLACE INTO `tblContactList`(`id`,`mDisplayName`,`mMobileNumber`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contacts value) {
        // Values are bound by position in the order of the INSERT column list; a null name or
        // number is stored as SQL NULL instead of being passed to bindString.
        stmt.bindLong(1, value.getId());
        if (value.mDisplayName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mDisplayName);
        }
        if (value.mMobileNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mMobileNumber);
        }
      }
    };
    this.__preparedStmtOfDeleteAllContacts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tblContactList";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteContact = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tblContactList WHERE mDisplayName = ? AND mMobileNumber = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(Contacts contacts) {
    __db.beginTransaction();
    try {
      // Returns the row id SQLite gave the inserted or replacing row.
      long _result = __insertionAdapterOfContacts.insertAndReturnId(contacts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllContacts() {
    // The shared statement is acquired before the transaction and released in the finally block
    // after endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllContacts.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllContacts.release(_stmt);
    }
  }

  @Override
  public void deleteContact(String displayName, String mobileNubmer) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContact.acquire();
    __db.beginTransaction();
    try {
      // Arguments bind by position, with 1 the display name and 2 the mobile number, matching the
      // order of the two placeholders in the WHERE clause.
      int _argIndex = 1;
      if (displayName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, displayName);
      }
      _argIndex = 2;
      if (mobileNubmer == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, mobileNubmer);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteContact.release(_stmt);
    }
  }

  @Override
  public List<Contacts> getStoredContacts() {
    final String _sql = "SELECT * FROM tblContactList";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws if the
      // result lacks a column instead of returning -1.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMDisplayName = _cursor.getColumnIndexOrThrow("mDisplayName");
      final int _cursorIndexOfMMobileNumber = _cursor.getColumnIndexOrThrow("mMobileNumber");
      // The list is sized to the row count; an empty table yields an empty list, not null.
      final List<Contacts> _result = new ArrayList<Contacts>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Contacts _item;
        _item = new Contacts();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpMDisplayName;
        _tmpMDisplayName = _cursor.getString(_cursorIndexOfMDisplayName);
        _item.mDisplayName = _tmpMDisplayName;
        final String _tmpMMobileNumber;
        _tmpMMobileNumber = _cursor.getString(_cursorIndexOfMMobileNumber);
        _item.mMobileNumber = _tmpMMobileNumber;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
