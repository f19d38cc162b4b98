/*
 * Supplies the concrete Room database behind ContactDatabase. It builds the SQLite open helper
 * whose callback creates, drops and validates tblContactList, and registers that table with the
 * invalidation tracker. It also clears the table and lazily creates a single ContactDao_Impl per
 * database object. RoomDatabase calls createOpenHelper and createInvalidationTracker while it is
 * being set up, before any DAO query reaches the connection.
 */
package com.pridanex.scout.contact.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Written by hand in the style Room's annotation processor generates, which Room.databaseBuilder
 * loads by name; the processor is not run, since it would generate ContactDao_Impl again.
 */
public class ContactDatabase_Impl extends ContactDatabase {
  /**
   * volatile, so that the unlocked fast path in contactDao sees a DAO that another thread has
   * fully constructed.
   */
  private volatile ContactDao _contactDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1 to match the @Database version. The hash passed at the
    // end is the same value written into room_master_table, and RoomOpenHelper checks the stored
    // value against it when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and nullability here must agree with the TableInfo built in
        // validateMigration, or the equality check there throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tblContactList` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mDisplayName` TEXT, `mMobileNumber` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps room_master_table at one row, however often
        // creation runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b45d69dbc40bb6f1d8a182d939788af4\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tblContactList`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTblContactList = new HashMap<String, TableInfo.Column>(3);
        // The arguments are column name, SQL type, not-null flag and position in the primary key:
        // 1 for id, and 0 for the two text columns outside the key.
        _columnsTblContactList.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTblContactList.put("mDisplayName", new TableInfo.Column("mDisplayName", "TEXT", false, 0));
        _columnsTblContactList.put("mMobileNumber", new TableInfo.Column("mMobileNumber", "TEXT", false, 0));
        final TableInfo _infoTblContactList = new TableInfo("tblContactList", _columnsTblContactList, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingTblContactList = TableInfo.read(_db, "tblContactList");
        if (! _infoTblContactList.equals(_existingTblContactList)) {
          throw new IllegalStateException("Migration didn't properly handle tblContactList(com.pridanex.scout.contact.model.Contacts).\n"
                  + " Expected:\n" + _infoTblContactList + "\n"
                  + " Found:\n" + _existingTblContactList);
        }
      }
    }, "b45d69dbc40bb6f1d8a182d939788af4", "b45d69dbc40bb6f1d8a182d939788af4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory held in the configuration, so a factory set on the Room
    // builder is used instead of a fixed one.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only tblContactList is tracked, so observers are notified of changes to that table alone.
    return new InvalidationTracker(this, "tblContactList");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tblContactList`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after endTransaction because SQLite rejects VACUUM inside a
      // transaction. The inTransaction check skips VACUUM while an outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ContactDao contactDao() {
    // Double-checked locking: once the DAO exists it is returned without taking the lock, and the
    // second null check inside the lock stops two racing threads from each creating one.
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }
}
