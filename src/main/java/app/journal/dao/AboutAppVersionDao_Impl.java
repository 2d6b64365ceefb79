/*
 * Persists AboutAppVersion rows in the app_history table through Room. Three statement adapters,
 * built once in the constructor on the shared RoomDatabase, bind an entity's fields to insert,
 * delete and update statements. Each write method wraps its adapter call in a transaction that
 * commits only if the call returns, and upsert chains insert then update inside one outer
 * transaction. getAppVersionsByCode binds its argument once and returns LiveData that reruns the
 * query whenever app_history changes, turning each cursor row into an AboutAppVersion.
 */
package app.journal.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.garremex.blooming.data.models.about.AboutAppVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AboutAppVersionDao_Impl extends AboutAppVersionDao {
    /**
     * Shared by all adapters and methods; every transaction and query in this class runs against
     * it.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<AboutAppVersion> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<AboutAppVersion> deletionAdapter;

    public final EntityDeletionOrUpdateAdapter<AboutAppVersion> updateAdapter;

    public AboutAppVersionDao_Impl(final RoomDatabase database) {
        this.database = database;
        // Insert adapter: a versionCode already present makes SQLite skip the row instead of
        // failing, which upsert relies on.
        this.insertionAdapter = new EntityInsertionAdapter<AboutAppVersion>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `app_history` (`versionCode`,`versionName`,`content`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final AboutAppVersion value) {
                stmt.bindLong(1, value.getVersionCode());
                // versionName and content may be null; they are bound as SQL NULL rather than
                // passed to bindString.
                if (value.getVersionName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVersionName());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
            }
        };
        // Delete adapter matches on versionCode alone, so the other fields of the passed entity
        // play no part in which row is removed.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AboutAppVersion>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `app_history` WHERE `versionCode` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final AboutAppVersion value) {
                stmt.bindLong(1, value.getVersionCode());
            }
        };
        // Update adapter rewrites all three columns of the row whose versionCode equals the
        // entity's; a constraint conflict aborts the statement and throws.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AboutAppVersion>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `app_history` SET `versionCode` = ?,`versionName` = ?,`content` = ? WHERE `versionCode` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final AboutAppVersion value) {
                stmt.bindLong(1, value.getVersionCode());
                if (value.getVersionName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVersionName());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
                // Parameter 4 repeats versionCode for the WHERE clause, so an update finds the row
                // by the same key it writes.
                stmt.bindLong(4, value.getVersionCode());
            }
        };
    }

    @Override
    public void delete(final AboutAppVersion version) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        // setTransactionSuccessful() is reached only when the adapter call returns normally. endTransaction() sits in finally, so it
        // runs on every path, including a thrown exception.
        try {
            this.deletionAdapter.handle(version);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long insert(final AboutAppVersion version) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the new rowid, or -1 when the ignore clause dropped the row because its
            // versionCode already exists.
            long _result = this.insertionAdapter.insertAndReturnId(version);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final List<? extends AboutAppVersion> versions) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // One id per element in list order, with -1 for each element skipped as a duplicate.
            List<Long> _result = this.insertionAdapter.insertAndReturnIdsList(versions);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long upsert(final AboutAppVersion version) {
        // The outer transaction makes insert and update commit or roll back together; their own
        // begin and end calls nest inside it.
        this.database.beginTransaction();
        try {
            // the insert is ignored on conflict, so an existing row is updated instead
            long _result = insert(version);
            // Example: storing versionCode 5 when a row 5 exists gives -1 from insert, so update
            // rewrites name and content; the -1 is still what the caller gets back.
            if (_result == -1L) {
                update(version);
            }
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void upsertAll(final List<? extends AboutAppVersion> versions) {
        this.database.beginTransaction();
        try {
            // The base class's upsertAll runs between beginTransaction() and endTransaction(). setTransactionSuccessful() is skipped if it throws.
            super.upsertAll(versions);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(final AboutAppVersion object) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Counts rows the update touched: 1 when versionCode matches a stored row, 0 when none
            // does.
            int _total = 0;
            _total += this.updateAdapter.handle(object);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int updateAll(final List<? extends AboutAppVersion> objects) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int _total = 0;
            // handleMultiple runs the update once per element and sums the affected rows.
            _total += this.updateAdapter.handleMultiple(objects);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<AboutAppVersion>> getAppVersionsByCode(final int code) {
        // Returns versions up to and including code, newest first; with stored codes 3, 5 and 8
        // and code 5, the list is 5 then 3.
        final String _sql = "SELECT * FROM app_history WHERE versionCode <= ? ORDER BY versionCode DESC";
        // One argument slot for the single placeholder in the query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, code);
        // Watches app_history: when the table changes, the LiveData reruns call() and emits the
        // fresh list; false means the query is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"app_history"}, false, new Callable<List<AboutAppVersion>>() {
            @Override
            public List<AboutAppVersion> call() {
                final Cursor _cursor = DBUtil.query(AboutAppVersionDao_Impl.this.database, _statement, false, null);
                try {
                    // Column indexes are looked up by name once, before the loop; a missing column
                    // throws instead of reading the wrong field.
                    final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
                    final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    // Sized to the row count so the list does not grow while it fills.
                    final List<AboutAppVersion> _result = new ArrayList<AboutAppVersion>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final AboutAppVersion _item;
                        final int _tmpVersionCode;
                        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
                        final String _tmpVersionName;
                        // NULL columns map back to null strings, matching how the adapters write
                        // them.
                        if (_cursor.isNull(_cursorIndexOfVersionName)) {
                            _tmpVersionName = null;
                        } else {
                            _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
                        }
                        final String _tmpContent;
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null;
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        _item = new AboutAppVersion(_tmpVersionCode,_tmpVersionName,_tmpContent);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even if building an entity throws.
                    _cursor.close();
                }
            }

            // call() never passes _statement to release(). That is left to finalize, so every call()
            // uses the statement bound above.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
