/*
 * Declares the Room database over the Contacts entity at schema version 1, and hands out one
 * shared instance per process. getInstance builds it lazily under the class lock from the
 * application context, so the singleton holds no shorter-lived context, and contactDao() gives
 * access to its queries.
 */
package com.pridanex.scout.contact.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.pridanex.scout.contact.model.Contacts;

/**
 * Room database holding tblContactList. Its queries run off the main thread.
 */
@Database(entities = {Contacts.class}, version = 1)
public abstract class ContactDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "contact_database";
    private static ContactDatabase sInstance;

    public abstract ContactDao contactDao();

    public static synchronized ContactDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context.getApplicationContext(), ContactDatabase.class, DATABASE_NAME)
                    .build();
        }
        return sInstance;
    }
}
