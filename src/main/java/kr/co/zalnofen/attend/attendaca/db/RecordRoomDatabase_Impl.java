/*
 * Opens the SQLite database behind RecordRoomDatabase through Room. When the database is first
 * created, it builds the single `record` table and Room's master table, which holds the schema
 * identity hash. When the schema version changes, it checks that the migrated `record` table
 * matches the expected 30 columns exactly and throws if it does not. On every open it stores the
 * connection and starts invalidation tracking before any registered callbacks run. The tracker
 * watches only `record`, and recordDao lazily creates one RecordDao_Impl bound to this database.
 */
package kr.co.zalnofen.attend.attendaca.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import kr.co.zalnofen.attend.attendaca.db.Dao.RecordDao;
import kr.co.zalnofen.attend.attendaca.db.Dao.RecordDao_Impl;

@SuppressWarnings("unchecked")
public class RecordRoomDatabase_Impl extends RecordRoomDatabase {
  /**
   * Holds the single DAO instance. It is volatile so that a thread reading it as non-null outside
   * the lock also sees a fully constructed object.
   */
  private volatile RecordDao _recordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed here is the schema version. The identity hash given as the last constructor
    // argument must match the one written into room_master_table below, because the open helper
    // compares the two when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is nullable and only id is a key. AUTOINCREMENT gives each new row an id
        // larger than any used before, so ids are not reused after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `attendMode` INTEGER, `inputType` INTEGER, `checkNumber` TEXT, `checkNumberType` INTEGER, `checkName` TEXT, `status` TEXT, `inputTimeString` TEXT, `requestTimeString` TEXT, `responseTimeString` TEXT, `mCode` TEXT, `loginID` TEXT, `peopleType` TEXT, `className` TEXT, `originalClassName` TEXT, `classId` TEXT, `originalClassId` TEXT, `requestApi` TEXT, `requestMap` TEXT, `responseJson` TEXT, `outMessageYN` INTEGER, `outTitle` TEXT, `outMessage` TEXT, `smsKind` TEXT, `loginInfo` TEXT, `inputTime` INTEGER, `requestTime` INTEGER, `responseTime` INTEGER, `version` TEXT, `v_pass` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so running it again overwrites
        // the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"afbdf16b7bb6f78f20ae538b05ca69dd\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `record` is dropped; room_master_table survives and is rewritten when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `record`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added to the database builder, so the loop is
        // skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection must be stored before the invalidation tracker is initialised on it. User
        // callbacks run last so that they see a fully set-up database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema. Each column entry gives its name, type affinity,
        // notNull=false and primary-key position: 1 for id and 0 for every other column. The
        // capacity of 30 equals the number of columns.
        final HashMap<String, TableInfo.Column> _columnsrecord = new HashMap<String, TableInfo.Column>(30);
        _columnsrecord.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsrecord.put("attendMode", new TableInfo.Column("attendMode", "INTEGER", false, 0));
        _columnsrecord.put("inputType", new TableInfo.Column("inputType", "INTEGER", false, 0));
        _columnsrecord.put("checkNumber", new TableInfo.Column("checkNumber", "TEXT", false, 0));
        _columnsrecord.put("checkNumberType", new TableInfo.Column("checkNumberType", "INTEGER", false, 0));
        _columnsrecord.put("checkName", new TableInfo.Column("checkName", "TEXT", false, 0));
        _columnsrecord.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsrecord.put("inputTimeString", new TableInfo.Column("inputTimeString", "TEXT", false, 0));
        _columnsrecord.put("requestTimeString", new TableInfo.Column("requestTimeString", "TEXT", false, 0));
        _columnsrecord.put("responseTimeString", new TableInfo.Column("responseTimeString", "TEXT", false, 0));
        _columnsrecord.put("mCode", new TableInfo.Column("mCode", "TEXT", false, 0));
        _columnsrecord.put("loginID", new TableInfo.Column("loginID", "TEXT", false, 0));
        _columnsrecord.put("peopleType", new TableInfo.Column("peopleType", "TEXT", false, 0));
        _columnsrecord.put("className", new TableInfo.Column("className", "TEXT", false, 0));
        _columnsrecord.put("originalClassName", new TableInfo.Column("originalClassName", "TEXT", false, 0));
        _columnsrecord.put("classId", new TableInfo.Column("classId", "TEXT", false, 0));
        _columnsrecord.put("originalClassId", new TableInfo.Column("originalClassId", "TEXT", false, 0));
        _columnsrecord.put("requestApi", new TableInfo.Column("requestApi", "TEXT", false, 0));
        _columnsrecord.put("requestMap", new TableInfo.Column("requestMap", "TEXT", false, 0));
        _columnsrecord.put("responseJson", new TableInfo.Column("responseJson", "TEXT", false, 0));
        _columnsrecord.put("outMessageYN", new TableInfo.Column("outMessageYN", "INTEGER", false, 0));
        _columnsrecord.put("outTitle", new TableInfo.Column("outTitle", "TEXT", false, 0));
        _columnsrecord.put("outMessage", new TableInfo.Column("outMessage", "TEXT", false, 0));
        _columnsrecord.put("smsKind", new TableInfo.Column("smsKind", "TEXT", false, 0));
        _columnsrecord.put("loginInfo", new TableInfo.Column("loginInfo", "TEXT", false, 0));
        _columnsrecord.put("inputTime", new TableInfo.Column("inputTime", "INTEGER", false, 0));
        _columnsrecord.put("requestTime", new TableInfo.Column("requestTime", "INTEGER", false, 0));
        _columnsrecord.put("responseTime", new TableInfo.Column("responseTime", "INTEGER", false, 0));
        _columnsrecord.put("version", new TableInfo.Column("version", "TEXT", false, 0));
        _columnsrecord.put("v_pass", new TableInfo.Column("v_pass", "TEXT", false, 0));
        // The expected table has no foreign keys and no indices, so a migration that adds an index
        // also fails the comparison below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysrecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesrecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _inforecord = new TableInfo("record", _columnsrecord, _foreignKeysrecord, _indicesrecord);
        // Reads the live table and compares columns, foreign keys and indices. For example, a
        // migration that omits v_pass or declares version as INTEGER makes equals false, and the
        // exception reports both the expected and the found schema.
        final TableInfo _existingrecord = TableInfo.read(_db, "record");
        if (! _inforecord.equals(_existingrecord)) {
          throw new IllegalStateException("Migration didn't properly handle record(kr.co.zalnofen.attend.attendaca.db.Entity.Record).\n"
                  + " Expected:\n" + _inforecord + "\n"
                  + " Found:\n" + _existingrecord);
        }
      }
    }, "afbdf16b7bb6f78f20ae538b05ca69dd");
    // The file name comes from the configuration; the open callback above is attached so that
    // create, open and migration checks run through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only `record` is tracked, so observers are notified after writes to that table.
    return new InvalidationTracker(this, "record");
  }

  @Override
  public RecordDao recordDao() {
    // Double-checked locking. The unlocked read serves the common case, and the re-check inside
    // the lock ensures that two racing threads create only one RecordDao_Impl.
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new RecordDao_Impl(this);
        }
        return _recordDao;
      }
    }
  }
}
