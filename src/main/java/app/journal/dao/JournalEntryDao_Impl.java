/*
 * Stores journal entries in the journal_entries table and reads them back, with their images and
 * pins, through SQLite. The constructor builds three adapters that bind an entry's columns for
 * insert, delete and update. Each write method wraps its adapter call in a database transaction.
 * Each read method either runs its query once and closes the cursor, or hands a Callable to the
 * invalidation tracker, whose LiveData reruns it whenever the listed tables change.
 * getCompleteEntry gathers entry ids first, then fills them through loadImages and loadPins, which
 * query the related tables with at most 999 ids per statement.
 */
package app.journal.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.converter.DateConverter;

import io.garremex.blooming.data.models.journal.JournalEntriesByTopic;
import io.garremex.blooming.data.models.journal.JournalEntry;
import io.garremex.blooming.data.models.journal.JournalEntryComplete;
import io.garremex.blooming.data.models.journal.JournalEntryExport;
import io.garremex.blooming.data.models.journal.JournalImage;
import io.garremex.blooming.data.models.journal.JournalPin;
import io.garremex.blooming.data.models.journal.JournalStatisticTotal;
import io.garremex.blooming.data.models.journal.JournalTopicCount;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class JournalEntryDao_Impl extends JournalEntryDao {
  /**
   * The database that every query and transaction in this class runs against; the three adapters
   * are bound to it as well.
   */
  public final RoomDatabase database;

  /**
   * Inserts with conflict ignore, so an entry whose row already exists is left unchanged and
   * yields -1 instead of an exception, and upsert depends on that -1.
   */
  public final EntityInsertionAdapter<JournalEntry> insertAdapter;

  /**
   * Deletes by id alone; no other field of the passed entry takes part.
   */
  public final EntityDeletionOrUpdateAdapter<JournalEntry> deleteAdapter;

  /**
   * Rewrites all six columns of the row whose id equals the entry's id, binding that id both as a
   * new value and in the WHERE clause.
   */
  public final EntityDeletionOrUpdateAdapter<JournalEntry> updateAdapter;

  /**
   * Each adapter gives its SQL through createQuery and fills that statement's placeholders from
   * one entity through bind on every call.
   */
  public JournalEntryDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<JournalEntry>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entry not yet saved is inserted without
        // an explicit id, while any other id is written as given.
        return "INSERT OR IGNORE INTO `journal_entries` (`id`,`topicId`,`title`,`content`,`publishedDate`,`editedDate`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JournalEntry value) {
        // Placeholders 1 to 6 follow the column order of the INSERT: title and content are bound
        // as NULL when absent, and both dates pass through DateConverter, so a null Date is stored
        // as NULL too.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTopicId());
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
        Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getPublishedDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(value.getEditedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<JournalEntry>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `journal_entries` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JournalEntry value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<JournalEntry>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw and undo this statement; the transaction in
        // update() then ends without being marked successful.
        return "UPDATE OR ABORT `journal_entries` SET `id` = ?,`topicId` = ?,`title` = ?,`content` = ?,`publishedDate` = ?,`editedDate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JournalEntry value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTopicId());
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
        Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getPublishedDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(value.getEditedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // Parameter 7 feeds WHERE id = ?, and parameter 1 writes that same id, so an update always
        // targets the row by the entry's own id and cannot move it to another id.
        stmt.bindLong(7, value.getId());
      }
    };
  }

  /**
   * Removes the row with the entry's id; the count from handle is dropped, so deleting an id that
   * has no row does nothing and reports nothing.
   */
  @Override
  public void delete(JournalEntry e) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handle(e);
      // setTransactionSuccessful() runs only if nothing above threw. endTransaction() in finally runs on every path, and this order
      // holds in every write method here.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the new row id, or -1 when the insert was ignored because the row already exists.
   */
  @Override
  public long insert(JournalEntry e) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = insertAdapter.insertAndReturnId(e);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts all entries in one transaction and returns one id per entry in list order, with -1 for
   * each ignored entry; if any insert throws, none of them is kept.
   */
  @Override
  public List<Long> insertAll(List<? extends JournalEntry> entries) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      List<Long> _result = insertAdapter.insertAndReturnIdsList(entries);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Example: for an entry whose id 5 already exists, insert returns -1, update rewrites row 5, and
   * -1 comes back; for a new entry the assigned id is returned and update never runs.
   */
  @Override
  public long upsert(JournalEntry obj) {
    // insert and update each run their own assertNotSuspendingTransaction()/beginTransaction()/setTransactionSuccessful()/endTransaction() sequence nested inside this one. The
    // return value is the insert result, so a caller gets -1 even when the existing row was
    // updated.
    database.beginTransaction();
    try {
      long _result = insert(obj);
      // Insert is ignored when the row exists; update it instead.
      if (_result == -1L) {
        update(obj);
      }
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Runs the inherited upsertAll inside one transaction, so an exception on any entry rolls back
   * the whole batch.
   */
  @Override
  public void upsertAll(List<? extends JournalEntry> entries) {
    database.beginTransaction();
    try {
      super.upsertAll(entries);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed, 0 when no row has the entry's id.
   */
  @Override
  public int update(JournalEntry e) {
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _total += updateAdapter.handle(e);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Sums changed rows across all entries inside one transaction; an entry without a matching row
   * adds 0.
   */
  @Override
  public int updateAll(List<? extends JournalEntry> entries) {
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _total += updateAdapter.handleMultiple(entries);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns a paging factory over entries of the given topics published on or before date,
   * interleaved with one synthetic header row per day. Every DataSource the factory creates reuses
   * the single statement built and bound here, so the arguments stay fixed at their values from
   * this call.
   */
  @Override
  public DataSource.Factory<Integer, JournalEntryComplete> getEntriesPagedByTopics(
      Integer[] topicIds, Date date, boolean isASC) {
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // In SQLite, Substr(x, 0, 9) starts before the first character and yields the first 8, so a
    // YYYYMMDDHHMMSS string becomes its YYYYMMDD day, the sort key of real entries. publishedDate
    // is divided by 1000.0 to give the seconds that 'unixepoch' reads.
    _stringBuilder.append(" FROM ( SELECT *, Substr(strftime('%Y%m%d%H%M%S', publishedDate / 1000.0 ,'unixepoch'), 0, 9) as sort FROM journal_entries WHERE topicId IN (");
    final int _inputSize = topicIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND publishedDate <= ");
    _stringBuilder.append("?");
    // Adds one header row (id -99) per day next to that day's entries.
    _stringBuilder.append(" UNION SELECT -99 as id, 3 as topicId, Substr(strftime('%Y%m%d%H%M%S', publishedDate / 1000.0 ,'unixepoch'), 0, 9) as title, \"\" as content, publishedDate, 0 as editedDate, Substr(strftime('%Y%m%d%H%M%S', publishedDate / 1000.0 ,'unixepoch'), 0, 9) || '256060' AS sort FROM journal_entries WHERE topicId IN (");
    final int _inputSize_1 = topicIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND publishedDate <= ");
    _stringBuilder.append("?");
    // A header's sort key is its day plus '256060'; sharing the 8-character prefix, that longer
    // string sorts after the entries' bare day, so in descending order each header sits just above
    // its day's entries and in ascending order just below them. Grouping by the key yields one
    // header per day with a matching entry.
    _stringBuilder.append(" GROUP BY Substr(strftime('%Y%m%d%H%M%S', publishedDate / 1000.0 ,'unixepoch'), 0, 9) || '256060' ) ORDER BY CASE WHEN ");
    _stringBuilder.append("?");
    // The same isASC flag is bound to both placeholders: 1 orders by sort ascending, 0 by
    // sort descending, and the CASE that doesn't match yields NULL for every row and has no
    // effect.
    _stringBuilder.append(" = 1 THEN sort END ASC, CASE WHEN ");
    _stringBuilder.append("?");
    // publishedDate DESC breaks ties among rows sharing a sort key, so entries inside one day run
    // newest first in both modes.
    _stringBuilder.append(" = 0 THEN sort END DESC, publishedDate DESC");
    final String _sql = _stringBuilder.toString();
    final int _inputSize_2 = _inputSize_1;
    // Worked count for three topic ids: placeholders 1 to 3 are the first IN list, 4 the first
    // date, 5 to 7 the second IN list, 8 the second date, and 9 and 10 the flag, giving 3 + 3 + 4
    // = 10.
    final int _argCount = _inputSize_2 + _inputSize + 1 + 1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element is bound as NULL, which never matches inside an IN list.
    for (Integer _item : topicIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    // A null date binds NULL, and publishedDate <= NULL is never true, so the query then returns
    // no rows at all.
    final Long _tmp;
    _tmp = DateConverter.toTimestamp(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 1 + _inputSize + 1;
    for (Integer _item_1 : topicIds) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize + 1 + _inputSize_2;
    final Long _tmp_1;
    _tmp_1 = DateConverter.toTimestamp(date);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 1 + _inputSize + 1 + _inputSize_2 + 1;
    final long _tmp_2;
    _tmp_2 = isASC ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_2);
    _argIndex = 1 + _inputSize + 1 + _inputSize_2 + 1 + 1;
    final long _tmp_3;
    _tmp_3 = isASC ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_3);
    return new DataSource.Factory<Integer, JournalEntryComplete>() {
      @Override
      public DataSource create() {
        // The reader receives this DAO, the bound statement and the names of the three tables the
        // paged rows draw on.
        return new JournalEntryCompleteReader(JournalEntryDao_Impl.this, database, _statement, true, "journal_images", "journal_pin", "journal_entries");
      }
    };
  }

  /**
   * Counts entries whose publishedDate day, taken in UTC by 'unixepoch', is no later than today's
   * date in local time, so entries dated in the future are left out. A missing row would give 0.
   */
  @Override
  public int countEntries() {
    final String _sql = "SELECT COUNT(*) FROM journal_entries WHERE strftime('%Y-%m-%d', publishedDate / 1000.0 ,'unixepoch') <= strftime('%Y-%m-%d', 'now', 'localtime')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
   * Yields one item per topic with at least one such entry; topics with none are absent rather
   * than reported as 0. The date filter matches countEntries.
   */
  @Override
  public List<JournalTopicCount> getTopicCounts() {
    final String _sql = "SELECT topicId, COUNT(*) as total FROM journal_entries WHERE strftime('%Y-%m-%d', publishedDate / 1000.0 ,'unixepoch') <= strftime('%Y-%m-%d', 'now', 'localtime') GROUP BY topicId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topicId");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final List<JournalTopicCount> _result = new ArrayList<JournalTopicCount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JournalTopicCount _item;
        final int _tmpTopicId;
        _tmpTopicId = _cursor.getInt(_cursorIndexOfTopicId);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item = new JournalTopicCount(_tmpTopicId,_tmpTotal);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same count as countEntries, but as LiveData that reruns whenever journal_entries changes;
   * unlike countEntries it emits null when the row is missing or its value is NULL.
   */
  @Override
  public LiveData<Integer> getEntryCountLive() {
    final String _sql = "SELECT COUNT(*) FROM journal_entries WHERE strftime('%Y-%m-%d', publishedDate / 1000.0 ,'unixepoch') <= strftime('%Y-%m-%d', 'now', 'localtime')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"journal_entries"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every rerun of call() shares this statement, so it is released only when the Callable is
        // finalized, not after each query.
        _statement.release();
      }
    });
  }

  /**
   * Returns every entry newest first with no date filter, so entries dated after today are
   * included here although the counts leave them out.
   */
  @Override
  public List<JournalEntryExport> getEntriesForExport() {
    final String _sql = "SELECT id, publishedDate, title, content FROM journal_entries ORDER BY publishedDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedDate");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final List<JournalEntryExport> _result = new ArrayList<JournalEntryExport>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JournalEntryExport _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Date _tmpPublishedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfPublishedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfPublishedDate);
        }
        _tmpPublishedDate = DateConverter.fromTimestamp(_tmp);
        final String _tmpTitle;
        // getString gives null for a NULL title or content, so exported items may carry null text.
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item = new JournalEntryExport(_tmpId,_tmpPublishedDate,_tmpTitle,_tmpContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the entry with this id along with its images and pin, or null when no row has that id;
   * it reruns when any of the three tables changes.
   */
  @Override
  public LiveData<JournalEntryComplete> getCompleteEntry(int entryId) {
    final String _sql = "SELECT * FROM journal_entries WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, entryId);
    return database.getInvalidationTracker().createLiveData(new String[]{"journal_images","journal_pin","journal_entries"}, true, new Callable<JournalEntryComplete>() {
      @Override
      public JournalEntryComplete call() throws Exception {
        // The entry row and both relation queries run inside one transaction, so all three read
        // the same state of the tables.
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topicId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedDate");
            final int _cursorIndexOfEditedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "editedDate");
            final LongSparseArray<ArrayList<JournalImage>> _collectionImages = new LongSparseArray<ArrayList<JournalImage>>();
            final LongSparseArray<JournalPin> _collectionPin = new LongSparseArray<JournalPin>();
            // First pass registers each entry id: an empty image list to be filled and a null pin
            // slot to be replaced. The query selects by id, yet the loop handles any number of
            // rows.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<JournalImage> _tmpImagesCollection = _collectionImages.get(_tmpKey);
              if (_tmpImagesCollection == null) {
                _tmpImagesCollection = new ArrayList<JournalImage>();
                _collectionImages.put(_tmpKey, _tmpImagesCollection);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _collectionPin.put(_tmpKey_1, null);
            }
            // Rewinds the cursor after the collecting pass before the row is read again.
            _cursor.moveToPosition(-1);
            loadImages(_collectionImages);
            loadPins(_collectionPin);
            final JournalEntryComplete _result;
            if (_cursor.moveToFirst()) {
              final JournalEntry _tmpEntry;
              // The entry becomes null only when all six columns are NULL; any non-null column
              // leads to a JournalEntry.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTopicId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfPublishedDate) && _cursor.isNull(_cursorIndexOfEditedDate))) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpTopicId;
                _tmpTopicId = _cursor.getInt(_cursorIndexOfTopicId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final Date _tmpPublishedDate;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfPublishedDate)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfPublishedDate);
                }
                _tmpPublishedDate = DateConverter.fromTimestamp(_tmp);
                final Date _tmpEditedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfEditedDate)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfEditedDate);
                }
                _tmpEditedDate = DateConverter.fromTimestamp(_tmp_1);
                _tmpEntry = new JournalEntry(_tmpId,_tmpTopicId,_tmpTitle,_tmpContent,_tmpPublishedDate,_tmpEditedDate);
              }  else  {
                _tmpEntry = null;
              }
              final ArrayList<JournalImage> _tmpImagesCollection_1;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              _tmpImagesCollection_1 = _collectionImages.get(_tmpKey_2);
              // Falls back to a new empty list, so the images handed on are never null.
              final ArrayList<JournalImage> _tmpImages = _tmpImagesCollection_1 != null ? _tmpImagesCollection_1 : new ArrayList<JournalImage>();
              final JournalPin _tmpPin;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              // Stays null when the entry has no pin row.
              _tmpPin = _collectionPin.get(_tmpKey_3);
              _result = new JournalEntryComplete(_tmpEntry,_tmpImages,_tmpPin);
            }  else  {
              _result = null;
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts all image rows, with no date filter and whether or not their entry still exists.
   */
  @Override
  public int countImages() {
    final String _sql = "SELECT COUNT(*) FROM journal_images";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
   * Paths come back in no set order, and an id without images yields an empty list.
   */
  @Override
  public List<String> getImagePathsForEntry(int entryId) {
    final String _sql = "SELECT path FROM journal_images WHERE journal_images.entryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, entryId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Six aggregate SELECTs joined by UNION, one per statistic, each yielding one row with a
   * distinct label, so six items result. Word totals count spaces plus one per entry: "a b c" is 5
   * characters, 3 without spaces, so 5 - 3 + 1 = 3 words.
   */
  @Override
  public List<JournalStatisticTotal> getStatisticTotals() {
    // best_week keeps the highest entry count among %W week numbers. best_weekday relies on SQLite
    // taking the bare y.day from the row holding Max(y.total), so its total is a weekday number, 0
    // for Sunday to 6 for Saturday, not a count.
    final String _sql = "SELECT 1 as 'position', 'total_entries' as 'label', 1 as 'isPremium', COUNT(*) as total FROM journal_entries WHERE strftime('%Y-%m-%d', publishedDate / 1000.0 ,'unixepoch') <= strftime('%Y-%m-%d', 'now', 'localtime') UNION SELECT 2 as 'position', 'total_words' as 'label', 1 as 'isPremium', sum(length(content) - length(replace(content, ' ', '')) + 1) as total FROM journal_entries WHERE strftime('%Y-%m-%d', publishedDate / 1000.0 ,'unixepoch') <= strftime('%Y-%m-%d', 'now', 'localtime') UNION SELECT 3 as 'position', 'total_images' as 'label', 1 as 'isPremium', COUNT(*) FROM journal_images, journal_entries WHERE journal_entries.id = journal_images.entryId AND strftime('%Y-%m-%d', journal_entries.publishedDate / 1000.0 ,'unixepoch') <= strftime('%Y-%m-%d', 'now', 'localtime') UNION SELECT 4 as 'position', 'average_words_per_entry' as 'label', 1 as 'isPremium', sum(length(content) - length(replace(content, ' ', '')) + 1) / COUNT(*) as total FROM journal_entries WHERE strftime('%Y-%m-%d', publishedDate / 1000.0 ,'unixepoch') <= strftime('%Y-%m-%d', 'now', 'localtime') UNION SELECT 5 as 'position', 'best_week' as 'label', 0 as 'isPremium', max(y.max) as 'total' FROM (SELECT COUNT(*) as max FROM journal_entries WHERE strftime('%Y-%m-%d', publishedDate / 1000.0 ,'unixepoch') <= strftime('%Y-%m-%d', 'now', 'localtime') GROUP BY strftime('%W', publishedDate / 1000.0,'unixepoch')) y UNION SELECT 6 as 'position', 'best_weekday' as 'label', 0 as 'isPremium', x.total as 'total' FROM (Select y.day as 'total', Max(y.total) FROM (SELECT strftime('%w', publishedDate / 1000.0,'unixepoch') as day, COUNT(*) as total FROM journal_entries WHERE strftime('%Y-%m-%d', publishedDate / 1000.0 ,'unixepoch') <= strftime('%Y-%m-%d', 'now', 'localtime') GROUP BY strftime('%w', publishedDate / 1000.0,'unixepoch')) y)x";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final List<JournalStatisticTotal> _result = new ArrayList<JournalStatisticTotal>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JournalStatisticTotal _item;
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        final boolean _tmpIsPremium;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPremium);
        _tmpIsPremium = _tmp != 0;
        final int _tmpTotal;
        // Every total, the weekday number included, is read as an int; the average arrives already
        // cut by SQL integer division, so 7 words over 2 entries gives 3.
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item = new JournalStatisticTotal(_tmpLabel,_tmpTotal,_tmpIsPremium);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns each distinct publishing day as a DD-MM-YYYY string taken in UTC, limited to days up
   * to today's local date.
   */
  @Override
  public List<String> getEntryDays() {
    final String _sql = "SELECT strftime('%d-%m-%Y', publishedDate / 1000.0 ,'unixepoch') FROM journal_entries WHERE strftime('%Y-%m-%d', publishedDate / 1000.0 ,'unixepoch') <= strftime('%Y-%m-%d', 'now', 'localtime') GROUP BY strftime('%d-%m-%Y', publishedDate / 1000.0,'unixepoch') ORDER BY publishedDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData form of getEntryDays that reruns whenever journal_entries changes.
   */
  @Override
  public LiveData<List<String>> getEntryDaysLive() {
    final String _sql = "SELECT strftime('%d-%m-%Y', publishedDate / 1000.0 ,'unixepoch') FROM journal_entries WHERE strftime('%Y-%m-%d', publishedDate / 1000.0 ,'unixepoch') <= strftime('%Y-%m-%d', 'now', 'localtime') GROUP BY strftime('%d-%m-%Y', publishedDate / 1000.0,'unixepoch') ORDER BY publishedDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"journal_entries"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts entries per topic from start to end, both bounds included by BETWEEN, with no today
   * filter. A null start or end binds NULL and matches nothing, and the range is bound once here,
   * so every rerun keeps the same bounds.
   */
  @Override
  public LiveData<List<JournalEntriesByTopic>> getEntriesByTopicBetween(Date start, Date end) {
    final String _sql = "SELECT topicId, COUNT(*) as entries FROM journal_entries WHERE publishedDate BETWEEN ? AND ? GROUP BY topicId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toTimestamp(start);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = DateConverter.toTimestamp(end);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"journal_entries"}, false, new Callable<List<JournalEntriesByTopic>>() {
      @Override
      public List<JournalEntriesByTopic> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topicId");
          final int _cursorIndexOfEntries = CursorUtil.getColumnIndexOrThrow(_cursor, "entries");
          final List<JournalEntriesByTopic> _result = new ArrayList<JournalEntriesByTopic>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final JournalEntriesByTopic _item;
            final int _tmpTopicId;
            _tmpTopicId = _cursor.getInt(_cursorIndexOfTopicId);
            final int _tmpEntries;
            _tmpEntries = _cursor.getInt(_cursorIndexOfEntries);
            _item = new JournalEntriesByTopic(_tmpTopicId,_tmpEntries);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Adds to the image lists already held in _map, keyed by entry id, every journal_images row
   * whose entryId is one of the keys; nothing is returned, and rows for ids outside the map are
   * skipped.
   */
  public final void loadImages(final LongSparseArray<ArrayList<JournalImage>> _map) {
    if(_map.isEmpty()) {
      return;
    }
    // Query in chunks of 999 keys to stay within SQLite's bound-variable limit.
    if (_map.size() > 999) {
      LongSparseArray<ArrayList<JournalImage>> _tmpInnerMap = new LongSparseArray<ArrayList<JournalImage>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        // Each chunk map holds the very list objects of _map, so images added during the recursive
        // call land in the caller's lists and nothing has to be copied back. Example: 2,500 ids
        // run as chunks of 999, 999 and 502.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if(_tmpIndex == 999) {
          loadImages(_tmpInnerMap);
          _tmpIndex = 0;
          _tmpInnerMap = new LongSparseArray<ArrayList<JournalImage>>(999);
        }
      }
      if(_tmpIndex > 0) {
        loadImages(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`entryId`,`path`,`addedDate`,`editedDate` FROM `journal_images` WHERE `entryId` IN (");
    // The chunking above keeps this at most 999, so the IN list never needs more placeholders than
    // that.
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "entryId");
      // Without an entryId column no row can be matched to a list, so the lists stay as they were;
      // any other missing column falls back to 0 or null per field.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfEntryId = CursorUtil.getColumnIndex(_cursor, "entryId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndex(_cursor, "path");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndex(_cursor, "addedDate");
      final int _cursorIndexOfEditedDate = CursorUtil.getColumnIndex(_cursor, "editedDate");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<JournalImage> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final JournalImage _item_1;
          final int _tmpId;
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = _cursor.getInt(_cursorIndexOfId);
          }
          final int _tmpEntryId;
          if (_cursorIndexOfEntryId == -1) {
            _tmpEntryId = 0;
          } else {
            _tmpEntryId = _cursor.getInt(_cursorIndexOfEntryId);
          }
          final String _tmpPath;
          if (_cursorIndexOfPath == -1) {
            _tmpPath = null;
          } else {
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
          }
          final Date _tmpAddedDate;
          if (_cursorIndexOfAddedDate == -1) {
            _tmpAddedDate = null;
          } else {
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAddedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAddedDate);
            }
            _tmpAddedDate = DateConverter.fromTimestamp(_tmp);
          }
          final Date _tmpEditedDate;
          if (_cursorIndexOfEditedDate == -1) {
            _tmpEditedDate = null;
          } else {
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEditedDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfEditedDate);
            }
            _tmpEditedDate = DateConverter.fromTimestamp(_tmp_1);
          }
          _item_1 = new JournalImage(_tmpId,_tmpEntryId,_tmpPath,_tmpAddedDate,_tmpEditedDate);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Replaces the value for each entry id in _map with that entry's pin from journal_pin; ids
   * without a pin keep their value, null as seeded by getCompleteEntry.
   */
  public final void loadPins(final LongSparseArray<JournalPin> _map) {
    if(_map.isEmpty()) {
      return;
    }
    // Query in chunks of 999 keys and merge each chunk's results back.
    if (_map.size() > 999) {
      LongSparseArray<JournalPin> _tmpInnerMap = new LongSparseArray<JournalPin>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if(_tmpIndex == 999) {
          loadPins(_tmpInnerMap);
          // Unlike image lists, pins are new objects put into the chunk map, so putAll copies them
          // back into _map; without it every pin found in a chunk would be lost.
          _map.putAll(_tmpInnerMap);
          _tmpIndex = 0;
          _tmpInnerMap = new LongSparseArray<JournalPin>(999);
        }
      }
      if(_tmpIndex > 0) {
        loadPins(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`entryId`,`createdAt` FROM `journal_pin` WHERE `entryId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "entryId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfEntryId = CursorUtil.getColumnIndex(_cursor, "entryId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // containsKey is used because each value starts as null, so get could not tell a requested
        // id from an unknown one. If an entry has several pin rows, the one read last overwrites
        // the others.
        if (_map.containsKey(_tmpKey)) {
          final JournalPin _item_1;
          final int _tmpId;
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = _cursor.getInt(_cursorIndexOfId);
          }
          final int _tmpEntryId;
          if (_cursorIndexOfEntryId == -1) {
            _tmpEntryId = 0;
          } else {
            _tmpEntryId = _cursor.getInt(_cursorIndexOfEntryId);
          }
          final Date _tmpCreatedAt;
          if (_cursorIndexOfCreatedAt == -1) {
            _tmpCreatedAt = null;
          } else {
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreatedAt = DateConverter.fromTimestamp(_tmp);
          }
          _item_1 = new JournalPin(_tmpId,_tmpEntryId,_tmpCreatedAt);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
