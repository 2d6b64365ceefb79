/*
 * Maps Memento objects to rows of the mementos table and reads them back. Write methods use
 * adapters built once in the constructor: an insert that skips conflicting ids, a delete by id, an
 * update keyed by id, and a shared delete that filters by language. Each write method wraps its
 * work in its own transaction. upsert tries the insert first and falls back to the update when the
 * insert was skipped. The two reads return LiveData that reruns its query whenever the mementos
 * table changes, rebuilding Memento objects with DateConverter for the publish date and 0/1 for
 * the premium flag.
 */
package app.journal.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.converter.DateConverter;
import io.garremex.blooming.data.models.memento.Memento;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every write method opens and closes its own transaction on the same database. Reads are deferred
 * to LiveData callables that run the query later.
 */
public final class MementoDao_Impl extends MementoDao {
  /**
   * Shared by all adapters and methods; used for every transaction, query and invalidation tracker
   * lookup.
   */
  public final RoomDatabase database;

  /**
   * INSERT OR IGNORE skips a row whose id already exists instead of failing, so callers see -1 for
   * that row rather than an exception.
   */
  public final EntityInsertionAdapter<Memento> insertionAdapter;

  /**
   * Removes the row whose id matches the given memento; the other fields of the memento play no
   * part.
   */
  public final EntityDeletionOrUpdateAdapter<Memento> deletionAdapter;

  /**
   * UPDATE OR ABORT makes a constraint violation abort the statement and throw, instead of
   * silently skipping the row as the insert does.
   */
  public final EntityDeletionOrUpdateAdapter<Memento> updateAdapter;

  /**
   * One compiled statement reused across calls: it is taken with acquire and handed back with
   * release after each use.
   */
  public final SharedSQLiteStatement deleteOtherLanguagesQuery;

  /**
   * Each adapter pairs SQL text with a bind method, and every placeholder position in bind must
   * line up with the column order in its SQL text.
   */
  public MementoDao_Impl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<Memento>(__db) {
      @Override
      public String createQuery() {
        // The twelve placeholders follow the column list in order, so id is 1 and blooms is 12;
        // the bind method below relies on that order.
        return "INSERT OR IGNORE INTO `mementos` (`id`,`order`,`name`,`sublabel`,`icon`,`backgroundColor`,`content`,`dateToPublish`,`isPremium`,`language`,`file`,`blooms`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Memento entity) {
        // A null id is stored as NULL rather than throwing; the same null-to-NULL pattern applies
        // to every nullable String field below.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        // order is a primitive int, so it needs no null check and is always bound as a long.
        statement.bindLong(2, entity.getOrder());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getSublabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSublabel());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIcon());
        }
        if (entity.getBackgroundColor() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getBackgroundColor());
        }
        if (entity.getContent() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getContent());
        }
        final Long _tmp;
        // The date is stored as the Long that DateConverter produces; when that Long is null, the
        // column gets NULL instead.
        _tmp = DateConverter.toTimestamp(entity.getDateToPublish());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp);
        }
        final int _tmp_1;
        // Booleans are stored as integers, true as 1 and false as 0; the readers turn any nonzero
        // value back into true.
        _tmp_1 = entity.isPremium() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.getLanguage() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getLanguage());
        }
        if (entity.getFile() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getFile());
        }
        if (entity.getBlooms() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getBlooms());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Memento>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `mementos` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Memento entity) {
        // Only the id is bound, so a memento whose id matches no row deletes nothing and raises no
        // error.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Memento>(__db) {
      @Override
      public String createQuery() {
        // id appears twice, once in SET and once in WHERE, so the statement has 13 placeholders
        // rather than 12.
        return "UPDATE OR ABORT `mementos` SET `id` = ?,`order` = ?,`name` = ?,`sublabel` = ?,`icon` = ?,`backgroundColor` = ?,`content` = ?,`dateToPublish` = ?,`isPremium` = ?,`language` = ?,`file` = ?,`blooms` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Memento entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getOrder());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getSublabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSublabel());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIcon());
        }
        if (entity.getBackgroundColor() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getBackgroundColor());
        }
        if (entity.getContent() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getContent());
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(entity.getDateToPublish());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = entity.isPremium() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.getLanguage() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getLanguage());
        }
        if (entity.getFile() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getFile());
        }
        if (entity.getBlooms() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getBlooms());
        }
        // Binds the WHERE key. For a memento with id "a", positions 1 and 13 both get "a", so the
        // row keeps its key while every other column is overwritten.
        if (entity.getId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getId());
        }
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM mementos";
        return query;
      }
    };
    this.deleteOtherLanguagesQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Used only through deleteOtherLanguagesQuery, which binds the single placeholder to the
        // language to keep.
        final String query = "DELETE FROM mementos WHERE language != ?";
        return query;
      }
    };
  }

  @Override
  public void delete(final Memento memento) {
    // Guards against running this blocking write from inside a suspending transaction on another
    // thread, where Room throws instead.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle reports how many rows were deleted, but this method discards that count.
      this.deletionAdapter.handle(memento);
      // Must come before endTransaction; without it, endTransaction rolls the delete back.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public long insert(final Memento memento) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Gives the new row id, or -1 when INSERT OR IGNORE skipped the row because its id already
      // exists.
      long _result = this.insertionAdapter.insertAndReturnId(memento);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends Memento> mementos) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Gives one id per input, in input order, with -1 for each skipped row. Because it is one
      // transaction, an exception part way through rolls back the whole batch.
      List<Long> _result = this.insertionAdapter.insertAndReturnIdsList(mementos);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public long upsert(final Memento memento) {
    // The outer transaction makes insert and update commit or roll back together. Their own begin
    // and end calls nest inside it, and Android's SQLite rolls back the whole outer transaction if
    // any nested one ends without success.
    this.database.beginTransaction();
    try {
      long _result = insert(memento);
      // The insert is ignored on conflict, so the existing row gets updated instead.
      if (_result == -1L) {
        update(memento);
      }
      this.database.setTransactionSuccessful();
      // Returns the insert's result, so a new memento yields its row id. An existing one yields
      // -1, even though its row was updated.
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends Memento> mementos) {
    this.database.beginTransaction();
    try {
      // Runs the parent class's upsertAll inside this one transaction, so rows it writes through
      // the nested calls commit or roll back together.
      super.upsertAll(mementos);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int update(final Memento memento) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      int _total = 0;
      // Gives the number of rows changed, which is 0 when no row has this memento's id.
      _total += this.updateAdapter.handle(memento);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<? extends Memento> mementos) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the update once per memento and sums the changed rows. For three
      // mementos where only two ids exist, the total is 2.
      _total += this.updateAdapter.handleMultiple(mementos);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int deleteMementosOfOtherLanguages(final String language) {
    this.database.assertNotSuspendingTransaction();
    // The statement is taken and bound before the transaction opens. release in the finally block
    // returns it to the shared slot even when the delete throws.
    final SupportSQLiteStatement statement = this.deleteOtherLanguagesQuery.acquire();
    statement.bindString(1, language);
    this.database.beginTransaction();
    int _result;
    try {
      // The result comes from executing the statement held in deleteOtherLanguagesQuery. Its SQL is
      // the DELETE shown in the constructor, not a SELECT.
      _result = statement.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Released after endTransaction so the shared statement is free for the next call, whether
      // the delete succeeded or failed.
      this.deleteOtherLanguagesQuery.release(statement);
    }
    return _result;
  }

  @Override
  public LiveData<Memento> getMementoById(final String id) {
    // Only the first matching row is used, so a duplicate id in the table would not cause an
    // error.
    final String _sql = "SELECT * FROM mementos WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    // The callable reruns every time the mementos table is invalidated by a write. false means the
    // query is not wrapped in a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[] {"mementos"}, false, new Callable<Memento>() {
      @Override
      public Memento call() {
        // The cursor is closed in finally, so a failure while mapping a row does not leak it.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are found by name, so the mapping survives column reordering in the table. A
          // missing column throws instead of yielding a default value.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSublabel = CursorUtil.getColumnIndexOrThrow(_cursor, "sublabel");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDateToPublish = CursorUtil.getColumnIndexOrThrow(_cursor, "dateToPublish");
          final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfBlooms = CursorUtil.getColumnIndexOrThrow(_cursor, "blooms");
          final Memento _result;
          // An empty result makes the LiveData emit null, so observers must handle a missing
          // memento.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpSublabel;
            _tmpSublabel = _cursor.getString(_cursorIndexOfSublabel);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final String _tmpBackgroundColor;
            _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final Long _tmpDateToPublish;
            // Checks for NULL first because getLong would read a NULL cell as 0, which
            // DateConverter would then turn into a real date.
            if (_cursor.isNull(_cursorIndexOfDateToPublish)) {
              _tmpDateToPublish = null;
            } else {
              _tmpDateToPublish = _cursor.getLong(_cursorIndexOfDateToPublish);
            }
            final Date _tmpDateToPublish_1;
            _tmpDateToPublish_1 = DateConverter.fromTimestamp(_tmpDateToPublish);
            final boolean _tmpIsPremium;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPremium);
            // Any nonzero stored value counts as premium, matching the 1 written for true.
            _tmpIsPremium = _tmp != 0;
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpFile;
            _tmpFile = _cursor.getString(_cursorIndexOfFile);
            final String _tmpBlooms;
            _tmpBlooms = _cursor.getString(_cursorIndexOfBlooms);
            _result = new Memento(_tmpId,_tmpOrder,_tmpName,_tmpSublabel,_tmpIcon,_tmpBackgroundColor,_tmpContent,_tmpDateToPublish_1,_tmpIsPremium,_tmpLanguage,_tmpFile,_tmpBlooms);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query object once the callable is garbage-collected. The query stays
        // bound for every rerun until then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Memento>> getMementosFromDate(final Date from) {
    // The results are sorted newest first by publish date. Rows with a NULL dateToPublish never
    // satisfy `<=` and are always left out.
    final String _sql = "SELECT * FROM mementos WHERE dateToPublish <= ? ORDER BY dateToPublish DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    // A null from the converter binds NULL, and dateToPublish <= NULL is never true, so the
    // LiveData then emits an empty list.
    _tmp = DateConverter.toTimestamp(from);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    return this.database.getInvalidationTracker().createLiveData(new String[] {"mementos"}, false, new Callable<List<Memento>>() {
      @Override
      public List<Memento> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSublabel = CursorUtil.getColumnIndexOrThrow(_cursor, "sublabel");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDateToPublish = CursorUtil.getColumnIndexOrThrow(_cursor, "dateToPublish");
          final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfBlooms = CursorUtil.getColumnIndexOrThrow(_cursor, "blooms");
          // Sized to the row count up front so the list does not grow while it fills.
          final List<Memento> _result = new ArrayList<Memento>(_cursor.getCount());
          // Rows are added in cursor order, so the list keeps the newest-first order from the
          // query.
          while(_cursor.moveToNext()) {
            final Memento _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpSublabel;
            _tmpSublabel = _cursor.getString(_cursorIndexOfSublabel);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final String _tmpBackgroundColor;
            _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final Date _tmpDateToPublish;
            final Long _tmp;
            // Same NULL guard as in getMementoById: without it a missing date would come back as
            // the converter's reading of 0.
            if (_cursor.isNull(_cursorIndexOfDateToPublish)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateToPublish);
            }
            _tmpDateToPublish = DateConverter.fromTimestamp(_tmp);
            final boolean _tmpIsPremium;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPremium);
            _tmpIsPremium = _tmp_1 != 0;
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpFile;
            _tmpFile = _cursor.getString(_cursorIndexOfFile);
            final String _tmpBlooms;
            _tmpBlooms = _cursor.getString(_cursorIndexOfBlooms);
            _item = new Memento(_tmpId,_tmpOrder,_tmpName,_tmpSublabel,_tmpIcon,_tmpBackgroundColor,_tmpContent,_tmpDateToPublish,_tmpIsPremium,_tmpLanguage,_tmpFile,_tmpBlooms);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Releases the pooled query only when the callable is collected, so the bound date stays
        // in place for every rerun.
        _statement.release();
      }
    });
  }
}
