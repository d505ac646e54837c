/*
 * Declares the Room database for the record table at schema version 2 and hands out one shared
 * instance per process. getInstance builds it on first use and registers the migration that adds
 * v_pass, so older database files open without losing rows.
 */
package kr.co.zalnofen.attend.attendaca.db

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.migration.Migration
import android.content.Context

import kr.co.zalnofen.attend.attendaca.db.Dao.RecordDao
import kr.co.zalnofen.attend.attendaca.db.Entity.Record

@Database(entities = arrayOf(Record::class), version = 2)
abstract class RecordRoomDatabase : RoomDatabase() {

    abstract fun recordDao(): RecordDao

    companion object {
        @Volatile
        private var INSTANCE: RecordRoomDatabase? = null
        /**
         * Upgrades a version 1 file in place by adding the nullable v_pass column and keeping
         * existing rows. Without it, Room would have no path from version 1 and would fail to open
         * the file.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE record  ADD COLUMN v_pass TEXT")
            }
        }

        fun getInstance(context: Context): RecordRoomDatabase {
            if (INSTANCE == null) {
                // The volatile field plus the second null check inside the lock mean only one
                // thread builds the database.
                synchronized(RecordRoomDatabase::class.java) {
                    if (INSTANCE == null) {
                        // Only the first caller's context is used; later calls ignore their
                        // argument.
                        INSTANCE = Room.databaseBuilder(context, RecordRoomDatabase::class.java, "ACA_ATTEND_ROOM_DATABASE")
                                .addMigrations(MIGRATION_1_2).build()
                    }
                }
            }
            return INSTANCE as RecordRoomDatabase
        }
    }
}
