package app.journal.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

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
 * Reads and writes journal_pin rows, and loads pinned journal entries with their images and pin
 * attached.
 */
public final class JournalPinDao2 extends JournalFilterSpecification {
  public final j.w.j_2 __db;

  public final j.w.c_2<JournalPin> __insertionAdapterOfJournalPin;

  public final j.w.b<JournalPin> __deletionAdapterOfJournalPin;

  public final j.w.b<JournalPin> __updateAdapterOfJournalPin;

  public JournalPinDao2(final j.w.j_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfJournalPin = new j.w.c_2<JournalPin>(__db) {
      @Override
      public String b() {
        // Same rules as journal images: OR IGNORE keeps an existing row on conflict, and nullif
        // maps an id of 0 to NULL.
        return "INSERT OR IGNORE INTO `journal_pin` (`id`,`entryId`,`createdAt`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void d(j.y.a.f.f statement, JournalPin value) {
        statement.f.bindLong(1, value.getId());
        statement.f.bindLong(2, value.getEntryId());
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          statement.f.bindNull(3);
        } else {
          statement.f.bindLong(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfJournalPin = new j.w.b<JournalPin>(__db) {
      @Override
      public String b() {
        return "DELETE FROM `journal_pin` WHERE `id` = ?";
      }

      @Override
      public void d(j.y.a.f.f statement, JournalPin value) {
        statement.f.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfJournalPin = new j.w.b<JournalPin>(__db) {
      @Override
      public String b() {
        // The id is set from and matched against the same getId, so a pin keeps its id. Bind 4 is
        // the WHERE id.
        return "UPDATE OR ABORT `journal_pin` SET `id` = ?,`entryId` = ?,`createdAt` = ? WHERE `id` = ?";
      }

      @Override
      public void d(j.y.a.f.f statement, JournalPin value) {
        statement.f.bindLong(1, value.getId());
        statement.f.bindLong(2, value.getEntryId());
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          statement.f.bindNull(3);
        } else {
          statement.f.bindLong(3, _tmp);
        }
        statement.f.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public long insert(final JournalPin pin) {
    __db.b();
    __db.c();
    try {
      long _result = __insertionAdapterOfJournalPin.f(pin);
      __db.l();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends JournalPin> pins) {
    __db.b();
    __db.c();
    try {
      List<Long> _result = __insertionAdapterOfJournalPin.g(pins);
      __db.l();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public void delete(final JournalPin pin) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfJournalPin.e(pin);
      __db.l();
    } finally {
      __db.g();
    }
  }

  @Override
  public int update(final JournalPin pin) {
    __db.b();
    __db.c();
    try {
      int _total = 0;
      _total += __updateAdapterOfJournalPin.e(pin);
      __db.l();
      return _total;
    } finally {
      __db.g();
    }
  }

  @Override
  public int updateAll(final List<? extends JournalPin> pins) {
    __db.b();
    __db.c();
    try {
      int _total = 0;
      _total += __updateAdapterOfJournalPin.f(pins);
      __db.l();
      return _total;
    } finally {
      __db.g();
    }
  }

  @Override
  public long upsert(final JournalPin pin) {
    __db.c();
    try {
      // insert is ignored on conflict (-1), then the existing row is updated
      long _result = insert(pin);
      // This returns insert's result, so callers get -1 rather than an id when an existing row was
      // updated.
      if (_result == -1L) {
        update(pin);
      }
      __db.l();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public void upsertAll(final List<? extends JournalPin> pins) {
    __db.c();
    try {
      super.upsertAll(pins);
      __db.l();
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<List<JournalEntryComplete>> getPinnedEntries() {
    // Only entries that have a pin row are returned, in descending createdAt. The join leaves out
    // entries without a pin.
    final String _sql = "SELECT journal_entries.* FROM journal_entries, journal_pin WHERE journal_entries.id = journal_pin.entryId ORDER BY createdAt DESC";
    final j.w.l_2 _statement = j.w.l_2.c(_sql, 0);
    // The table list includes journal_images, which this SQL never reads, because the image fetch
    // below does.
    return __db.e.b(new String[]{"journal_images","journal_pin","journal_entries"}, true, new Callable<List<JournalEntryComplete>>() {
      @Override
      public List<JournalEntryComplete> call() throws Exception {
        __db.c();
        try {
          // The entry query and both relationship fetches all run inside the same
          // __db.c()/__db.g() pair.
          final Cursor _cursor = j.w.s.b.b(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = j.u.n_2.G(_cursor, "id");
            final int _cursorIndexOfTopicId = j.u.n_2.G(_cursor, "topicId");
            final int _cursorIndexOfTitle = j.u.n_2.G(_cursor, "title");
            final int _cursorIndexOfContent = j.u.n_2.G(_cursor, "content");
            final int _cursorIndexOfPublishedDate = j.u.n_2.G(_cursor, "publishedDate");
            final int _cursorIndexOfEditedDate = j.u.n_2.G(_cursor, "editedDate");
            final j.g.e<ArrayList<JournalImage>> _collectionEntryImages = new j.g.e<ArrayList<JournalImage>>();
            final j.g.e<JournalPin> _collectionPin = new j.g.e<JournalPin>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<JournalImage> _tmpImagesCollection = (ArrayList<JournalImage>) _collectionEntryImages.g(_tmpKey);
              if (_tmpImagesCollection == null) {
                _tmpImagesCollection = new ArrayList<JournalImage>();
                _collectionEntryImages.k(_tmpKey, _tmpImagesCollection);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _collectionPin.k(_tmpKey_1, null);
            }
            // Rewinds so the second pass starts again at the first row. Without it, the result
            // would be empty.
            _cursor.moveToPosition(-1);
            __fetchRelationshipjournalImagesAsorgBlooming2DataModelsJournalJournalImage(_collectionEntryImages);
            __fetchRelationshipjournalPinAsorgBlooming2DataModelsJournalJournalPin(_collectionPin);
            final List<JournalEntryComplete> _result = new ArrayList<JournalEntryComplete>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final JournalEntryComplete _item;
              final JournalEntry _tmpEntry;
              // The entry is null only when all six columns are NULL.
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
              _tmpImagesCollection_1 = _collectionEntryImages.g(_tmpKey_2);
              // Entries with no images get an empty list, never null.
              if (_tmpImagesCollection_1 == null) {
                _tmpImagesCollection_1 = new ArrayList<JournalImage>();
              }
              final JournalPin _tmpPin;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              _tmpPin = _collectionPin.g(_tmpKey_3);
              _item = new JournalEntryComplete(_tmpEntry,_tmpImagesCollection_1,_tmpPin);
              _result.add(_item);
            }
            // Reached only after every row is built. An exception skips it and goes straight to
            // the finally blocks.
            __db.l();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.g();
        }
      }

      @Override
      public void finalize() {
        _statement.l();
      }
    });
  }

  @Override
  public int countPins() {
    final String _sql = "SELECT COUNT(*) FROM journal_pin";
    final j.w.l_2 _statement = j.w.l_2.c(_sql, 0);
    __db.b();
    final Cursor _cursor = j.w.s.b.b(__db, _statement, false, null);
    try {
      final int _result;
      // An empty cursor yields 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.l();
    }
  }

  /**
   * Fills each entry's image list from journal_images for every key in _map, using at most 999
   * keys per query.
   */
  public final void __fetchRelationshipjournalImagesAsorgBlooming2DataModelsJournalJournalImage(
      final j.g.e<ArrayList<JournalImage>> _map) {
    // An empty map runs no query at all.
    if (_map.i()) {
      return;
    }
    // Each key needs one bound parameter, so larger maps are split into chunks of 999, each
    // fetched by a recursive call. For example, 2500 keys run as 999, 999 and 502.
    if (_map.n() > 999) {
      j.g.e<ArrayList<JournalImage>> _tmpInnerMap = new j.g.e<ArrayList<JournalImage>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.n();
      while (_mapIndex < _limit) {
        _tmpInnerMap.k(_map.j(_mapIndex), _map.o(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipjournalImagesAsorgBlooming2DataModelsJournalJournalImage(_tmpInnerMap);
          _tmpInnerMap = new j.g.e<ArrayList<JournalImage>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk. With an exact multiple such as 1998 keys, the counter is 0
      // here and no extra call is made.
      if(_tmpIndex > 0) {
        __fetchRelationshipjournalImagesAsorgBlooming2DataModelsJournalJournalImage(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`entryId`,`path`,`addedDate`,`editedDate` FROM `journal_images` WHERE `entryId` IN (");
    final int _inputSize = _map.n();
    j.w.s.c_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final j.w.l_2 _stmt = j.w.l_2.c(_sql, _argCount);
    // Arguments are bound from position 1, one per key, in map order.
    int _argIndex = 1;
    for (int i = 0; i < _map.n(); i++) {
      final long _item = _map.j(i);
      _stmt.g(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = j.w.s.b.b(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = j.u.n_2.F(_cursor, "entryId");
      // Without an entryId column no row can be matched to an entry, so every list is left as it
      // is.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = j.u.n_2.F(_cursor, "id");
      final int _cursorIndexOfEntryId = j.u.n_2.F(_cursor, "entryId");
      final int _cursorIndexOfPath = j.u.n_2.F(_cursor, "path");
      final int _cursorIndexOfAddedDate = j.u.n_2.F(_cursor, "addedDate");
      final int _cursorIndexOfEditedDate = j.u.n_2.F(_cursor, "editedDate");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<JournalImage> _tmpRelation = _map.g(_tmpKey);
        // Rows for entry ids not in _map are skipped.
        if (_tmpRelation != null) {
          final JournalImage _item_1;
          final int _tmpId;
          // A column absent from the result falls back to 0 or null instead of failing.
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
          // Several images of one entry accumulate in the order the cursor returns them.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Pin counterpart of the image fetch: it looks up journal_pin rows for every key in _map, using
   * the same 999-key chunking.
   */
  public final void __fetchRelationshipjournalPinAsorgBlooming2DataModelsJournalJournalPin(
      final j.g.e<JournalPin> _map) {
    if (_map.i()) {
      return;
    }
    if (_map.n() > 999) {
      j.g.e<JournalPin> _tmpInnerMap = new j.g.e<JournalPin>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.n();
      while (_mapIndex < _limit) {
        // The chunk is seeded with nulls, not with _map's values.
        _tmpInnerMap.k(_map.j(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipjournalPinAsorgBlooming2DataModelsJournalJournalPin(_tmpInnerMap);
          // The recursive call writes the pins it finds into _tmpInnerMap only, not into _map.
          _map.l(_tmpInnerMap);
          _tmpInnerMap = new j.g.e<JournalPin>(999);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipjournalPinAsorgBlooming2DataModelsJournalJournalPin(_tmpInnerMap);
        _map.l(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`entryId`,`createdAt` FROM `journal_pin` WHERE `entryId` IN (");
    final int _inputSize = _map.n();
    j.w.s.c_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final j.w.l_2 _stmt = j.w.l_2.c(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.n(); i++) {
      final long _item = _map.j(i);
      _stmt.g(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = j.w.s.b.b(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = j.u.n_2.F(_cursor, "entryId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = j.u.n_2.F(_cursor, "id");
      final int _cursorIndexOfEntryId = j.u.n_2.F(_cursor, "entryId");
      final int _cursorIndexOfCreatedAt = j.u.n_2.F(_cursor, "createdAt");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only keys that were asked for are filled; rows for other entry ids are skipped.
        if (_map.e(_tmpKey)) {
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
          _map.k(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
