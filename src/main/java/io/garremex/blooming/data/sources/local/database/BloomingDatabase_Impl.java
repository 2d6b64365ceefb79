/*
 * Room database for six tables, held together by the RoomOpenHelper delegate built in
 * createOpenHelper. That delegate creates, drops and validates the schema at version 6 and
 * forwards lifecycle events to the superclass's mCallbacks. createInvalidationTracker watches the
 * same table names. clearAllTables empties every table in one transaction and then checkpoints and
 * vacuums. Each DAO accessor creates its implementation at most once, using a volatile field and a
 * lock on this; the lock is shared by all six accessors.
 */
package io.garremex.blooming.data.sources.local.database;

import android.content.Context;

import app.journal.dao.AboutAppVersionDao;
import app.journal.dao.AboutAppVersionDao_Impl;
import app.journal.dao.BloomDao;
import app.journal.dao.BloomDao_Impl;
import app.journal.dao.JournalEntryDao;
import app.journal.dao.JournalEntryDao_Impl;
import app.journal.dao.JournalImageDao;
import app.journal.dao.JournalImageDao_Impl;
import app.journal.dao.JournalPinDao;
import app.journal.dao.JournalPinDao_Impl;
import app.journal.dao.MementoDao;
import app.journal.dao.MementoDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BloomingDatabase_Impl extends BloomingDatabase {

    /**
     * Volatile, so a DAO assigned inside the lock is seen fully built by threads that read it
     * without locking. It is null until bloomDao is first called.
     */
    public volatile BloomDao bloomDao;

    /**
     * Null until aboutAppVersionDao is first called.
     */
    public volatile AboutAppVersionDao aboutAppVersionDao;

    /**
     * Null until mementoDao is first called.
     */
    public volatile MementoDao mementoDao;

    /**
     * Null until journalEntryDao is first called.
     */
    public volatile JournalEntryDao journalEntryDao;

    /**
     * Null until journalImageDao is first called.
     */
    public volatile JournalImageDao journalImageDao;

    /**
     * Null until journalPinDao is first called.
     */
    public volatile JournalPinDao journalPinDao;

    /**
     * Returns whatever helper the configuration's sqliteOpenHelperFactory creates. The
     * RoomOpenHelper is that helper's callback, so creation, migration, opening and validation all
     * pass through the delegate below.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first string after the delegate must equal the identity_hash written in
        // createAllTables; changing the schema means changing both together along with the
        // version.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS leaves a table that is already present untouched. Each NOT NULL
                // here must match a true notNull flag in onValidateSchema, or validation fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `blooms` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT, `content` TEXT, `author` TEXT, `link` TEXT, `image` TEXT, `dateToPublish` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `dateAsFavorite` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // versionCode is the primary key, so two rows cannot share a version code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `app_history` (`versionCode` INTEGER NOT NULL, `versionName` TEXT NOT NULL, `content` TEXT NOT NULL, PRIMARY KEY(`versionCode`))");
                // Backquotes are required at least for `order`, which is an SQL keyword.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mementos` (`id` TEXT NOT NULL, `order` INTEGER NOT NULL, `name` TEXT NOT NULL, `sublabel` TEXT, `icon` TEXT NOT NULL, `backgroundColor` TEXT, `content` TEXT NOT NULL, `dateToPublish` INTEGER NOT NULL, `isPremium` INTEGER NOT NULL, `language` TEXT, `file` TEXT, `blooms` TEXT, PRIMARY KEY(`id`))");
                // Since id is an INTEGER PRIMARY KEY it is the rowid. AUTOINCREMENT stops SQLite
                // from reusing the ids of deleted rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `journal_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `topicId` INTEGER NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `publishedDate` INTEGER NOT NULL, `editedDate` INTEGER)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `journal_images` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entryId` INTEGER NOT NULL, `path` TEXT NOT NULL, `addedDate` INTEGER NOT NULL, `editedDate` INTEGER)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `journal_pin` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entryId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
                // INSERT OR REPLACE with the fixed id 42 keeps exactly one row, which holds the
                // hash this code expects.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '06542ee0c3894f2b4ce78a7b5626ae30')");
            }

            // Removes the six data tables but keeps room_master_table. The destructive-migration
            // callbacks then run on the emptied schema.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `blooms`");
                _db.execSQL("DROP TABLE IF EXISTS `app_history`");
                _db.execSQL("DROP TABLE IF EXISTS `mementos`");
                _db.execSQL("DROP TABLE IF EXISTS `journal_entries`");
                _db.execSQL("DROP TABLE IF EXISTS `journal_images`");
                _db.execSQL("DROP TABLE IF EXISTS `journal_pin`");
                // mCallbacks may be null, and then no callbacks run. Its size is read once before the loop.
                if (BloomingDatabase_Impl.this.mCallbacks != null) {
                    int _size = BloomingDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        BloomingDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Only forwards the database to each callback's onCreate in list order; the tables
            // themselves are made in createAllTables.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (BloomingDatabase_Impl.this.mCallbacks != null) {
                    int _size = BloomingDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        BloomingDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before internalInitInvalidationTracker(_db) and the callbacks, so
                // anything they reach through mDatabase already sees this _db.
                BloomingDatabase_Impl.this.mDatabase = _db;
                // Runs before the callbacks, so the tracker is set up on this _db by the time any
                // onOpen callback runs.
                BloomingDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (BloomingDatabase_Impl.this.mCallbacks != null) {
                    int _size = BloomingDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        BloomingDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Left empty; nothing runs after a migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration step, so triggers kept for FTS syncing do not get in
                // the way while tables change.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Each table is described in code and compared by equals with what TableInfo.read returns
            // for the same name. The first mismatch returns false with both descriptions, so later
            // tables go unchecked.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 10 matches blooms' ten columns. Each Column gives the name, type,
                // notNull and primary-key position (1 for the single key column, 0 otherwise),
                // with no default value.
                final HashMap<String, TableInfo.Column> _columnsBlooms = new HashMap<String, TableInfo.Column>(10);
                // The notNull true and key position 1 match `id` TEXT NOT NULL with PRIMARY
                // KEY(`id`).
                _columnsBlooms.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsBlooms.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                // title through image have notNull false, because they are declared without NOT
                // NULL.
                _columnsBlooms.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsBlooms.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                _columnsBlooms.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
                _columnsBlooms.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
                _columnsBlooms.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
                // Each type here must agree with the declaration in createAllTables, or equals
                // fails for the whole table.
                _columnsBlooms.put("dateToPublish", new TableInfo.Column("dateToPublish", "INTEGER", true, 0, null, 1));
                _columnsBlooms.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
                _columnsBlooms.put("dateAsFavorite", new TableInfo.Column("dateAsFavorite", "INTEGER", true, 0, null, 1));
                // Both sets are empty because no table here declares foreign keys or indices. An
                // index added in SQL must also be added here.
                final HashSet<TableInfo.ForeignKey> _foreignKeysBlooms = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBlooms = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBlooms = new TableInfo("blooms", _columnsBlooms, _foreignKeysBlooms, _indicesBlooms);
                // Describes what the opened database actually holds under the name blooms.
                final TableInfo _existingBlooms = TableInfo.read(_db, "blooms");
                if (!_infoBlooms.equals(_existingBlooms)) {
                    // The message names the table and its model class, then prints both
                    // descriptions so the differing columns can be compared.
                    return new RoomOpenHelper.ValidationResult(false, "blooms(io.garremex.blooming.data.models.blooms.Bloom).\n"
                            + " Expected:\n" + _infoBlooms + "\n"
                            + " Found:\n" + _existingBlooms);
                }
                // A single INTEGER key, versionCode; all three columns are required.
                final HashMap<String, TableInfo.Column> _columnsAppHistory = new HashMap<String, TableInfo.Column>(3);
                _columnsAppHistory.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 1, null, 1));
                _columnsAppHistory.put("versionName", new TableInfo.Column("versionName", "TEXT", true, 0, null, 1));
                _columnsAppHistory.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAppHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAppHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAppHistory = new TableInfo("app_history", _columnsAppHistory, _foreignKeysAppHistory, _indicesAppHistory);
                final TableInfo _existingAppHistory = TableInfo.read(_db, "app_history");
                if (!_infoAppHistory.equals(_existingAppHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "app_history(io.garremex.blooming.data.models.about.AboutAppVersion).\n"
                            + " Expected:\n" + _infoAppHistory + "\n"
                            + " Found:\n" + _existingAppHistory);
                }
                // Twelve columns: seven required (id, order, name, icon, content, dateToPublish,
                // isPremium) and five nullable (sublabel, backgroundColor, language, file,
                // blooms).
                final HashMap<String, TableInfo.Column> _columnsMementos = new HashMap<String, TableInfo.Column>(12);
                _columnsMementos.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsMementos.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                _columnsMementos.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsMementos.put("sublabel", new TableInfo.Column("sublabel", "TEXT", false, 0, null, 1));
                _columnsMementos.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
                _columnsMementos.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", false, 0, null, 1));
                _columnsMementos.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsMementos.put("dateToPublish", new TableInfo.Column("dateToPublish", "INTEGER", true, 0, null, 1));
                _columnsMementos.put("isPremium", new TableInfo.Column("isPremium", "INTEGER", true, 0, null, 1));
                _columnsMementos.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
                _columnsMementos.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, 1));
                // A nullable TEXT column of mementos. No foreign key ties it to the blooms table,
                // as the empty set below shows.
                _columnsMementos.put("blooms", new TableInfo.Column("blooms", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMementos = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMementos = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMementos = new TableInfo("mementos", _columnsMementos, _foreignKeysMementos, _indicesMementos);
                final TableInfo _existingMementos = TableInfo.read(_db, "mementos");
                if (!_infoMementos.equals(_existingMementos)) {
                    return new RoomOpenHelper.ValidationResult(false, "mementos(io.garremex.blooming.data.models.memento.Memento).\n"
                            + " Expected:\n" + _infoMementos + "\n"
                            + " Found:\n" + _existingMementos);
                }
                // editedDate is the only nullable column of journal_entries.
                final HashMap<String, TableInfo.Column> _columnsJournalEntries = new HashMap<String, TableInfo.Column>(6);
                _columnsJournalEntries.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsJournalEntries.put("topicId", new TableInfo.Column("topicId", "INTEGER", true, 0, null, 1));
                _columnsJournalEntries.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsJournalEntries.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsJournalEntries.put("publishedDate", new TableInfo.Column("publishedDate", "INTEGER", true, 0, null, 1));
                _columnsJournalEntries.put("editedDate", new TableInfo.Column("editedDate", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysJournalEntries = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesJournalEntries = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoJournalEntries = new TableInfo("journal_entries", _columnsJournalEntries, _foreignKeysJournalEntries, _indicesJournalEntries);
                final TableInfo _existingJournalEntries = TableInfo.read(_db, "journal_entries");
                if (!_infoJournalEntries.equals(_existingJournalEntries)) {
                    return new RoomOpenHelper.ValidationResult(false, "journal_entries(io.garremex.blooming.data.models.journal.JournalEntry).\n"
                            + " Expected:\n" + _infoJournalEntries + "\n"
                            + " Found:\n" + _existingJournalEntries);
                }
                // Images point to an entry only by the entryId value. With no foreign key
                // declared, deleting an entry row leaves its image rows in place.
                final HashMap<String, TableInfo.Column> _columnsJournalImages = new HashMap<String, TableInfo.Column>(5);
                _columnsJournalImages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsJournalImages.put("entryId", new TableInfo.Column("entryId", "INTEGER", true, 0, null, 1));
                _columnsJournalImages.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                _columnsJournalImages.put("addedDate", new TableInfo.Column("addedDate", "INTEGER", true, 0, null, 1));
                _columnsJournalImages.put("editedDate", new TableInfo.Column("editedDate", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysJournalImages = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesJournalImages = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoJournalImages = new TableInfo("journal_images", _columnsJournalImages, _foreignKeysJournalImages, _indicesJournalImages);
                final TableInfo _existingJournalImages = TableInfo.read(_db, "journal_images");
                if (!_infoJournalImages.equals(_existingJournalImages)) {
                    return new RoomOpenHelper.ValidationResult(false, "journal_images(io.garremex.blooming.data.models.journal.JournalImage).\n"
                            + " Expected:\n" + _infoJournalImages + "\n"
                            + " Found:\n" + _existingJournalImages);
                }
                // Three required INTEGER columns. Like journal_images, it refers to an entry only
                // by the entryId value.
                final HashMap<String, TableInfo.Column> _columnsJournalPin = new HashMap<String, TableInfo.Column>(3);
                _columnsJournalPin.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsJournalPin.put("entryId", new TableInfo.Column("entryId", "INTEGER", true, 0, null, 1));
                _columnsJournalPin.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysJournalPin = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesJournalPin = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoJournalPin = new TableInfo("journal_pin", _columnsJournalPin, _foreignKeysJournalPin, _indicesJournalPin);
                final TableInfo _existingJournalPin = TableInfo.read(_db, "journal_pin");
                if (!_infoJournalPin.equals(_existingJournalPin)) {
                    return new RoomOpenHelper.ValidationResult(false, "journal_pin(io.garremex.blooming.data.models.journal.JournalPin).\n"
                            + " Expected:\n" + _infoJournalPin + "\n"
                            + " Found:\n" + _existingJournalPin);
                }
                // Reached only when all six tables matched in turn.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "06542ee0c3894f2b4ce78a7b5626ae30", "69d1077e42a7557656b6d063fa56e727");
        // The context is checked after the delegate is built. A null context throws
        // IllegalArgumentException before the factory is asked for a helper.
        final Context _context = configuration.context;
        final String _name = configuration.name;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The file name comes from the configuration, and the RoomOpenHelper is passed as the
        // SQLite callback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openHelper).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Lists the same six tables that createAllTables creates and dropAllTables drops. A table added there but not here is
     * left out of this list. There are no shadow tables or views.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "blooms","app_history","mementos","journal_entries","journal_images","journal_pin");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since deleting every row and then vacuuming can
        // take long.
        super.assertNotMainThread();
        // Opened before the transaction starts, so a failure here propagates before any row is
        // touched.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six DELETEs share one transaction. If one throws, setTransactionSuccessful is
            // skipped and endTransaction rolls all of them back.
            super.beginTransaction();
            // DELETE keeps the tables and schema, unlike dropAllTables, which removes them.
            _db.execSQL("DELETE FROM `blooms`");
            _db.execSQL("DELETE FROM `app_history`");
            _db.execSQL("DELETE FROM `mementos`");
            _db.execSQL("DELETE FROM `journal_entries`");
            _db.execSQL("DELETE FROM `journal_images`");
            _db.execSQL("DELETE FROM `journal_pin`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is ended even after an exception, and the cleanup steps follow.
            super.endTransaction();
            // A FULL checkpoint copies logged pages back into the main file. The cursor is closed
            // at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // on this connection is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked creation: if two threads both see null, one builds MementoDao_Impl under the
     * lock. The other then sees it set on the second check, and both return the same instance.
     */
    @Override
    public MementoDao mementoDao() {
        if (mementoDao != null) {
            return mementoDao;
        } else {
            synchronized(this) {
                // The second check is needed because another thread may have set the field while
                // this one waited for the lock.
                if(mementoDao == null) {
                    mementoDao = new MementoDao_Impl(this);
                }
                return mementoDao;
            }
        }
    }

    /**
     * Same double-checked pattern as mementoDao, creating at most one AboutAppVersionDao_Impl per
     * database.
     */
    @Override
    public AboutAppVersionDao aboutAppVersionDao() {
        // Locks on this, the same object as the other five accessors. While one DAO is being
        // created, creation of any other waits.
        if (aboutAppVersionDao != null) {
            return aboutAppVersionDao;
        } else {
            synchronized(this) {
                if(aboutAppVersionDao == null) {
                    aboutAppVersionDao = new AboutAppVersionDao_Impl(this);
                }
                return aboutAppVersionDao;
            }
        }
    }

    /**
     * Same double-checked pattern, creating at most one JournalPinDao_Impl per database.
     */
    @Override
    public JournalPinDao journalPinDao() {
        if (journalPinDao != null) {
            return journalPinDao;
        } else {
            synchronized(this) {
                if(journalPinDao == null) {
                    journalPinDao = new JournalPinDao_Impl(this);
                }
                return journalPinDao;
            }
        }
    }

    /**
     * Same double-checked pattern, creating at most one BloomDao_Impl per database.
     */
    @Override
    public BloomDao bloomDao() {
        // Once the field is set, calls return at once without taking the lock.
        if (bloomDao != null) {
            return bloomDao;
        } else {
            synchronized(this) {
                if(bloomDao == null) {
                    bloomDao = new BloomDao_Impl(this);
                }
                return bloomDao;
            }
        }
    }

    /**
     * Same double-checked pattern, creating at most one JournalImageDao_Impl per database.
     */
    @Override
    public JournalImageDao journalImageDao() {
        if (journalImageDao != null) {
            return journalImageDao;
        } else {
            synchronized(this) {
                if(journalImageDao == null) {
                    journalImageDao = new JournalImageDao_Impl(this);
                }
                return journalImageDao;
            }
        }
    }

    /**
     * Same double-checked pattern, creating at most one JournalEntryDao_Impl per database.
     */
    @Override
    public JournalEntryDao journalEntryDao() {
        // Each DAO is built with this database instance as its only argument.
        if (journalEntryDao != null) {
            return journalEntryDao;
        } else {
            synchronized(this) {
                if(journalEntryDao == null) {
                    journalEntryDao = new JournalEntryDao_Impl(this);
                }
                return journalEntryDao;
            }
        }
    }
}
