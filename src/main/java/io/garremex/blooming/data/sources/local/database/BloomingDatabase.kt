/*
 * Defines the Room database: the DAO accessors Room implements, a chain of raw-SQL schema
 * migrations from version 1 to 6, and a builder for the file blooming.db. On open, Room runs in
 * order each migration between the on-disk version and the current one, so a database at version 3
 * passes through 3→4, 4→5, then 5→6. Because the migrations are hand-written SQL, the tables and
 * columns they create must match the entity definitions, or Room's schema check rejects the
 * database.
 */
package io.garremex.blooming.data.sources.local.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.journal.dao.AboutAppVersionDao
import app.journal.dao.BloomDao
import app.journal.dao.JournalEntryDao
import app.journal.dao.JournalImageDao
import app.journal.dao.JournalPinDao
import app.journal.dao.MementoDao

abstract class BloomingDatabase : RoomDatabase() {

    abstract fun mementoDao(): MementoDao

    abstract fun bloomDao(): BloomDao

    abstract fun journalEntryDao(): JournalEntryDao

    abstract fun journalImageDao(): JournalImageDao

    abstract fun journalPinDao(): JournalPinDao

    abstract fun aboutAppVersionDao(): AboutAppVersionDao

    companion object {
        /**
         * Multiplies every existing blooms.dateToPublish by 1000, so a stored 5 becomes 5000,
         * before the new mementos table exists.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("UPDATE blooms SET dateToPublish = dateToPublish * 1000")
                // mementos uses a text primary key; file and blooms are its only nullable columns.
                database.execSQL("CREATE TABLE `mementos` (" +
                        "`id` TEXT NOT NULL, " +
                        "`order` INTEGER NOT NULL," +
                        "`name` TEXT NOT NULL, " +
                        "`icon` TEXT NOT NULL, " +
                        "`content` TEXT NOT NULL, " +
                        "`file` TEXT, " +
                        "`blooms` TEXT, " +
                        "PRIMARY KEY(`id`))")
            }
        }

        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // entryId in journal_images is a plain integer column with no foreign-key
                // constraint to journal_entries.
                database.execSQL("CREATE TABLE `journal_entries` (" +
                        "`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "`topicId` INTEGER NOT NULL," +
                        "`title` TEXT NOT NULL, " +
                        "`content` TEXT NOT NULL, " +
                        "`publishedDate` INTEGER NOT NULL, " +
                        "`editedDate` INTEGER )")

                database.execSQL("CREATE TABLE `journal_images` (" +
                        "`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "`entryId` INTEGER NOT NULL," +
                        "`path` TEXT NOT NULL, " +
                        "`addedDate` INTEGER NOT NULL, " +
                        "`editedDate` INTEGER )")
            }
        }

        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite's ADD COLUMN needs a default for a NOT NULL column, so existing rows get
                // 0 for dateToPublish and isPremium, while sublabel stays null.
                database.execSQL("ALTER TABLE mementos ADD COLUMN sublabel TEXT")
                database.execSQL("ALTER TABLE mementos ADD COLUMN dateToPublish INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE mementos ADD COLUMN isPremium INTEGER DEFAULT 0 NOT NULL")
            }
        }

        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing mementos rows get a null language.
                database.execSQL("ALTER TABLE mementos ADD COLUMN language TEXT")
            }
        }

        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE mementos ADD COLUMN backgroundColor TEXT")

                // journal_pin refers to entries only through the entryId value; createdAt is
                // required on every row.
                database.execSQL("CREATE TABLE `journal_pin` (" +
                        "`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "`entryId` INTEGER NOT NULL," +
                        "`createdAt` INTEGER NOT NULL )")
            }
        }

        @Volatile var instance: BloomingDatabase? = null

        /**
         * Builds a new database object on each call; all five migrations are registered so any
         * version from 1 upgrades in place, and a missing step would make Room throw instead of
         * opening.
         */
        fun buildDatabase(context: Context): BloomingDatabase = Room.databaseBuilder(context, BloomingDatabase::class.java, "blooming.db")
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
            .build()
    }
}
