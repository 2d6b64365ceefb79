/*
 * Persists Bloom records in the blooms table and reads them back as blocking lists, counts,
 * LiveData that re-runs its query when the table changes, or a paging DataSource factory. The
 * constructor builds the insert, delete and update adapters plus one shared DELETE statement.
 * Every write wraps its adapter call in a database transaction, and upsert nests insert and update
 * inside an outer one. Reads map each cursor row to a Bloom by column name, keep SQL NULL as null,
 * turn stored timestamps back into Date through DateConverter and read isFavorite from an integer.
 */
package app.journal.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.converter.DateConverter;

import io.garremex.blooming.data.models.blooms.Bloom;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the blooms table, keyed by id. Dates are stored as epoch milliseconds and
 * isFavorite as 1 or 0.
 */
public final class BloomDao_Impl extends BloomDao {
    /**
     * Every statement, transaction and LiveData invalidation here goes through this one database.
     * Nested calls, such as the insert and update inside upsert, therefore join the same
     * transaction on the calling thread.
     */
    public final RoomDatabase database;

    /**
     * Holds the compiled INSERT OR IGNORE. insert, insertAll and, through insert, upsert all use
     * it, binding one Bloom per execution.
     */
    public final EntityInsertionAdapter<Bloom> insertionAdapter;

    /**
     * Used only by delete. It binds just the id, so the rest of the passed Bloom may be stale or
     * empty.
     */
    public final EntityDeletionOrUpdateAdapter<Bloom> deletionAdapter;

    /**
     * Used by update, updateAll and the conflict branch of upsert. Its handle methods return how
     * many rows the UPDATE changed, and update and updateAll pass that count back to the caller.
     */
    public final EntityDeletionOrUpdateAdapter<Bloom> updateAdapter;

    /**
     * Shared by every deleteOutdated call. acquire hands out the compiled DELETE and release
     * returns it, so the SQL is not compiled again on each call.
     */
    public final SharedSQLiteStatement deleteNonFavoritesQuery;

    /**
     * Only creates the adapter and statement objects, so building the DAO runs no query. Their SQL
     * comes from createQuery, which the library calls when a statement is first needed.
     */
    public BloomDao_Impl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Bloom>(database) {
            @Override
            public String createQuery() {
                // A conflicting row is skipped rather than failing. upsert takes the -1 result as
                // the cue to update instead.
                return "INSERT OR IGNORE INTO `blooms` (`id`,`type`,`title`,`content`,`author`,`link`,`image`,`dateToPublish`,`isFavorite`,`dateAsFavorite`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            // Called for each Bloom the adapter inserts, always on the same compiled statement.
            // All ten positions are rebound every time, so no value from an earlier Bloom can leak
            // into the next row.
            @Override
            public void bind(final SupportSQLiteStatement stmt, final Bloom value) {
                // All ten columns follow the column-list order. Each nullable value is bound as
                // NULL when absent.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getType());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getContent());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAuthor());
                }
                if (value.getLink() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLink());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getImage());
                }
                // A null Date is stored as NULL, and any other Date as its getTime() value. For
                // example, new Date(86400000) is stored as 86400000.
                final Long _tmp = DateConverter.toTimestamp(value.getDateToPublish());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp);
                }
                // false is stored as 0 and true as 1. The favourite filters in the delete and
                // count queries compare against exactly these values.
                final int _tmp_1 = value.isFavorite() ? 1 : 0;
                // Position 9 is never NULL, because the ternary above can only yield 0 or 1.
                stmt.bindLong(9, _tmp_1);
                // A null dateAsFavorite is stored as NULL. The descending sort in
                // getBloomsByTypePaged then places that row after every dated favourite.
                final Long _tmp_2 = DateConverter.toTimestamp(value.getDateAsFavorite());
                if (_tmp_2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, _tmp_2);
                }
            }
        };
        // Matches on id alone. A Bloom whose other fields differ from the stored row still deletes
        // that row, and delete passes each Bloom here.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Bloom>(database) {
            @Override
            public String createQuery() {
                // With a null id the clause becomes id = NULL, which SQL never treats as true. A
                // Bloom without an id is therefore never deleted here, and never updated either.
                return "DELETE FROM `blooms` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Bloom value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // Rewrites all ten columns of the row with a matching id. A null field on the passed Bloom
        // overwrites the stored value with NULL, so callers must pass a complete Bloom to keep the
        // existing data.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Bloom>(database) {
            @Override
            public String createQuery() {
                // If a constraint is violated, this statement is aborted and its own changes are
                // undone.
                return "UPDATE OR ABORT `blooms` SET `id` = ?,`type` = ?,`title` = ?,`content` = ?,`author` = ?,`link` = ?,`image` = ?,`dateToPublish` = ?,`isFavorite` = ?,`dateAsFavorite` = ? WHERE `id` = ?";
            }

            // Positions 1 to 10 mirror the insertion adapter's bind in the same order, and only
            // position 11, the WHERE key, is extra. A column added to the table needs a new
            // position in both binds and in both column lists.
            @Override
            public void bind(final SupportSQLiteStatement stmt, final Bloom value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getType());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getContent());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAuthor());
                }
                if (value.getLink() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLink());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getImage());
                }
                final Long _tmp = DateConverter.toTimestamp(value.getDateToPublish());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp);
                }
                final int _tmp_1 = value.isFavorite() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                final Long _tmp_2 = DateConverter.toTimestamp(value.getDateAsFavorite());
                if (_tmp_2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, _tmp_2);
                }
                // Position 11 repeats the id from position 1 as the key, so an update can never
                // change a row's id.
                if (value.getId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getId());
                }
            }
        };
        this.deleteNonFavoritesQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Favourites are always kept. A non-favourite survives only if its dateToPublish
                // equals one of the two bound values. With today T and dateToDelete D, rows dated
                // T or D stay and every other non-favourite is deleted.
                final String _query = "DELETE FROM blooms WHERE isFavorite = 0 AND dateToPublish != ? AND dateToPublish != ?";
                return _query;
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM blooms WHERE dateToPublish = ?";
                return _query;
            }
        };
    }

    /**
     * The adapter's count of deleted rows is discarded. Deleting a Bloom that has no stored row
     * therefore returns normally and changes nothing.
     */
    @Override
    public void delete(final Bloom bloom) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        // setTransactionSuccessful() runs only when the adapter call returns normally. endTransaction() in finally runs whatever
        // happens.
        try {
            this.deletionAdapter.handle(bloom);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the new row's id, or -1 when INSERT OR IGNORE skipped the row on a conflict. upsert
     * checks for exactly that -1.
     */
    @Override
    public long insert(final Bloom bloom) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long _result = this.insertionAdapter.insertAndReturnId(bloom);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * All rows go in under one transaction. The ids come back in list order, with -1 wherever a
     * row was ignored. For blooms A, B and C where B's id is already stored, the result is A's row
     * id, then -1, then C's row id.
     */
    @Override
    public List<Long> insertAll(final List<? extends Bloom> blooms) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            List<Long> _result = this.insertionAdapter.insertAndReturnIdsList(blooms);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Unlike insert and update, this method opens its own transaction first. The transactions
     * those two open are nested in it, so the insert attempt and the update commit together when
     * this outer transaction ends.
     */
    @Override
    public long upsert(final Bloom bloom) {
        this.database.beginTransaction();
        try {
            // the insert is ignored on conflict, so an existing row is updated instead
            long _result = insert(bloom);
            // Only a -1 result leads to the update. That -1 is also the return value, so no row id
            // comes back for a bloom that already existed.
            if (_result == -1L) {
                // For example, call upsert twice with the same Bloom. The first call inserts and
                // returns the new row id. On the second call the insert is ignored and returns -1,
                // so the stored row is rewritten here and -1 is returned.
                update(bloom);
            }
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * All the list's upserts run in this one transaction, so nothing they write is committed until
     * the whole call returns normally.
     */
    @Override
    public void upsertAll(final List<? extends Bloom> blooms) {
        this.database.beginTransaction();
        try {
            // The base class's upsertAll runs between beginTransaction() and endTransaction(). setTransactionSuccessful() is skipped if it throws.
            super.upsertAll(blooms);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the number of rows whose id matched, so 0 means no stored row had the id. A null id
     * always gives 0.
     */
    @Override
    public int update(final Bloom object) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int _total = 0;
            _total += this.updateAdapter.handle(object);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * handleMultiple runs the update once per Bloom and returns the summed row count. For A, B and
     * C where only A and C are stored, the result is 2, and B changes nothing without raising an
     * error.
     */
    @Override
    public int updateAll(final List<? extends Bloom> objects) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int _total = 0;
            _total += this.updateAdapter.handleMultiple(objects);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed. A stored dateToPublish matches an argument only at exact
     * millisecond equality, so today must be the very instant stored for those rows. A Date one
     * millisecond later protects nothing, and those non-favourite rows are deleted too.
     */
    @Override
    public int deleteOutdated(final Date today, final Date dateToDelete) {
        this.database.assertNotSuspendingTransaction();
        // Both arguments are bound before beginTransaction(). _stmt goes back to deleteNonFavoritesQuery in
        // finally, after endTransaction(), on every path.
        final SupportSQLiteStatement _stmt = this.deleteNonFavoritesQuery.acquire();
        int _argIndex = 1;
        // A null date is bound as NULL. Then != yields NULL for every row and the call deletes
        // nothing. Rows whose dateToPublish is NULL are never removed for the same reason.
        final Long _tmp = DateConverter.toTimestamp(today);
        // today takes position 1 and dateToDelete position 2. The SQL tests both the same way, so
        // swapping the two arguments gives the same result.
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1 = DateConverter.toTimestamp(dateToDelete);
        if (_tmp_1 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp_1);
        }
        this.database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            // Each call rebinds both positions before it runs, so dates from an earlier
            // deleteOutdated call never carry over into the reused statement.
            this.deleteNonFavoritesQuery.release(_stmt);
        }
    }

    /**
     * A one-shot blocking read, so the count reflects the table at call time and is not updated
     * later. It counts the same rows that getBloomsByTypePaged lists for that type, so it gives
     * the size of that paged list at that moment.
     */
    @Override
    public int countByType(final String type) {
        // Counts only favourites of the given type. Non-favourite rows of that type are not
        // counted.
        final String _sql = "SELECT COUNT(*) FROM blooms WHERE type = ? AND isFavorite = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, type);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields exactly one row. The 0 branch only covers a cursor that has no row.
            if (_cursor.moveToFirst()) {
                // Column 0 is the result's only column, the COUNT value.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * There is no ORDER BY, so rows do not follow the order of ids. An id listed twice still
     * yields its row once, and an id with no stored row adds nothing. For ids b, a, b with only a
     * and b stored, the list holds those two rows.
     */
    @Override
    public LiveData<List<Bloom>> getBloomsByIds(final List<String> ids) {
        // The statement gets one argument per id, bound at positions 1 to ids.size() in list
        // order. For example, three ids use positions 1, 2 and 3.
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM blooms WHERE id IN (");
        final int _inputSize = ids.size();
        // Writes one ? per id, separated by commas, so three ids make the clause IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // No argument comes before the id list, so the argument count equals ids.size().
        final int _argCount = 0 + _inputSize;
        // The query object is sized for exactly _argCount bindings, and the loop below fills them
        // from position 1 upward.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : ids) {
            // A null id is bound as NULL. IN never matches NULL, so a null id adds no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Bindings are taken from ids before this point. Changing the list afterwards does not
        // alter the query.
        return database.getInvalidationTracker().createLiveData(new String[]{"blooms"}, false, new Callable<List<Bloom>>() {
            // Runs on each table invalidation while the LiveData is active and returns a new list.
            // It always uses the ids bound at creation.
            @Override
            public List<Bloom> call() {
                final Cursor _cursor = DBUtil.query(BloomDao_Impl.this.database, _statement, false, null);
                try {
                    // Column positions are resolved by name once per cursor, and the list is
                    // presized to the row count.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
                    final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
                    final int _cursorIndexOfDateToPublish = CursorUtil.getColumnIndexOrThrow(_cursor,
                            "dateToPublish");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
                    final int _cursorIndexOfDateAsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor,
                            "dateAsFavorite");
                    final List<Bloom> _result = new ArrayList<Bloom>(
                            _cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Bloom _item_1;
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpContent;
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null;
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        final String _tmpAuthor;
                        if (_cursor.isNull(_cursorIndexOfAuthor)) {
                            _tmpAuthor = null;
                        } else {
                            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                        }
                        final String _tmpLink;
                        if (_cursor.isNull(_cursorIndexOfLink)) {
                            _tmpLink = null;
                        } else {
                            _tmpLink = _cursor.getString(_cursorIndexOfLink);
                        }
                        final String _tmpImage;
                        if (_cursor.isNull(_cursorIndexOfImage)) {
                            _tmpImage = null;
                        } else {
                            _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        }
                        final Date _tmpDateToPublish;
                        final Long _tmp;
                        // The isNull check makes a NULL timestamp a null Date rather than a
                        // number.
                        if (_cursor.isNull(_cursorIndexOfDateToPublish)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDateToPublish);
                        }
                        _tmpDateToPublish = DateConverter.fromTimestamp(_tmp);
                        final boolean _tmpIsFavorite;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
                        // Any nonzero stored value reads as a favourite, not only 1.
                        _tmpIsFavorite = _tmp_1 != 0;
                        final Date _tmpDateAsFavorite;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDateAsFavorite)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfDateAsFavorite);
                        }
                        _tmpDateAsFavorite = DateConverter.fromTimestamp(_tmp_2);
                        // Arguments go in the Bloom constructor's positional order. Several of
                        // them are Strings, so two swapped here would still compile and put one
                        // column's text into another field.
                        _item_1 = new Bloom(_tmpId,_tmpType,_tmpTitle,_tmpContent,_tmpAuthor,_tmpLink,_tmpImage,_tmpDateToPublish,_tmpIsFavorite,_tmpDateAsFavorite);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // call() never passes _statement to release(). That is left to finalize, so each call()
            // reuses the statement bound above.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Keys are Integer positions into the sorted result. Favourites with the same dateAsFavorite
     * have no tie-breaker in the ORDER BY, so SQLite decides their relative order.
     */
    @Override
    public DataSource.Factory<Integer, Bloom> getBloomsByTypePaged(final String type) {
        // Returns favourites of one type, most recently favourited first. SQLite sorts NULL
        // lowest, so rows without dateAsFavorite come last.
        final String _sql = "SELECT * FROM blooms WHERE type = ? AND isFavorite = 1 ORDER BY dateAsFavorite DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, type);
        return new DataSource.Factory<Integer, Bloom>() {
            @Override
            public DataSource create() {
                // Each create() builds a new reader over the same _statement bound above.
                return new BloomCursorReader(this, BloomDao_Impl.this.database, _statement, false, "blooms");
            }
        };
    }

    /**
     * A blocking one-shot read that returns favourites and non-favourites alike. The list is empty
     * when no row has exactly that dateToPublish.
     */
    @Override
    public List<Bloom> getBloomsFromDate(final Date date) {
        // This is exact equality on epoch milliseconds: a Date one millisecond off the stored
        // value matches nothing. A null date binds NULL and yields an empty list.
        final String _sql = "SELECT * FROM blooms WHERE dateToPublish = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final Long _tmp = DateConverter.toTimestamp(date);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        // The query runs inside this call. _statement is passed to release() in finally, after the
        // cursor closes.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Columns are found by name, so their order in the table need not match the Bloom
            // constructor. A missing column throws here before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfDateToPublish = CursorUtil.getColumnIndexOrThrow(_cursor, "dateToPublish");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfDateAsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAsFavorite");
            final List<Bloom> _result = new ArrayList<Bloom>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Bloom _item;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpLink;
                if (_cursor.isNull(_cursorIndexOfLink)) {
                    _tmpLink = null;
                } else {
                    _tmpLink = _cursor.getString(_cursorIndexOfLink);
                }
                final String _tmpImage;
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _tmpImage = null;
                } else {
                    _tmpImage = _cursor.getString(_cursorIndexOfImage);
                }
                final Date _tmpDateToPublish;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateToPublish)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfDateToPublish);
                }
                _tmpDateToPublish = DateConverter.fromTimestamp(_tmp_1);
                final boolean _tmpIsFavorite;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                _tmpIsFavorite = _tmp_2 != 0;
                final Date _tmpDateAsFavorite;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfDateAsFavorite)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfDateAsFavorite);
                }
                _tmpDateAsFavorite = DateConverter.fromTimestamp(_tmp_3);
                _item = new Bloom(_tmpId,_tmpType,_tmpTitle,_tmpContent,_tmpAuthor,_tmpLink,_tmpImage,_tmpDateToPublish,_tmpIsFavorite,_tmpDateAsFavorite);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Bloom>> getLiveBloomsFromDate(final Date date) {
        // This is the same query as getBloomsFromDate. Here, though, the statement outlives the
        // call and is passed to release() only in finalize.
        final String _sql = "SELECT * FROM blooms WHERE dateToPublish = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final Long _tmp = DateConverter.toTimestamp(date);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        // Invalidation is tracked for the whole blooms table. Any change to any row, even one with
        // another date, makes observers receive a newly queried list.
        return database.getInvalidationTracker().createLiveData(new String[]{"blooms"}, false, new Callable<List<Bloom>>() {
            @Override
            public List<Bloom> call() {
                final Cursor _cursor = DBUtil.query(BloomDao_Impl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
                    final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
                    final int _cursorIndexOfDateToPublish = CursorUtil.getColumnIndexOrThrow(_cursor,
                            "dateToPublish");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
                    final int _cursorIndexOfDateAsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor,
                            "dateAsFavorite");
                    final List<Bloom> _result = new ArrayList<Bloom>(
                            _cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Bloom _item_1;
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpContent;
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null;
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        final String _tmpAuthor;
                        if (_cursor.isNull(_cursorIndexOfAuthor)) {
                            _tmpAuthor = null;
                        } else {
                            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                        }
                        final String _tmpLink;
                        if (_cursor.isNull(_cursorIndexOfLink)) {
                            _tmpLink = null;
                        } else {
                            _tmpLink = _cursor.getString(_cursorIndexOfLink);
                        }
                        final String _tmpImage;
                        if (_cursor.isNull(_cursorIndexOfImage)) {
                            _tmpImage = null;
                        } else {
                            _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        }
                        final Date _tmpDateToPublish;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfDateToPublish)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDateToPublish);
                        }
                        _tmpDateToPublish = DateConverter.fromTimestamp(_tmp);
                        final boolean _tmpIsFavorite;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
                        _tmpIsFavorite = _tmp_1 != 0;
                        final Date _tmpDateAsFavorite;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDateAsFavorite)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfDateAsFavorite);
                        }
                        _tmpDateAsFavorite = DateConverter.fromTimestamp(_tmp_2);
                        _item_1 = new Bloom(_tmpId,_tmpType,_tmpTitle,_tmpContent,_tmpAuthor,_tmpLink,_tmpImage,_tmpDateToPublish,_tmpIsFavorite,_tmpDateAsFavorite);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Counts favourites of every type, including those with a NULL type, which countByType can
     * never match. The total is the sum of countByType over all stored types plus any such untyped
     * favourites.
     */
    @Override
    public int countFavorites() {
        // Counts favourites of every type. The statement takes no arguments.
        final String _sql = "SELECT COUNT(*) FROM blooms WHERE isFavorite = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields one row. The 0 branch covers only an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // Released at once because nothing observes this query, unlike the LiveData methods,
            // which keep their statement.
            _statement.release();
        }
    }
}
