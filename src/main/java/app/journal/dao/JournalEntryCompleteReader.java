/*
 * Builds JournalEntryComplete items for a paged query by pairing each journal entry row with its
 * images and its pin. convertRows reads the cursor twice. The first pass collects every entry id
 * as a key in two LongSparseArray maps, and the DAO's loadImages and loadPins then fill those
 * maps. The second pass builds each entry and looks its relations up by id. The cursor must be
 * rewound between the passes, and the maps live only for one convertRows call.
 */
package app.journal.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import app.data.converter.DateConverter;

import io.garremex.blooming.data.models.journal.JournalEntry;
import io.garremex.blooming.data.models.journal.JournalEntryComplete;
import io.garremex.blooming.data.models.journal.JournalImage;
import io.garremex.blooming.data.models.journal.JournalPin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JournalEntryCompleteReader extends LimitOffsetDataSource<JournalEntryComplete> {
  /**
   * Kept so that convertRows can reach the owning DAO's fetch methods through dao.
   */
  public final JournalEntryDao_Impl dao;

  public JournalEntryCompleteReader(JournalEntryDao_Impl dao, RoomDatabase database, RoomSQLiteQuery sqlQuery,
      boolean inTransaction, String... tableNames) {
    super(database, sqlQuery, inTransaction, tableNames);
    this.dao = dao;
  }

  @Override
  public List<JournalEntryComplete> convertRows(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(cursor, "topicId");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
    final int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(cursor, "publishedDate");
    final int _cursorIndexOfEditedDate = CursorUtil.getColumnIndexOrThrow(cursor, "editedDate");
    // Both maps are keyed by entry id; they start empty and are filled here and by the DAO's load
    // methods before the second pass reads them.
    final LongSparseArray<ArrayList<JournalImage>> _collectionEntryImages = new LongSparseArray<ArrayList<JournalImage>>();
    final LongSparseArray<JournalPin> _collectionPin = new LongSparseArray<JournalPin>();
    while (cursor.moveToNext()) {
      final long _tmpKey;
      _tmpKey = cursor.getLong(_cursorIndexOfId);
      // An id seen twice in the page reuses its existing list, so each key maps to exactly one
      // list.
      ArrayList<JournalImage> _tmpImagesCollection = _collectionEntryImages.get(_tmpKey);
      if (_tmpImagesCollection == null) {
        _tmpImagesCollection = new ArrayList<JournalImage>();
        _collectionEntryImages.put(_tmpKey, _tmpImagesCollection);
      }
      final long _tmpKey_1;
      _tmpKey_1 = cursor.getLong(_cursorIndexOfId);
      // The null value only puts the id into the pin map so that it is passed to dao.loadPins; it
      // stays null unless a pin is stored for that id.
      _collectionPin.put(_tmpKey_1, null);
    }
    // Rewinds to before the first row; without this the second loop's first moveToNext would
    // return false and the method would return an empty list.
    cursor.moveToPosition(-1);
    // Images are loaded into the lists that are already in the map, so the second pass sees them
    // without any copying.
    dao.loadImages(_collectionEntryImages);
    dao.loadPins(_collectionPin);
    final List<JournalEntryComplete> _result = new ArrayList<JournalEntryComplete>(cursor.getCount());
    while (cursor.moveToNext()) {
      final JournalEntryComplete _item;
      final JournalEntry _tmpEntry;
      // The entry is null only when all six columns are NULL, for example on a row of an outer
      // join with no entry; a single non-null column is enough to build one.
      if (! (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfTopicId) && cursor.isNull(_cursorIndexOfTitle) && cursor.isNull(_cursorIndexOfContent) && cursor.isNull(_cursorIndexOfPublishedDate) && cursor.isNull(_cursorIndexOfEditedDate))) {
        final int _tmpId;
        // The id is read as an int here but as a long for the map keys, so both lookups use the
        // same numeric value.
        _tmpId = cursor.getInt(_cursorIndexOfId);
        final int _tmpTopicId;
        _tmpTopicId = cursor.getInt(_cursorIndexOfTopicId);
        final String _tmpTitle;
        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
        final String _tmpContent;
        _tmpContent = cursor.getString(_cursorIndexOfContent);
        final Date _tmpPublishedDate;
        final Long _tmp;
        if (cursor.isNull(_cursorIndexOfPublishedDate)) {
          _tmp = null;
        } else {
          _tmp = cursor.getLong(_cursorIndexOfPublishedDate);
        }
        _tmpPublishedDate = DateConverter.fromTimestamp(_tmp);
        final Date _tmpEditedDate;
        final Long _tmp_1;
        if (cursor.isNull(_cursorIndexOfEditedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = cursor.getLong(_cursorIndexOfEditedDate);
        }
        _tmpEditedDate = DateConverter.fromTimestamp(_tmp_1);
        _tmpEntry = new JournalEntry(_tmpId,_tmpTopicId,_tmpTitle,_tmpContent,_tmpPublishedDate,_tmpEditedDate);
      }  else  {
        _tmpEntry = null;
      }
      ArrayList<JournalImage> _tmpImagesCollection_1;
      final long _tmpKey_2;
      _tmpKey_2 = cursor.getLong(_cursorIndexOfId);
      _tmpImagesCollection_1 = _collectionEntryImages.get(_tmpKey_2);
      // An empty list stands in when no list is found for the id, so the item never holds a null
      // image list.
      if (_tmpImagesCollection_1 == null) {
        _tmpImagesCollection_1 = new ArrayList<JournalImage>();
      }
      final JournalPin _tmpPin;
      final long _tmpKey_3;
      _tmpKey_3 = cursor.getLong(_cursorIndexOfId);
      // Null when no pin was found for this entry id.
      _tmpPin = _collectionPin.get(_tmpKey_3);
      _item = new JournalEntryComplete(_tmpEntry,_tmpImagesCollection_1,_tmpPin);
      _result.add(_item);
    }
    return _result;
  }
}
