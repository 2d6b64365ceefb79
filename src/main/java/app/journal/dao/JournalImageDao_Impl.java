/*
 * Maps JournalImage objects to rows of journal_images through three Room adapters built once in
 * the constructor and one shared delete-by-entry statement. Insert, update and delete calls hand
 * the object to the matching adapter, which binds its fields to a prepared statement. upsert is
 * built from insert followed by update, and deleteImagesForEntry removes the image rows of one
 * entry id.
 */
package app.journal.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.converter.DateConverter;

import io.garremex.blooming.data.models.journal.JournalImage;

import java.util.List;

/**
 * Writes journal_images rows. Every public write runs between __db.beginTransaction() and __db.endTransaction(), and __db.setTransactionSuccessful()
 * is reached only when the write did not throw.
 */
public final class JournalImageDao_Impl extends JournalImageDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<JournalImage> __insertionAdapterOfJournalImage;

  public final EntityDeletionOrUpdateAdapter<JournalImage> __deletionAdapterOfJournalImage;

  public final EntityDeletionOrUpdateAdapter<JournalImage> __updateAdapterOfJournalImage;

  public final SharedSQLiteStatement __preparedStmtOfDeleteImagesForEntry;

  public JournalImageDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJournalImage = new EntityInsertionAdapter<JournalImage>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a new image with id 0 gets an id
        // assigned by SQLite; a row that breaks a constraint is skipped instead of throwing.
        return "INSERT OR IGNORE INTO `journal_images` (`id`,`entryId`,`path`,`addedDate`,`editedDate`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, JournalImage value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getEntryId());
        // Binding positions follow the column list in the query: 1 id, 2 entryId, 3 path, 4
        // addedDate, 5 editedDate.
        if (value.getPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPath());
        }
        final Long _tmp;
        // A null Date converts to a null timestamp, which is stored as SQL NULL rather than a
        // number.
        _tmp = DateConverter.toTimestamp(value.getAddedDate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(value.getEditedDate());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_1);
        }
      }
    };
    // Deletion matches by id alone, so the other fields of the passed image have no effect.
    this.__deletionAdapterOfJournalImage = new EntityDeletionOrUpdateAdapter<JournalImage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `journal_images` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, JournalImage value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfJournalImage = new EntityDeletionOrUpdateAdapter<JournalImage>(__db) {
      @Override
      public String createQuery() {
        // Position 6 is the WHERE id; it gets the same getId value as position 1, so an update
        // rewrites the other columns and never moves a row to a new id.
        return "UPDATE OR ABORT `journal_images` SET `id` = ?,`entryId` = ?,`path` = ?,`addedDate` = ?,`editedDate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, JournalImage value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getEntryId());
        if (value.getPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPath());
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getAddedDate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(value.getEditedDate());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_1);
        }
        statement.bindLong(6, value.getId());
      }
    };
    // One compiled statement is shared across calls; acquire hands it out and release returns it
    // for reuse.
    this.__preparedStmtOfDeleteImagesForEntry = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM journal_images WHERE entryId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final JournalImage image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when the insert was skipped.
      long _result = __insertionAdapterOfJournalImage.insertAndReturnId(image);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends JournalImage> images) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per input image, in list order, with -1 for each skipped image.
      List<Long> _result = __insertionAdapterOfJournalImage.insertAndReturnIdsList(images);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final JournalImage image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfJournalImage.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends JournalImage> images) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfJournalImage.handleMultiple(images);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final JournalImage image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows changed, so the total is 0 when no row has that id.
      _total += __updateAdapterOfJournalImage.handle(image);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<? extends JournalImage> images) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // The sum covers all images in the list, so updating three images that each match a row
      // returns 3.
      _total += __updateAdapterOfJournalImage.handleMultiple(images);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long upsert(final JournalImage image) {
    // insert and update each open their own transaction, which nests inside this one, so the pair
    // is committed only when this outer transaction is marked successful. The returned value is
    // insert's result: for an existing image with id 5 the insert gives -1, update then rewrites
    // row 5, and the method returns -1 rather than 5.
    __db.beginTransaction();
    try {
      // insert is ignored on conflict (-1), then the existing row is updated
      long _result = insert(image);
      if (_result == -1L) {
        update(image);
      }
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends JournalImage> images) {
    __db.beginTransaction();
    try {
      // The per-item work in the superclass runs inside this transaction, so all items are
      // committed together.
      super.upsertAll(images);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteImagesForEntry(final int entryId) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction opens; the statement is released only after
    // endTransaction, in the finally block, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImagesForEntry.acquire();
    _stmt.bindLong(1, entryId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteImagesForEntry.release(_stmt);
    }
  }
}
