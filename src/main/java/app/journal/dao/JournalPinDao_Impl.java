/*
 * Writes journal_pin rows and reads pinned journal entries with their images and pin attached. The
 * write methods follow the same pattern as the image DAO: one adapter per statement kind, each
 * call wrapped in a transaction. getPinnedEntries returns LiveData whose callable reruns the join
 * of entries and pins. It gathers entry ids in a first cursor pass, lets loadImages and loadPins
 * fill id-keyed maps with batched IN queries, then builds the results in a second pass.
 */
package app.journal.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.converter.DateConverter;

import io.garremex.blooming.data.models.journal.JournalEntry;
import io.garremex.blooming.data.models.journal.JournalEntryComplete;
import io.garremex.blooming.data.models.journal.JournalImage;
import io.garremex.blooming.data.models.journal.JournalPin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapters are created once per DAO and bound to the same RoomDatabase held in __db, so every
 * write and read goes through that one database.
 */
public final class JournalPinDao_Impl extends JournalPinDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<JournalPin> __insertionAdapterOfJournalPin;

  public final EntityDeletionOrUpdateAdapter<JournalPin> __deletionAdapterOfJournalPin;

  public final EntityDeletionOrUpdateAdapter<JournalPin> __updateAdapterOfJournalPin;

  public JournalPinDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJournalPin = new EntityInsertionAdapter<JournalPin>(__db) {
      @Override
      public String createQuery() {
        // A pin with id 0 gets an id assigned by SQLite through nullif, and a conflicting row is
        // skipped; insert then returns -1.
        return "INSERT OR IGNORE INTO `journal_pin` (`id`,`entryId`,`createdAt`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, JournalPin value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getEntryId());
        final Long _tmp;
        // The pin's creation date is stored as a timestamp, or NULL when the date is null.
        _tmp = DateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfJournalPin = new EntityDeletionOrUpdateAdapter<JournalPin>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `journal_pin` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, JournalPin value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfJournalPin = new EntityDeletionOrUpdateAdapter<JournalPin>(__db) {
      @Override
      public String createQuery() {
        // Position 4 is the WHERE id and gets the same id as position 1, so the update rewrites
        // entryId and createdAt of the pin with that id.
        return "UPDATE OR ABORT `journal_pin` SET `id` = ?,`entryId` = ?,`createdAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, JournalPin value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getEntryId());
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
        statement.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public long insert(final JournalPin pin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfJournalPin.insertAndReturnId(pin);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends JournalPin> pins) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per pin in list order, with -1 for each pin that was skipped.
      List<Long> _result = __insertionAdapterOfJournalPin.insertAndReturnIdsList(pins);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final JournalPin pin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfJournalPin.handle(pin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final JournalPin pin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // 0 means no pin row has that id.
      _total += __updateAdapterOfJournalPin.handle(pin);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<? extends JournalPin> pins) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfJournalPin.handleMultiple(pins);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long upsert(final JournalPin pin) {
    // The nested insert and update commit only together with this outer transaction. The result is
    // -1 whenever the pin already existed, not the existing row's id.
    __db.beginTransaction();
    try {
      // insert is ignored on conflict (-1), then the existing row is updated
      long _result = insert(pin);
      if (_result == -1L) {
        update(pin);
      }
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends JournalPin> pins) {
    __db.beginTransaction();
    try {
      // The per-item work in the superclass shares this single transaction.
      super.upsertAll(pins);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<JournalEntryComplete>> getPinnedEntries() {
    // Each pin row joined to its entry yields one result row, newest createdAt first; an entry
    // with two pin rows would appear twice.
    final String _sql = "SELECT journal_entries.* FROM journal_entries, journal_pin WHERE journal_entries.id = journal_pin.entryId ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData reruns the callable when any of the three tables changes. Images are listed
    // because the result carries each entry's images.
    return __db.getInvalidationTracker().createLiveData(new String[]{"journal_images","journal_pin","journal_entries"}, true, new Callable<List<JournalEntryComplete>>() {
      @Override
      public List<JournalEntryComplete> call() throws Exception {
        __db.beginTransaction();
        try {
          // The entry query and both relationship fetches all run inside the same
          // __db.beginTransaction()/__db.endTransaction() pair.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topicId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedDate");
            final int _cursorIndexOfEditedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "editedDate");
            final LongSparseArray<ArrayList<JournalImage>> _collectionEntryImages = new LongSparseArray<ArrayList<JournalImage>>();
            final LongSparseArray<JournalPin> _collectionPin = new LongSparseArray<JournalPin>();
            // First pass: every entry id becomes a key in both maps, with an empty image list and
            // a null pin placeholder.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<JournalImage> _tmpImagesCollection = _collectionEntryImages.get(_tmpKey);
              if (_tmpImagesCollection == null) {
                _tmpImagesCollection = new ArrayList<JournalImage>();
                _collectionEntryImages.put(_tmpKey, _tmpImagesCollection);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _collectionPin.put(_tmpKey_1, null);
            }
            // Rewinds to before the first row so the second pass starts at the first row again;
            // without this it would yield no items.
            _cursor.moveToPosition(-1);
            // Both loads must run before the second pass, which only looks relations up in the
            // maps.
            loadImages(_collectionEntryImages);
            loadPins(_collectionPin);
            final List<JournalEntryComplete> _result = new ArrayList<JournalEntryComplete>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final JournalEntryComplete _item;
              final JournalEntry _tmpEntry;
              // The entry is null only when all six entry columns are NULL.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTopicId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfPublishedDate) && _cursor.isNull(_cursorIndexOfEditedDate))) {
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
              ArrayList<JournalImage> _tmpImagesCollection_1;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              _tmpImagesCollection_1 = _collectionEntryImages.get(_tmpKey_2);
              // An empty list stands in when no list is found for the id, so no item carries a
              // null image list.
              if (_tmpImagesCollection_1 == null) {
                _tmpImagesCollection_1 = new ArrayList<JournalImage>();
              }
              final JournalPin _tmpPin;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              // Null when loadPins found no pin for this entry id.
              _tmpPin = _collectionPin.get(_tmpKey_3);
              _item = new JournalEntryComplete(_tmpEntry,_tmpImagesCollection_1,_tmpPin);
              _result.add(_item);
            }
            // Marked successful only after every row is built; an exception before this point
            // rolls the transaction back when endTransaction runs.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int countPins() {
    final String _sql = "SELECT COUNT(*) FROM journal_pin";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs outside a transaction; the query and cursor are both released in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row, so the 0 fallback covers only a cursor with no rows.
      if (_cursor.moveToFirst()) {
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
   * Appends to each entry's image list the journal_images rows whose entryId matches a key of
   * _map. The lists are filled in place, so callers read the results from the map they passed in.
   */
  public final void loadImages(
      final LongSparseArray<ArrayList<JournalImage>> _map) {
    // An empty map needs no query, and this also avoids building an IN clause with no
    // placeholders.
    if (_map.isEmpty()) {
      return;
    }
    // Keeps each query within SQLite's default limit of 999 bound parameters. For 2500 keys the
    // loop runs batches of 999, 999 and 502.
    if (_map.size() > 999) {
      LongSparseArray<ArrayList<JournalImage>> _tmpInnerMap = new LongSparseArray<ArrayList<JournalImage>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The inner map holds the same list objects as _map, so rows the recursive call adds show
        // up in _map without any copying back.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadImages(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<JournalImage>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial batch; with exactly 1998 keys this is skipped, because the second
      // full batch already went out inside the loop.
      if(_tmpIndex > 0) {
        loadImages(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`entryId`,`path`,`addedDate`,`editedDate` FROM `journal_images` WHERE `entryId` IN (");
    final int _inputSize = _map.size();
    // Adds one comma-separated placeholder per key, so three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding starts at index 1 and follows key order, matching the placeholders one for one.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "entryId");
      // If the result has no entryId column, no rows can be matched to keys, so the lists stay as
      // they were.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfEntryId = CursorUtil.getColumnIndex(_cursor, "entryId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndex(_cursor, "path");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndex(_cursor, "addedDate");
      final int _cursorIndexOfEditedDate = CursorUtil.getColumnIndex(_cursor, "editedDate");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<JournalImage> _tmpRelation = _map.get(_tmpKey);
        // Rows whose entryId is not a key are skipped.
        if (_tmpRelation != null) {
          final JournalImage _item_1;
          final int _tmpId;
          // A column missing from the result falls back to 0 for numbers and null for the path and
          // dates instead of throwing.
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
   * Replaces each key's null placeholder in _map with the pin row whose entryId equals that key.
   * Keys with no matching row keep their null value.
   */
  public final void loadPins(
      final LongSparseArray<JournalPin> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Batches keys in groups of 999 to stay within SQLite's parameter limit, for example 1200 keys
    // as 999 then 201.
    if (_map.size() > 999) {
      LongSparseArray<JournalPin> _tmpInnerMap = new LongSparseArray<JournalPin>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Only the keys are copied, with null values; unlike the image lists, found pins are new
        // objects, so each batch's results must be copied back into _map.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadPins(_tmpInnerMap);
          // Without this putAll the pins found for the batch would stay in the discarded inner map
          // and every key in _map would remain null.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<JournalPin>(999);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        loadPins(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    // Selects every pin column for the requested entry ids in one IN query.
    _stringBuilder.append("SELECT `id`,`entryId`,`createdAt` FROM `journal_pin` WHERE `entryId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The query runs on __db without opening a transaction of its own.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "entryId");
      // If the result has no entryId column, every key keeps its null value.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfEntryId = CursorUtil.getColumnIndex(_cursor, "entryId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // containsKey is used because every value is still the null placeholder, so a get would
        // return null for requested keys as well as for others.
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
          // A missing createdAt column gives a null date; a present but NULL value also becomes
          // null through the converter.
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
          // When two pin rows share an entryId, the later row read overwrites the earlier one, so
          // each key ends with at most one pin.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
