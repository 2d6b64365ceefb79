/*
 * Turns each row of a paged Room query into a Bloom by reading ten named columns. The two date
 * columns go through DateConverter and the favorite flag is read as an integer.
 * LimitOffsetDataSource runs the query one page at a time and passes each page's cursor to
 * convertRows, which returns the Blooms in cursor order.
 */
package app.journal.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import app.data.converter.DateConverter;

import io.garremex.blooming.data.models.blooms.Bloom;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The factory argument is not stored; only the database, query, transaction flag and table names
 * reach the LimitOffsetDataSource constructor.
 */
public class BloomCursorReader extends LimitOffsetDataSource<Bloom> {
    public BloomCursorReader(DataSource.Factory<Integer, Bloom> factory, RoomDatabase database, RoomSQLiteQuery sqlQuery,
                             boolean inTransaction, String... tableNames) {
        super(database, sqlQuery, inTransaction, tableNames);
    }

    @Override
    public List<Bloom> convertRows(Cursor cursor) {
        // Column indexes are looked up once per page rather than per row; getColumnIndexOrThrow
        // throws if the query's result lacks any of these ten names, so a renamed column fails
        // here before any row is read.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
        final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(cursor, "author");
        final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(cursor, "link");
        final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(cursor, "image");
        final int _cursorIndexOfDateToPublish = CursorUtil.getColumnIndexOrThrow(cursor, "dateToPublish");
        final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite");
        final int _cursorIndexOfDateAsFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "dateAsFavorite");
        // Sized to the page's row count, since the loop below adds exactly one Bloom per cursor
        // row.
        final List<Bloom> _result = new ArrayList<Bloom>(cursor.getCount());
        while (cursor.moveToNext()) {
            final Bloom _item;
            final String _tmpId;
            _tmpId = cursor.getString(_cursorIndexOfId);
            final String _tmpType;
            _tmpType = cursor.getString(_cursorIndexOfType);
            final String _tmpTitle;
            _tmpTitle = cursor.getString(_cursorIndexOfTitle);
            final String _tmpContent;
            _tmpContent = cursor.getString(_cursorIndexOfContent);
            final String _tmpAuthor;
            _tmpAuthor = cursor.getString(_cursorIndexOfAuthor);
            final String _tmpLink;
            _tmpLink = cursor.getString(_cursorIndexOfLink);
            final String _tmpImage;
            _tmpImage = cursor.getString(_cursorIndexOfImage);
            final Date _tmpDateToPublish;
            final Long _tmp;
            // Checking isNull first lets a NULL column reach DateConverter.fromTimestamp as null
            // rather than as the number getLong would return for it.
            if (cursor.isNull(_cursorIndexOfDateToPublish)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfDateToPublish);
            }
            _tmpDateToPublish = DateConverter.fromTimestamp(_tmp);
            final boolean _tmpIsFavorite;
            final int _tmp_1;
            _tmp_1 = cursor.getInt(_cursorIndexOfIsFavorite);
            // Any nonzero value counts as favorite, so a stored 1 gives true and 0 gives false.
            _tmpIsFavorite = _tmp_1 != 0;
            final Date _tmpDateAsFavorite;
            final Long _tmp_2;
            if (cursor.isNull(_cursorIndexOfDateAsFavorite)) {
                _tmp_2 = null;
            } else {
                _tmp_2 = cursor.getLong(_cursorIndexOfDateAsFavorite);
            }
            _tmpDateAsFavorite = DateConverter.fromTimestamp(_tmp_2);
            // Argument order must match the Bloom constructor; the values are read in that same
            // order above.
            _item = new Bloom(_tmpId, _tmpType, _tmpTitle, _tmpContent, _tmpAuthor, _tmpLink, _tmpImage, _tmpDateToPublish, _tmpIsFavorite, _tmpDateAsFavorite);
            _result.add(_item);
        }
        return _result;
    }
}
