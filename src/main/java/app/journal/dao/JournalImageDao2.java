package app.journal.dao;

import app.data.converter.DateConverter;

import io.garremex.blooming.data.models.journal.JournalImage;

import java.util.List;

/**
 * Writes journal_images rows. Every public write runs between __db.c() and __db.g(), and __db.l()
 * is reached only when the write did not throw.
 */
public final class JournalImageDao2 extends ImageAdapter {
  public final j.w.j_2 __db;

  public final j.w.c_2<JournalImage> __insertionAdapterOfJournalImage;

  public final j.w.b<JournalImage> __deletionAdapterOfJournalImage;

  public final j.w.b<JournalImage> __updateAdapterOfJournalImage;

  public final j.w.o_2 __preparedStmtOfDeleteImagesForEntry;

  public JournalImageDao2(final j.w.j_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfJournalImage = new j.w.c_2<JournalImage>(__db) {
      @Override
      public String b() {
        // OR IGNORE leaves an existing row untouched on conflict, which upsert relies on. nullif
        // turns an id of 0 into NULL, so a new image can be passed with id 0; any other id is
        // written as given.
        return "INSERT OR IGNORE INTO `journal_images` (`id`,`entryId`,`path`,`addedDate`,`editedDate`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void d(j.y.a.f.f statement, JournalImage value) {
        // Bind positions 1 to 5 follow the column order in the INSERT text, so reordering one
        // means reordering the other.
        statement.f.bindLong(1, value.getId());
        statement.f.bindLong(2, value.getEntryId());
        if (value.getPath() == null) {
          statement.f.bindNull(3);
        } else {
          statement.f.bindString(3, value.getPath());
        }
        final Long _tmp;
        // A null date is bound as NULL rather than converted to a timestamp.
        _tmp = DateConverter.toTimestamp(value.getAddedDate());
        if (_tmp == null) {
          statement.f.bindNull(4);
        } else {
          statement.f.bindLong(4, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(value.getEditedDate());
        if (_tmp_1 == null) {
          statement.f.bindNull(5);
        } else {
          statement.f.bindLong(5, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfJournalImage = new j.w.b<JournalImage>(__db) {
      @Override
      public String b() {
        return "DELETE FROM `journal_images` WHERE `id` = ?";
      }

      @Override
      public void d(j.y.a.f.f statement, JournalImage value) {
        statement.f.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfJournalImage = new j.w.b<JournalImage>(__db) {
      @Override
      public String b() {
        // The id is bound twice, once as the new value and once in WHERE, both from getId, so an
        // update never moves a row to another id.
        return "UPDATE OR ABORT `journal_images` SET `id` = ?,`entryId` = ?,`path` = ?,`addedDate` = ?,`editedDate` = ? WHERE `id` = ?";
      }

      @Override
      public void d(j.y.a.f.f statement, JournalImage value) {
        statement.f.bindLong(1, value.getId());
        statement.f.bindLong(2, value.getEntryId());
        if (value.getPath() == null) {
          statement.f.bindNull(3);
        } else {
          statement.f.bindString(3, value.getPath());
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getAddedDate());
        if (_tmp == null) {
          statement.f.bindNull(4);
        } else {
          statement.f.bindLong(4, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(value.getEditedDate());
        if (_tmp_1 == null) {
          statement.f.bindNull(5);
        } else {
          statement.f.bindLong(5, _tmp_1);
        }
        // Position 6 is the WHERE id and must stay the last bind.
        statement.f.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteImagesForEntry = new j.w.o_2(__db) {
      @Override
      public String b() {
        final String _query = "DELETE FROM journal_images WHERE entryId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final JournalImage image) {
    __db.b();
    __db.c();
    try {
      long _result = __insertionAdapterOfJournalImage.f(image);
      __db.l();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends JournalImage> images) {
    __db.b();
    __db.c();
    try {
      List<Long> _result = __insertionAdapterOfJournalImage.g(images);
      __db.l();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public void delete(final JournalImage image) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfJournalImage.e(image);
      __db.l();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteAll(final List<? extends JournalImage> images) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfJournalImage.f(images);
      __db.l();
    } finally {
      __db.g();
    }
  }

  @Override
  public int update(final JournalImage image) {
    __db.b();
    __db.c();
    try {
      int _total = 0;
      _total += __updateAdapterOfJournalImage.e(image);
      __db.l();
      return _total;
    } finally {
      __db.g();
    }
  }

  @Override
  public int updateAll(final List<? extends JournalImage> images) {
    __db.b();
    __db.c();
    try {
      int _total = 0;
      _total += __updateAdapterOfJournalImage.f(images);
      __db.l();
      return _total;
    } finally {
      __db.g();
    }
  }

  /**
   * This returns insert's result, so callers get -1 rather than an id when an existing row was
   * updated instead.
   */
  @Override
  public long upsert(final JournalImage image) {
    __db.c();
    try {
      // insert is ignored on conflict (-1), then the existing row is updated
      long _result = insert(image);
      if (_result == -1L) {
        update(image);
      }
      __db.l();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public void upsertAll(final List<? extends JournalImage> images) {
    __db.c();
    try {
      super.upsertAll(images);
      __db.l();
    } finally {
      __db.g();
    }
  }

  /**
   * Removes every image of one entry. The entry id is bound before the try.
   */
  @Override
  public void deleteImagesForEntry(final int entryId) {
    __db.b();
    final j.y.a.f.f _stmt = __preparedStmtOfDeleteImagesForEntry.a();
    _stmt.f.bindLong(1, entryId);
    __db.c();
    try {
      _stmt.b();
      __db.l();
    } finally {
      __db.g();
      // This runs in finally, so the shared statement is handed back even when the delete throws.
      final j.w.o_2 _sharedStatement = __preparedStmtOfDeleteImagesForEntry;
      // hand the shared statement back so it can be acquired again
      if (_stmt == _sharedStatement.c_4) {
        _sharedStatement.a_4.set(false);
      }
    }
  }
}
