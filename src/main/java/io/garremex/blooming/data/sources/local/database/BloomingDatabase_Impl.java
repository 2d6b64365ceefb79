package io.garremex.blooming.data.sources.local.database;

import android.content.Context;

import app.journal.dao.AboutAppVersionDao;
import app.journal.dao.AboutAppVersionDao2;
import app.journal.dao.BloomDao;
import app.journal.dao.BloomDao2;
import app.journal.dao.JournalEntryDao;
import app.journal.dao.JournalEntryDaoImpl;
import app.journal.dao.JournalImageDao;
import app.journal.dao.JournalImageDao2;
import app.journal.dao.JournalPinDao;
import app.journal.dao.JournalPinDao2;
import app.journal.dao.MementoDao;
import app.journal.dao.MementoDao2;

import j.w.k_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds the open helper for six tables and hands out one lazily created instance of each DAO.
 */
public final class BloomingDatabase_Impl extends BloomingDatabase {

    /**
     * The DAO fields are volatile so the unlocked first check in each getter sees a fully built
     * instance published by another thread.
     */
    public volatile BloomDao bloomDao;

    public volatile AboutAppVersionDao aboutAppVersionDao;

    public volatile MementoDao mementoDao;

    public volatile JournalEntryDao journalEntryDao;

    public volatile JournalImageDao journalImageDao;

    public volatile JournalPinDao journalPinDao;

    @Override
    public j.y.a.c_2 f(j.w.a configuration) {
        // These callbacks run against the same six tables. The create, drop and check lists must
        // name the same tables and columns to stay in step.
        final k_2 _openHelper = new k_2(configuration, new k_2.a(6) {
            // IF NOT EXISTS lets this run again over tables that already exist without failing.
            @Override
            public void a(j.y.a.b _db) {
                ((j.y.a.f.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS `blooms` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT, `content` TEXT, `author` TEXT, `link` TEXT, `image` TEXT, `dateToPublish` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `dateAsFavorite` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                ((j.y.a.f.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS `app_history` (`versionCode` INTEGER NOT NULL, `versionName` TEXT NOT NULL, `content` TEXT NOT NULL, PRIMARY KEY(`versionCode`))");
                ((j.y.a.f.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS `mementos` (`id` TEXT NOT NULL, `order` INTEGER NOT NULL, `name` TEXT NOT NULL, `sublabel` TEXT, `icon` TEXT NOT NULL, `backgroundColor` TEXT, `content` TEXT NOT NULL, `dateToPublish` INTEGER NOT NULL, `isPremium` INTEGER NOT NULL, `language` TEXT, `file` TEXT, `blooms` TEXT, PRIMARY KEY(`id`))");
                ((j.y.a.f.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS `journal_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `topicId` INTEGER NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `publishedDate` INTEGER NOT NULL, `editedDate` INTEGER)");
                ((j.y.a.f.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS `journal_images` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entryId` INTEGER NOT NULL, `path` TEXT NOT NULL, `addedDate` INTEGER NOT NULL, `editedDate` INTEGER)");
                ((j.y.a.f.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS `journal_pin` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entryId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
                ((j.y.a.f.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((j.y.a.f.a) _db).f.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '06542ee0c3894f2b4ce78a7b5626ae30')");
            }

            @Override
            public void b(j.y.a.b _db) {
                ((j.y.a.f.a) _db).f.execSQL("DROP TABLE IF EXISTS `blooms`");
                ((j.y.a.f.a) _db).f.execSQL("DROP TABLE IF EXISTS `app_history`");
                ((j.y.a.f.a) _db).f.execSQL("DROP TABLE IF EXISTS `mementos`");
                ((j.y.a.f.a) _db).f.execSQL("DROP TABLE IF EXISTS `journal_entries`");
                ((j.y.a.f.a) _db).f.execSQL("DROP TABLE IF EXISTS `journal_images`");
                ((j.y.a.f.a) _db).f.execSQL("DROP TABLE IF EXISTS `journal_pin`");
                // h may be null, and then no callbacks run. Its size is read once before the loop.
                if (BloomingDatabase_Impl.this.h != null) {
                    int _size = BloomingDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        BloomingDatabase_Impl.this.h.get(_i).b();
                    }
                }
            }

            @Override
            public void c(j.y.a.b _db) {
                if (BloomingDatabase_Impl.this.h != null) {
                    int _size = BloomingDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        BloomingDatabase_Impl.this.h.get(_i).a();
                    }
                }
            }

            @Override
            public void d(j.y.a.b _db) {
                // a_4 is set before i(_db) and the callbacks, so anything they reach through a_4
                // already sees this _db.
                BloomingDatabase_Impl.this.a_4 = _db;
                BloomingDatabase_Impl.this.i(_db);
                if (BloomingDatabase_Impl.this.h != null) {
                    int _size = BloomingDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        BloomingDatabase_Impl.this.h.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void e(j.y.a.b _db) {
            }

            @Override
            public void f(j.y.a.b _db) {
                j.w.s.b.a(_db);
            }

            // Each table is described in code and compared by equals with what j.w.s.d.a returns
            // for the same name. The first mismatch returns false with both descriptions, so later
            // tables go unchecked.
            @Override
            public k_2.b g(j.y.a.b _db) {
                final HashMap<String, j.w.s.d.a> _columnsBlooms = new HashMap<String, j.w.s.d.a>(10);
                // The third argument is true exactly for columns declared NOT NULL above. The
                // fourth is 1 only for the PRIMARY KEY column and 0 otherwise. For example, id
                // TEXT NOT NULL PRIMARY KEY gives (true, 1), and title TEXT gives (false, 0).
                _columnsBlooms.put("id", new j.w.s.d.a("id", "TEXT", true, 1, null, 1));
                _columnsBlooms.put("type", new j.w.s.d.a("type", "TEXT", true, 0, null, 1));
                _columnsBlooms.put("title", new j.w.s.d.a("title", "TEXT", false, 0, null, 1));
                _columnsBlooms.put("content", new j.w.s.d.a("content", "TEXT", false, 0, null, 1));
                _columnsBlooms.put("author", new j.w.s.d.a("author", "TEXT", false, 0, null, 1));
                _columnsBlooms.put("link", new j.w.s.d.a("link", "TEXT", false, 0, null, 1));
                _columnsBlooms.put("image", new j.w.s.d.a("image", "TEXT", false, 0, null, 1));
                _columnsBlooms.put("dateToPublish", new j.w.s.d.a("dateToPublish", "INTEGER", true, 0, null, 1));
                _columnsBlooms.put("isFavorite", new j.w.s.d.a("isFavorite", "INTEGER", true, 0, null, 1));
                _columnsBlooms.put("dateAsFavorite", new j.w.s.d.a("dateAsFavorite", "INTEGER", true, 0, null, 1));
                // Both sets are empty because the CREATE statement declares no foreign keys or
                // indices. Adding either there means adding it here too, or the check fails.
                final HashSet<j.w.s.d.b> _foreignKeysBlooms = new HashSet<j.w.s.d.b>(0);
                final HashSet<j.w.s.d.d_2> _indicesBlooms = new HashSet<j.w.s.d.d_2>(0);
                final j.w.s.d _infoBlooms = new j.w.s.d("blooms", _columnsBlooms, _foreignKeysBlooms, _indicesBlooms);
                final j.w.s.d _existingBlooms = j.w.s.d.a(_db, "blooms");
                if (!_infoBlooms.equals(_existingBlooms)) {
                    return new k_2.b(false, "blooms(io.garremex.blooming.data.models.blooms.Bloom).\n"
                            + " Expected:\n" + _infoBlooms + "\n"
                            + " Found:\n" + _existingBlooms);
                }
                final HashMap<String, j.w.s.d.a> _columnsAppHistory = new HashMap<String, j.w.s.d.a>(3);
                _columnsAppHistory.put("versionCode", new j.w.s.d.a("versionCode", "INTEGER", true, 1, null, 1));
                _columnsAppHistory.put("versionName", new j.w.s.d.a("versionName", "TEXT", true, 0, null, 1));
                _columnsAppHistory.put("content", new j.w.s.d.a("content", "TEXT", true, 0, null, 1));
                final HashSet<j.w.s.d.b> _foreignKeysAppHistory = new HashSet<j.w.s.d.b>(0);
                final HashSet<j.w.s.d.d_2> _indicesAppHistory = new HashSet<j.w.s.d.d_2>(0);
                final j.w.s.d _infoAppHistory = new j.w.s.d("app_history", _columnsAppHistory, _foreignKeysAppHistory, _indicesAppHistory);
                final j.w.s.d _existingAppHistory = j.w.s.d.a(_db, "app_history");
                if (!_infoAppHistory.equals(_existingAppHistory)) {
                    return new k_2.b(false, "app_history(io.garremex.blooming.data.models.about.AboutAppVersion).\n"
                            + " Expected:\n" + _infoAppHistory + "\n"
                            + " Found:\n" + _existingAppHistory);
                }
                final HashMap<String, j.w.s.d.a> _columnsMementos = new HashMap<String, j.w.s.d.a>(12);
                _columnsMementos.put("id", new j.w.s.d.a("id", "TEXT", true, 1, null, 1));
                _columnsMementos.put("order", new j.w.s.d.a("order", "INTEGER", true, 0, null, 1));
                _columnsMementos.put("name", new j.w.s.d.a("name", "TEXT", true, 0, null, 1));
                _columnsMementos.put("sublabel", new j.w.s.d.a("sublabel", "TEXT", false, 0, null, 1));
                _columnsMementos.put("icon", new j.w.s.d.a("icon", "TEXT", true, 0, null, 1));
                _columnsMementos.put("backgroundColor", new j.w.s.d.a("backgroundColor", "TEXT", false, 0, null, 1));
                _columnsMementos.put("content", new j.w.s.d.a("content", "TEXT", true, 0, null, 1));
                _columnsMementos.put("dateToPublish", new j.w.s.d.a("dateToPublish", "INTEGER", true, 0, null, 1));
                _columnsMementos.put("isPremium", new j.w.s.d.a("isPremium", "INTEGER", true, 0, null, 1));
                _columnsMementos.put("language", new j.w.s.d.a("language", "TEXT", false, 0, null, 1));
                _columnsMementos.put("file", new j.w.s.d.a("file", "TEXT", false, 0, null, 1));
                _columnsMementos.put("blooms", new j.w.s.d.a("blooms", "TEXT", false, 0, null, 1));
                final HashSet<j.w.s.d.b> _foreignKeysMementos = new HashSet<j.w.s.d.b>(0);
                final HashSet<j.w.s.d.d_2> _indicesMementos = new HashSet<j.w.s.d.d_2>(0);
                final j.w.s.d _infoMementos = new j.w.s.d("mementos", _columnsMementos, _foreignKeysMementos, _indicesMementos);
                final j.w.s.d _existingMementos = j.w.s.d.a(_db, "mementos");
                if (!_infoMementos.equals(_existingMementos)) {
                    return new k_2.b(false, "mementos(io.garremex.blooming.data.models.memento.Memento).\n"
                            + " Expected:\n" + _infoMementos + "\n"
                            + " Found:\n" + _existingMementos);
                }
                final HashMap<String, j.w.s.d.a> _columnsJournalEntries = new HashMap<String, j.w.s.d.a>(6);
                // id is AUTOINCREMENT in the CREATE statement. Here it is still just INTEGER, NOT
                // NULL and primary key position 1.
                _columnsJournalEntries.put("id", new j.w.s.d.a("id", "INTEGER", true, 1, null, 1));
                _columnsJournalEntries.put("topicId", new j.w.s.d.a("topicId", "INTEGER", true, 0, null, 1));
                _columnsJournalEntries.put("title", new j.w.s.d.a("title", "TEXT", true, 0, null, 1));
                _columnsJournalEntries.put("content", new j.w.s.d.a("content", "TEXT", true, 0, null, 1));
                _columnsJournalEntries.put("publishedDate", new j.w.s.d.a("publishedDate", "INTEGER", true, 0, null, 1));
                _columnsJournalEntries.put("editedDate", new j.w.s.d.a("editedDate", "INTEGER", false, 0, null, 1));
                final HashSet<j.w.s.d.b> _foreignKeysJournalEntries = new HashSet<j.w.s.d.b>(0);
                final HashSet<j.w.s.d.d_2> _indicesJournalEntries = new HashSet<j.w.s.d.d_2>(0);
                final j.w.s.d _infoJournalEntries = new j.w.s.d("journal_entries", _columnsJournalEntries, _foreignKeysJournalEntries, _indicesJournalEntries);
                final j.w.s.d _existingJournalEntries = j.w.s.d.a(_db, "journal_entries");
                if (!_infoJournalEntries.equals(_existingJournalEntries)) {
                    return new k_2.b(false, "journal_entries(io.garremex.blooming.data.models.journal.JournalEntry).\n"
                            + " Expected:\n" + _infoJournalEntries + "\n"
                            + " Found:\n" + _existingJournalEntries);
                }
                final HashMap<String, j.w.s.d.a> _columnsJournalImages = new HashMap<String, j.w.s.d.a>(5);
                _columnsJournalImages.put("id", new j.w.s.d.a("id", "INTEGER", true, 1, null, 1));
                _columnsJournalImages.put("entryId", new j.w.s.d.a("entryId", "INTEGER", true, 0, null, 1));
                _columnsJournalImages.put("path", new j.w.s.d.a("path", "TEXT", true, 0, null, 1));
                _columnsJournalImages.put("addedDate", new j.w.s.d.a("addedDate", "INTEGER", true, 0, null, 1));
                _columnsJournalImages.put("editedDate", new j.w.s.d.a("editedDate", "INTEGER", false, 0, null, 1));
                final HashSet<j.w.s.d.b> _foreignKeysJournalImages = new HashSet<j.w.s.d.b>(0);
                final HashSet<j.w.s.d.d_2> _indicesJournalImages = new HashSet<j.w.s.d.d_2>(0);
                final j.w.s.d _infoJournalImages = new j.w.s.d("journal_images", _columnsJournalImages, _foreignKeysJournalImages, _indicesJournalImages);
                final j.w.s.d _existingJournalImages = j.w.s.d.a(_db, "journal_images");
                if (!_infoJournalImages.equals(_existingJournalImages)) {
                    return new k_2.b(false, "journal_images(io.garremex.blooming.data.models.journal.JournalImage).\n"
                            + " Expected:\n" + _infoJournalImages + "\n"
                            + " Found:\n" + _existingJournalImages);
                }
                final HashMap<String, j.w.s.d.a> _columnsJournalPin = new HashMap<String, j.w.s.d.a>(3);
                _columnsJournalPin.put("id", new j.w.s.d.a("id", "INTEGER", true, 1, null, 1));
                _columnsJournalPin.put("entryId", new j.w.s.d.a("entryId", "INTEGER", true, 0, null, 1));
                _columnsJournalPin.put("createdAt", new j.w.s.d.a("createdAt", "INTEGER", true, 0, null, 1));
                final HashSet<j.w.s.d.b> _foreignKeysJournalPin = new HashSet<j.w.s.d.b>(0);
                final HashSet<j.w.s.d.d_2> _indicesJournalPin = new HashSet<j.w.s.d.d_2>(0);
                final j.w.s.d _infoJournalPin = new j.w.s.d("journal_pin", _columnsJournalPin, _foreignKeysJournalPin, _indicesJournalPin);
                final j.w.s.d _existingJournalPin = j.w.s.d.a(_db, "journal_pin");
                if (!_infoJournalPin.equals(_existingJournalPin)) {
                    return new k_2.b(false, "journal_pin(io.garremex.blooming.data.models.journal.JournalPin).\n"
                            + " Expected:\n" + _infoJournalPin + "\n"
                            + " Found:\n" + _existingJournalPin);
                }
                // Reached only when all six tables matched.
                return new k_2.b(true, null);
            }
        }, "06542ee0c3894f2b4ce78a7b5626ae30", "69d1077e42a7557656b6d063fa56e727");
        final Context _context = configuration.b;
        final String _name = configuration.c;
        // A null context is rejected only after the open helper is built, so that construction
        // does not depend on it.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final j.y.a.c_2.b _sqliteConfig = new j.y.a.c_2.b(_context, _name, _openHelper, false);
        final j.y.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    /**
     * Lists the same six tables that a creates and b drops. A table added there but not here is
     * left out of this list. There are no shadow tables or views.
     */
    @Override
    public j.w.g e() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new j.w.g(this, _shadowTablesMap, _viewTables, "blooms","app_history","mementos","journal_entries","journal_images","journal_pin");
    }

    /**
     * Double-checked locking. The unlocked read skips the lock once the DAO exists. The second
     * check inside the lock keeps two racing threads from each building one.
     */
    @Override
    public MementoDao mementoDao() {
        if (mementoDao != null) {
            return mementoDao;
        } else {
            synchronized(this) {
                if(mementoDao == null) {
                    mementoDao = new MementoDao2(this);
                }
                return mementoDao;
            }
        }
    }

    /**
     * Same double-checked pattern as mementoDao, creating at most one AboutAppVersionDao2 per
     * database.
     */
    @Override
    public AboutAppVersionDao aboutAppVersionDao() {
        if (aboutAppVersionDao != null) {
            return aboutAppVersionDao;
        } else {
            synchronized(this) {
                if(aboutAppVersionDao == null) {
                    aboutAppVersionDao = new AboutAppVersionDao2(this);
                }
                return aboutAppVersionDao;
            }
        }
    }

    /**
     * Same double-checked pattern, creating at most one JournalPinDao2 per database.
     */
    @Override
    public JournalPinDao journalPinDao() {
        if (journalPinDao != null) {
            return journalPinDao;
        } else {
            synchronized(this) {
                if(journalPinDao == null) {
                    journalPinDao = new JournalPinDao2(this);
                }
                return journalPinDao;
            }
        }
    }

    /**
     * Same double-checked pattern, creating at most one BloomDao2 per database.
     */
    @Override
    public BloomDao bloomDao() {
        if (bloomDao != null) {
            return bloomDao;
        } else {
            synchronized(this) {
                if(bloomDao == null) {
                    bloomDao = new BloomDao2(this);
                }
                return bloomDao;
            }
        }
    }

    /**
     * Same double-checked pattern, creating at most one JournalImageDao2 per database.
     */
    @Override
    public JournalImageDao journalImageDao() {
        if (journalImageDao != null) {
            return journalImageDao;
        } else {
            synchronized(this) {
                if(journalImageDao == null) {
                    journalImageDao = new JournalImageDao2(this);
                }
                return journalImageDao;
            }
        }
    }

    /**
     * Same double-checked pattern, creating at most one JournalEntryDaoImpl per database.
     */
    @Override
    public JournalEntryDao journalEntryDao() {
        if (journalEntryDao != null) {
            return journalEntryDao;
        } else {
            synchronized(this) {
                if(journalEntryDao == null) {
                    journalEntryDao = new JournalEntryDaoImpl(this);
                }
                return journalEntryDao;
            }
        }
    }
}
