/*
 * Stores Record objects in the SQLite table `record` and reads them back, converting every field
 * by hand between the Java getters and setters and the numbered statement arguments or cursor
 * columns. The three writes, insert, update and deleteRecords, use helpers built once in the
 * constructor: an INSERT OR REPLACE adapter, an UPDATE OR ABORT adapter keyed on id, and a shared
 * DELETE statement that drops rows older than a cutoff. Each write runs inside its own
 * transaction, which commits only if the call reaches setTransactionSuccessful before
 * endTransaction. The five reads bind their filters into a pooled RoomSQLiteQuery, walk the cursor
 * into new Record objects, then close the cursor and release the query in a finally block. Date
 * fields pass through one shared Converters instance as Long values, and the Boolean outMessageYN
 * is stored as 1, 0 or NULL.
 */
package kr.co.zalnofen.attend.attendaca.db.Dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.zalnofen.attend.attendaca.db.Entity.Record;
import kr.co.zalnofen.attend.attendaca.db.util.Converters;

/**
 * Implements the RecordDao contract against one RoomDatabase; every field is final and set in the
 * constructor, so calls share only the database, the converter and the three prepared write
 * helpers.
 */
public class RecordDao_Impl implements RecordDao {
  /**
   * Database that every method uses for transactions and queries; the constructor also hands it to
   * each write helper so their statements run against the same database.
   */
  private final RoomDatabase __db;

  /**
   * One converter shared by all bindings and reads: dateToTimestamp turns a Date into a Long for
   * binding, fromTimestamp turns a stored Long back into a Date; a null Long from dateToTimestamp
   * is bound as SQL NULL wherever it is used here.
   */
  private final Converters __converters = new Converters();

  /**
   * Insert helper used only by insert(); it holds the INSERT OR REPLACE text and the 30-argument
   * binding that fills it from a Record.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRecord;

  /**
   * Update helper used only by update(); its binding repeats the 30 column values and adds the id
   * a 31st time for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRecord;

  /**
   * Reusable delete statement used only by deleteRecords; it must be acquired before binding and
   * released afterwards so later calls can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecords;

  /**
   * Stores the database and builds the three write helpers from it; nothing is read or written
   * here, the SQL only runs when a public method uses a helper.
   */
  public RecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert helper: its createQuery text names the columns and its bind method fills them, so
    // both must list fields in the same order for a Record to land in the right columns.
    this.__insertionAdapterOfRecord = new EntityInsertionAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when the new row clashes with an existing one on a unique or
        // primary-key constraint, SQLite deletes the old row and inserts this one instead of
        // failing. The 30 placeholders map one to one onto the column list, so `id` is argument 1
        // and `v_pass` is argument 30.
        return "INSERT OR REPLACE INTO `record`(`id`,`attendMode`,`inputType`,`checkNumber`,`checkNumberType`,`checkName`,`status`,`inputTimeString`,`requestTimeString`,`responseTimeString`,`mCode`,`loginID`,`peopleType`,`className`,`originalClassName`,`classId`,`originalClassId`,`requestApi`,`requestMap`,`responseJson`,`outMessageYN`,`outTitle`,`outMessage`,`smsKind`,`loginInfo`,`inputTime`,`requestTime`,`responseTime`,`version`,`v_pass`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one Record into the insert statement; each nullable field is tested first so a null
      // getter becomes SQL NULL rather than an unboxing NullPointerException.
      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        // A null id is bound as NULL, leaving the key choice to the table definition; a set id is
        // written as given, which with OR REPLACE overwrites any row already holding that key.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // attendMode, inputType and checkNumberType are Integer fields bound with bindLong, so a
        // value such as 2 widens to the long 2 without any range change.
        if (value.getAttendMode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAttendMode());
        }
        if (value.getInputType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getInputType());
        }
        // Text fields use bindString; the same null-or-value pattern repeats for every String
        // column down to v_pass.
        if (value.getCheckNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCheckNumber());
        }
        if (value.getCheckNumberType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCheckNumberType());
        }
        if (value.getCheckName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCheckName());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        if (value.getInputTimeString() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getInputTimeString());
        }
        if (value.getRequestTimeString() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRequestTimeString());
        }
        if (value.getResponseTimeString() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getResponseTimeString());
        }
        if (value.getMCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMCode());
        }
        if (value.getLoginID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLoginID());
        }
        if (value.getPeopleType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPeopleType());
        }
        if (value.getClassName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getClassName());
        }
        if (value.getOriginalClassName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getOriginalClassName());
        }
        if (value.getClassId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getClassId());
        }
        if (value.getOriginalClassId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOriginalClassId());
        }
        if (value.getRequestApi() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRequestApi());
        }
        if (value.getRequestMap() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRequestMap());
        }
        if (value.getResponseJson() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getResponseJson());
        }
        // Boolean is stored as an integer: true binds 1, false binds 0, and null binds NULL, so
        // three distinct states survive the round trip.
        final Integer _tmp;
        _tmp = value.getOutMessageYN() == null ? null : (value.getOutMessageYN()?1:0);
        if (_tmp == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp);
        }
        if (value.getOutTitle() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getOutTitle());
        }
        if (value.getOutMessage() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getOutMessage());
        }
        if (value.getSmsKind() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSmsKind());
        }
        if (value.getLoginInfo() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLoginInfo());
        }
        // Dates go through the converter first; whatever Long it returns is bound at position 26,
        // and a null return is bound as NULL.
        final Long _tmp_1;
        _tmp_1 = __converters.dateToTimestamp(value.getInputTime());
        if (_tmp_1 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_1);
        }
        // Same conversion for requestTime at position 27; the three Date fields sit at positions
        // 26 to 28, after all text fields, matching their place in the column list.
        final Long _tmp_2;
        _tmp_2 = __converters.dateToTimestamp(value.getRequestTime());
        if (_tmp_2 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __converters.dateToTimestamp(value.getResponseTime());
        if (_tmp_3 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_3);
        }
        // version and v_pass close the list at positions 29 and 30; adding a column means
        // appending it to the SQL string and adding a bind at the next index.
        if (value.getVersion() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getVersion());
        }
        if (value.getV_pass() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getV_pass());
        }
      }
    };
    // Update helper: rewrites every column of the row whose id matches the Record's id, using the
    // same field-to-position layout as the insert helper plus one extra argument.
    this.__updateAdapterOfRecord = new EntityDeletionOrUpdateAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and undo its changes, and the
        // error is thrown to the caller. Since `id` is also in the SET list, the row keeps the id
        // it is matched by, because argument 1 and argument 31 both come from getId.
        return "UPDATE OR ABORT `record` SET `id` = ?,`attendMode` = ?,`inputType` = ?,`checkNumber` = ?,`checkNumberType` = ?,`checkName` = ?,`status` = ?,`inputTimeString` = ?,`requestTimeString` = ?,`responseTimeString` = ?,`mCode` = ?,`loginID` = ?,`peopleType` = ?,`className` = ?,`originalClassName` = ?,`classId` = ?,`originalClassId` = ?,`requestApi` = ?,`requestMap` = ?,`responseJson` = ?,`outMessageYN` = ?,`outTitle` = ?,`outMessage` = ?,`smsKind` = ?,`loginInfo` = ?,`inputTime` = ?,`requestTime` = ?,`responseTime` = ?,`version` = ?,`v_pass` = ? WHERE `id` = ?";
      }

      // Binds the same 30 values at the same positions as the insert binding, then binds the id
      // again at 31 for the WHERE clause; any reordering must be mirrored in both binds and both
      // SQL strings.
      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getAttendMode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAttendMode());
        }
        if (value.getInputType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getInputType());
        }
        if (value.getCheckNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCheckNumber());
        }
        if (value.getCheckNumberType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCheckNumberType());
        }
        if (value.getCheckName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCheckName());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        if (value.getInputTimeString() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getInputTimeString());
        }
        if (value.getRequestTimeString() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRequestTimeString());
        }
        if (value.getResponseTimeString() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getResponseTimeString());
        }
        if (value.getMCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMCode());
        }
        if (value.getLoginID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLoginID());
        }
        if (value.getPeopleType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPeopleType());
        }
        if (value.getClassName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getClassName());
        }
        if (value.getOriginalClassName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getOriginalClassName());
        }
        if (value.getClassId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getClassId());
        }
        if (value.getOriginalClassId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOriginalClassId());
        }
        if (value.getRequestApi() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRequestApi());
        }
        if (value.getRequestMap() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRequestMap());
        }
        if (value.getResponseJson() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getResponseJson());
        }
        // Same Boolean mapping as in the insert binding: true to 1, false to 0, null to NULL at
        // position 21.
        final Integer _tmp;
        _tmp = value.getOutMessageYN() == null ? null : (value.getOutMessageYN()?1:0);
        if (_tmp == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp);
        }
        if (value.getOutTitle() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getOutTitle());
        }
        if (value.getOutMessage() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getOutMessage());
        }
        if (value.getSmsKind() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSmsKind());
        }
        if (value.getLoginInfo() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLoginInfo());
        }
        // Each Date is converted through the shared converter before binding, just as in the
        // insert path, so stored values from insert and update compare consistently in the range
        // queries.
        final Long _tmp_1;
        _tmp_1 = __converters.dateToTimestamp(value.getInputTime());
        if (_tmp_1 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = __converters.dateToTimestamp(value.getRequestTime());
        if (_tmp_2 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __converters.dateToTimestamp(value.getResponseTime());
        if (_tmp_3 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_3);
        }
        if (value.getVersion() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getVersion());
        }
        if (value.getV_pass() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getV_pass());
        }
        // The WHERE argument. If id is null, `id = NULL` is never true in SQL, so no row is
        // updated and no error is raised.
        if (value.getId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getId());
        }
      }
    };
    // Shared delete statement with one argument, the cutoff timestamp; deleteRecords binds it
    // fresh on every call.
    this.__preparedStmtOfDeleteRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: a row whose stored inputTime equals the cutoff is kept. For a cutoff
        // stored as 1000, rows with 999 are deleted and rows with 1000 or 1001 stay; rows whose
        // inputTime is NULL never match and are never deleted.
        final String _query = "Delete FROM record WHERE inputTime < ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one row and returns the rowid SQLite reports for it; the work sits in a
   * transaction so a failure inside the adapter leaves the table unchanged.
   */
  @Override
  public long insert(Record record) {
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the Record through the insert helper and executes it; its long
      // result is what the caller receives.
      long _result = __insertionAdapterOfRecord.insertAndReturnId(record);
      // Marked successful only after the insert returns; if it throws, this line is skipped and
      // the transaction is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure: it commits when setTransactionSuccessful was reached and
      // rolls back otherwise, then the exception, if any, continues to the caller.
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one existing row matched by id inside a transaction; the return type is void, so
   * callers cannot tell whether a row matched.
   */
  @Override
  public void update(Record record) {
    __db.beginTransaction();
    try {
      // handle binds the Record through the update helper and executes it; a Record whose id
      // matches no row changes nothing and raises no error.
      __updateAdapterOfRecord.handle(record);
      // Reached only if handle returned normally; an OR ABORT failure skips it and the finally
      // block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row whose inputTime is strictly earlier than the given date, inside a
   * transaction; the number of deleted rows is not returned.
   */
  @Override
  public void deleteRecords(Date date) {
    // The shared statement is taken before the transaction starts and handed back in the finally
    // block, so it is returned to the pool even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecords.acquire();
    __db.beginTransaction();
    try {
      final Long _tmp;
      // The cutoff goes through the same converter as the stored inputTime values so the
      // comparison is between like numbers; a null result binds NULL, and `inputTime < NULL` is
      // never true, so nothing is deleted.
      _tmp = __converters.dateToTimestamp(date);
      if (_tmp == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindLong(1, _tmp);
      }
      // Runs the DELETE; its row count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Commits if setTransactionSuccessful ran, otherwise rolls back.
      __db.endTransaction();
      // Released after the transaction has ended so the statement is back in the pool before the
      // next call acquires it.
      __preparedStmtOfDeleteRecords.release(_stmt);
    }
  }

  /**
   * Returns every row of the table as new Record objects in the order SQLite yields them, since
   * this query has no ORDER BY; an empty table gives an empty list.
   */
  @Override
  public List<Record> getAllRecords() {
    final String _sql = "SELECT * FROM record";
    // Takes a query object from the shared pool with zero arguments; it must be released after the
    // cursor is done, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The read runs outside any transaction, unlike the three writes.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so the code does not depend
      // on the order that `SELECT *` returns; getColumnIndexOrThrow fails immediately if a named
      // column is missing from the table.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAttendMode = _cursor.getColumnIndexOrThrow("attendMode");
      final int _cursorIndexOfInputType = _cursor.getColumnIndexOrThrow("inputType");
      final int _cursorIndexOfCheckNumber = _cursor.getColumnIndexOrThrow("checkNumber");
      final int _cursorIndexOfCheckNumberType = _cursor.getColumnIndexOrThrow("checkNumberType");
      final int _cursorIndexOfCheckName = _cursor.getColumnIndexOrThrow("checkName");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfInputTimeString = _cursor.getColumnIndexOrThrow("inputTimeString");
      final int _cursorIndexOfRequestTimeString = _cursor.getColumnIndexOrThrow("requestTimeString");
      final int _cursorIndexOfResponseTimeString = _cursor.getColumnIndexOrThrow("responseTimeString");
      final int _cursorIndexOfMCode = _cursor.getColumnIndexOrThrow("mCode");
      final int _cursorIndexOfLoginID = _cursor.getColumnIndexOrThrow("loginID");
      final int _cursorIndexOfPeopleType = _cursor.getColumnIndexOrThrow("peopleType");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("className");
      final int _cursorIndexOfOriginalClassName = _cursor.getColumnIndexOrThrow("originalClassName");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfOriginalClassId = _cursor.getColumnIndexOrThrow("originalClassId");
      final int _cursorIndexOfRequestApi = _cursor.getColumnIndexOrThrow("requestApi");
      final int _cursorIndexOfRequestMap = _cursor.getColumnIndexOrThrow("requestMap");
      final int _cursorIndexOfResponseJson = _cursor.getColumnIndexOrThrow("responseJson");
      final int _cursorIndexOfOutMessageYN = _cursor.getColumnIndexOrThrow("outMessageYN");
      final int _cursorIndexOfOutTitle = _cursor.getColumnIndexOrThrow("outTitle");
      final int _cursorIndexOfOutMessage = _cursor.getColumnIndexOrThrow("outMessage");
      final int _cursorIndexOfSmsKind = _cursor.getColumnIndexOrThrow("smsKind");
      final int _cursorIndexOfLoginInfo = _cursor.getColumnIndexOrThrow("loginInfo");
      final int _cursorIndexOfInputTime = _cursor.getColumnIndexOrThrow("inputTime");
      final int _cursorIndexOfRequestTime = _cursor.getColumnIndexOrThrow("requestTime");
      final int _cursorIndexOfResponseTime = _cursor.getColumnIndexOrThrow("responseTime");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVPass = _cursor.getColumnIndexOrThrow("v_pass");
      // The cursor's row count sets the list's initial capacity, so the list does not grow while
      // filling.
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so each row is
      // visited once and an empty result skips the loop.
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        // Numeric columns are checked with isNull before reading, so a NULL cell becomes a null
        // boxed value instead of a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpAttendMode;
        if (_cursor.isNull(_cursorIndexOfAttendMode)) {
          _tmpAttendMode = null;
        } else {
          _tmpAttendMode = _cursor.getInt(_cursorIndexOfAttendMode);
        }
        _item.setAttendMode(_tmpAttendMode);
        final Integer _tmpInputType;
        if (_cursor.isNull(_cursorIndexOfInputType)) {
          _tmpInputType = null;
        } else {
          _tmpInputType = _cursor.getInt(_cursorIndexOfInputType);
        }
        _item.setInputType(_tmpInputType);
        final String _tmpCheckNumber;
        // Text columns are read with getString directly, without the isNull test used for the
        // number columns.
        _tmpCheckNumber = _cursor.getString(_cursorIndexOfCheckNumber);
        _item.setCheckNumber(_tmpCheckNumber);
        final Integer _tmpCheckNumberType;
        if (_cursor.isNull(_cursorIndexOfCheckNumberType)) {
          _tmpCheckNumberType = null;
        } else {
          _tmpCheckNumberType = _cursor.getInt(_cursorIndexOfCheckNumberType);
        }
        _item.setCheckNumberType(_tmpCheckNumberType);
        final String _tmpCheckName;
        _tmpCheckName = _cursor.getString(_cursorIndexOfCheckName);
        _item.setCheckName(_tmpCheckName);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpInputTimeString;
        _tmpInputTimeString = _cursor.getString(_cursorIndexOfInputTimeString);
        _item.setInputTimeString(_tmpInputTimeString);
        final String _tmpRequestTimeString;
        _tmpRequestTimeString = _cursor.getString(_cursorIndexOfRequestTimeString);
        _item.setRequestTimeString(_tmpRequestTimeString);
        final String _tmpResponseTimeString;
        _tmpResponseTimeString = _cursor.getString(_cursorIndexOfResponseTimeString);
        _item.setResponseTimeString(_tmpResponseTimeString);
        final String _tmpMCode;
        _tmpMCode = _cursor.getString(_cursorIndexOfMCode);
        _item.setMCode(_tmpMCode);
        final String _tmpLoginID;
        _tmpLoginID = _cursor.getString(_cursorIndexOfLoginID);
        _item.setLoginID(_tmpLoginID);
        final String _tmpPeopleType;
        _tmpPeopleType = _cursor.getString(_cursorIndexOfPeopleType);
        _item.setPeopleType(_tmpPeopleType);
        final String _tmpClassName;
        _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
        _item.setClassName(_tmpClassName);
        final String _tmpOriginalClassName;
        _tmpOriginalClassName = _cursor.getString(_cursorIndexOfOriginalClassName);
        _item.setOriginalClassName(_tmpOriginalClassName);
        final String _tmpClassId;
        _tmpClassId = _cursor.getString(_cursorIndexOfClassId);
        _item.setClassId(_tmpClassId);
        final String _tmpOriginalClassId;
        _tmpOriginalClassId = _cursor.getString(_cursorIndexOfOriginalClassId);
        _item.setOriginalClassId(_tmpOriginalClassId);
        final String _tmpRequestApi;
        _tmpRequestApi = _cursor.getString(_cursorIndexOfRequestApi);
        _item.setRequestApi(_tmpRequestApi);
        final String _tmpRequestMap;
        _tmpRequestMap = _cursor.getString(_cursorIndexOfRequestMap);
        _item.setRequestMap(_tmpRequestMap);
        final String _tmpResponseJson;
        _tmpResponseJson = _cursor.getString(_cursorIndexOfResponseJson);
        _item.setResponseJson(_tmpResponseJson);
        final Boolean _tmpOutMessageYN;
        final Integer _tmp;
        // outMessageYN is read as an integer first, NULL giving null, and then turned into a
        // Boolean below.
        if (_cursor.isNull(_cursorIndexOfOutMessageYN)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfOutMessageYN);
        }
        // Any non-zero integer is true: 1 gives true, 0 gives false, and a stored 2 would also
        // give true; NULL stays null.
        _tmpOutMessageYN = _tmp == null ? null : _tmp != 0;
        _item.setOutMessageYN(_tmpOutMessageYN);
        final String _tmpOutTitle;
        _tmpOutTitle = _cursor.getString(_cursorIndexOfOutTitle);
        _item.setOutTitle(_tmpOutTitle);
        final String _tmpOutMessage;
        _tmpOutMessage = _cursor.getString(_cursorIndexOfOutMessage);
        _item.setOutMessage(_tmpOutMessage);
        final String _tmpSmsKind;
        _tmpSmsKind = _cursor.getString(_cursorIndexOfSmsKind);
        _item.setSmsKind(_tmpSmsKind);
        final String _tmpLoginInfo;
        _tmpLoginInfo = _cursor.getString(_cursorIndexOfLoginInfo);
        _item.setLoginInfo(_tmpLoginInfo);
        final Date _tmpInputTime;
        final Long _tmp_1;
        // Stored timestamps are read as Long, NULL giving null, and then passed to fromTimestamp
        // to rebuild the Date.
        if (_cursor.isNull(_cursorIndexOfInputTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfInputTime);
        }
        _tmpInputTime = __converters.fromTimestamp(_tmp_1);
        _item.setInputTime(_tmpInputTime);
        final Date _tmpRequestTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRequestTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfRequestTime);
        }
        _tmpRequestTime = __converters.fromTimestamp(_tmp_2);
        _item.setRequestTime(_tmpRequestTime);
        final Date _tmpResponseTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfResponseTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfResponseTime);
        }
        _tmpResponseTime = __converters.fromTimestamp(_tmp_3);
        _item.setResponseTime(_tmpResponseTime);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final String _tmpV_pass;
        _tmpV_pass = _cursor.getString(_cursorIndexOfVPass);
        _item.setV_pass(_tmpV_pass);
        // The filled Record is added in cursor order; the setters above cover all 30 columns the
        // insert writes.
        _result.add(_item);
      }
      // With no rows this is an empty list, never null.
      return _result;
    } finally {
      // Runs whether mapping succeeds or throws: the cursor is closed first, then the query goes
      // back to the pool and must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows for one m_code with inputTime after timeDate, attendMode equal to 2 and status
   * among three fixed codes, with the largest stored inputTime first; the mapping of each row is
   * the same as in getAllRecords.
   */
  @Override
  public List<Record> getTodayStudyRecords(Date timeDate, String m_code) {
    // `status IN ('201', '202', '203')` compares text, so a status of exactly '201' matches but a
    // NULL status or any other string does not; likewise a NULL attendMode fails `attendMode = 2`.
    // ORDER BY inputTime DESC puts stored values 300, 200, 100 in that order.
    final String _sql = "SELECT * FROM record WHERE inputTime > ? AND attendMode = 2 AND mCode = ? AND status IN ('201', '202', '203') ORDER BY inputTime DESC";
    // Two placeholders: argument 1 is the time cutoff and argument 2 is the m_code.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    // The cutoff goes through the same converter as the stored inputTime; with `>` a row stored
    // exactly at the cutoff is excluded. A null conversion binds NULL, and the comparison then
    // matches no row.
    _tmp = __converters.dateToTimestamp(timeDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null m_code binds NULL, and `mCode = NULL` is never true in SQL, so the call returns an
    // empty list rather than all codes.
    if (m_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, m_code);
    }
    // Executes outside a transaction; the try block that follows guarantees the cursor and query
    // are released.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same by-name column lookup as in getAllRecords; each of the five read methods repeats it,
      // so a schema change needs each copy updated.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAttendMode = _cursor.getColumnIndexOrThrow("attendMode");
      final int _cursorIndexOfInputType = _cursor.getColumnIndexOrThrow("inputType");
      final int _cursorIndexOfCheckNumber = _cursor.getColumnIndexOrThrow("checkNumber");
      final int _cursorIndexOfCheckNumberType = _cursor.getColumnIndexOrThrow("checkNumberType");
      final int _cursorIndexOfCheckName = _cursor.getColumnIndexOrThrow("checkName");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfInputTimeString = _cursor.getColumnIndexOrThrow("inputTimeString");
      final int _cursorIndexOfRequestTimeString = _cursor.getColumnIndexOrThrow("requestTimeString");
      final int _cursorIndexOfResponseTimeString = _cursor.getColumnIndexOrThrow("responseTimeString");
      final int _cursorIndexOfMCode = _cursor.getColumnIndexOrThrow("mCode");
      final int _cursorIndexOfLoginID = _cursor.getColumnIndexOrThrow("loginID");
      final int _cursorIndexOfPeopleType = _cursor.getColumnIndexOrThrow("peopleType");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("className");
      final int _cursorIndexOfOriginalClassName = _cursor.getColumnIndexOrThrow("originalClassName");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfOriginalClassId = _cursor.getColumnIndexOrThrow("originalClassId");
      final int _cursorIndexOfRequestApi = _cursor.getColumnIndexOrThrow("requestApi");
      final int _cursorIndexOfRequestMap = _cursor.getColumnIndexOrThrow("requestMap");
      final int _cursorIndexOfResponseJson = _cursor.getColumnIndexOrThrow("responseJson");
      final int _cursorIndexOfOutMessageYN = _cursor.getColumnIndexOrThrow("outMessageYN");
      final int _cursorIndexOfOutTitle = _cursor.getColumnIndexOrThrow("outTitle");
      final int _cursorIndexOfOutMessage = _cursor.getColumnIndexOrThrow("outMessage");
      final int _cursorIndexOfSmsKind = _cursor.getColumnIndexOrThrow("smsKind");
      final int _cursorIndexOfLoginInfo = _cursor.getColumnIndexOrThrow("loginInfo");
      final int _cursorIndexOfInputTime = _cursor.getColumnIndexOrThrow("inputTime");
      final int _cursorIndexOfRequestTime = _cursor.getColumnIndexOrThrow("requestTime");
      final int _cursorIndexOfResponseTime = _cursor.getColumnIndexOrThrow("responseTime");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVPass = _cursor.getColumnIndexOrThrow("v_pass");
      // Sized to the filtered row count, so for three matching rows the list starts with room for
      // three.
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpAttendMode;
        if (_cursor.isNull(_cursorIndexOfAttendMode)) {
          _tmpAttendMode = null;
        } else {
          _tmpAttendMode = _cursor.getInt(_cursorIndexOfAttendMode);
        }
        _item.setAttendMode(_tmpAttendMode);
        final Integer _tmpInputType;
        if (_cursor.isNull(_cursorIndexOfInputType)) {
          _tmpInputType = null;
        } else {
          _tmpInputType = _cursor.getInt(_cursorIndexOfInputType);
        }
        _item.setInputType(_tmpInputType);
        final String _tmpCheckNumber;
        _tmpCheckNumber = _cursor.getString(_cursorIndexOfCheckNumber);
        _item.setCheckNumber(_tmpCheckNumber);
        final Integer _tmpCheckNumberType;
        if (_cursor.isNull(_cursorIndexOfCheckNumberType)) {
          _tmpCheckNumberType = null;
        } else {
          _tmpCheckNumberType = _cursor.getInt(_cursorIndexOfCheckNumberType);
        }
        _item.setCheckNumberType(_tmpCheckNumberType);
        final String _tmpCheckName;
        _tmpCheckName = _cursor.getString(_cursorIndexOfCheckName);
        _item.setCheckName(_tmpCheckName);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpInputTimeString;
        _tmpInputTimeString = _cursor.getString(_cursorIndexOfInputTimeString);
        _item.setInputTimeString(_tmpInputTimeString);
        final String _tmpRequestTimeString;
        _tmpRequestTimeString = _cursor.getString(_cursorIndexOfRequestTimeString);
        _item.setRequestTimeString(_tmpRequestTimeString);
        final String _tmpResponseTimeString;
        _tmpResponseTimeString = _cursor.getString(_cursorIndexOfResponseTimeString);
        _item.setResponseTimeString(_tmpResponseTimeString);
        final String _tmpMCode;
        _tmpMCode = _cursor.getString(_cursorIndexOfMCode);
        _item.setMCode(_tmpMCode);
        final String _tmpLoginID;
        _tmpLoginID = _cursor.getString(_cursorIndexOfLoginID);
        _item.setLoginID(_tmpLoginID);
        final String _tmpPeopleType;
        _tmpPeopleType = _cursor.getString(_cursorIndexOfPeopleType);
        _item.setPeopleType(_tmpPeopleType);
        final String _tmpClassName;
        _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
        _item.setClassName(_tmpClassName);
        final String _tmpOriginalClassName;
        _tmpOriginalClassName = _cursor.getString(_cursorIndexOfOriginalClassName);
        _item.setOriginalClassName(_tmpOriginalClassName);
        final String _tmpClassId;
        _tmpClassId = _cursor.getString(_cursorIndexOfClassId);
        _item.setClassId(_tmpClassId);
        final String _tmpOriginalClassId;
        _tmpOriginalClassId = _cursor.getString(_cursorIndexOfOriginalClassId);
        _item.setOriginalClassId(_tmpOriginalClassId);
        final String _tmpRequestApi;
        _tmpRequestApi = _cursor.getString(_cursorIndexOfRequestApi);
        _item.setRequestApi(_tmpRequestApi);
        final String _tmpRequestMap;
        _tmpRequestMap = _cursor.getString(_cursorIndexOfRequestMap);
        _item.setRequestMap(_tmpRequestMap);
        final String _tmpResponseJson;
        _tmpResponseJson = _cursor.getString(_cursorIndexOfResponseJson);
        _item.setResponseJson(_tmpResponseJson);
        // Same integer-to-Boolean rule as elsewhere: non-zero is true, zero is false, NULL is
        // null.
        final Boolean _tmpOutMessageYN;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOutMessageYN)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfOutMessageYN);
        }
        _tmpOutMessageYN = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setOutMessageYN(_tmpOutMessageYN);
        final String _tmpOutTitle;
        _tmpOutTitle = _cursor.getString(_cursorIndexOfOutTitle);
        _item.setOutTitle(_tmpOutTitle);
        final String _tmpOutMessage;
        _tmpOutMessage = _cursor.getString(_cursorIndexOfOutMessage);
        _item.setOutMessage(_tmpOutMessage);
        final String _tmpSmsKind;
        _tmpSmsKind = _cursor.getString(_cursorIndexOfSmsKind);
        _item.setSmsKind(_tmpSmsKind);
        final String _tmpLoginInfo;
        _tmpLoginInfo = _cursor.getString(_cursorIndexOfLoginInfo);
        _item.setLoginInfo(_tmpLoginInfo);
        // inputTime is rebuilt from its stored Long; this is the same column the WHERE clause and
        // ORDER BY used.
        final Date _tmpInputTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfInputTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfInputTime);
        }
        _tmpInputTime = __converters.fromTimestamp(_tmp_2);
        _item.setInputTime(_tmpInputTime);
        final Date _tmpRequestTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfRequestTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfRequestTime);
        }
        _tmpRequestTime = __converters.fromTimestamp(_tmp_3);
        _item.setRequestTime(_tmpRequestTime);
        final Date _tmpResponseTime;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfResponseTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfResponseTime);
        }
        _tmpResponseTime = __converters.fromTimestamp(_tmp_4);
        _item.setResponseTime(_tmpResponseTime);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final String _tmpV_pass;
        _tmpV_pass = _cursor.getString(_cursorIndexOfVPass);
        _item.setV_pass(_tmpV_pass);
        // Rows are appended in cursor order, which the ORDER BY makes newest-first by stored
        // inputTime.
        _result.add(_item);
      }
      // Empty list when nothing matches, including the null m_code or null cutoff cases described
      // above.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows for one m_code with inputTime after timeDate, attendMode other than 2 and status
   * exactly 'ok', largest stored inputTime first; row mapping matches getAllRecords.
   */
  @Override
  public List<Record> getTodayAttendRecords(Date timeDate, String m_code) {
    // `attendMode != 2` is not true for a NULL attendMode, so rows with no attendMode are left out
    // as well as mode 2. `status = 'ok'` is an exact, case-sensitive text match under SQLite's
    // default collation, so 'OK' does not match.
    final String _sql = "SELECT * FROM record WHERE inputTime > ? AND attendMode != 2 AND mCode = ? AND status = 'ok' ORDER BY inputTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    // Same cutoff handling as getTodayStudyRecords: converted to Long, compared with a strict `>`,
    // and a null conversion yields no rows.
    _tmp = __converters.dateToTimestamp(timeDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null m_code binds NULL and matches nothing, giving an empty list.
    if (m_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, m_code);
    }
    // Not in a transaction; the cursor is closed and the query released in the finally block
    // below.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAttendMode = _cursor.getColumnIndexOrThrow("attendMode");
      final int _cursorIndexOfInputType = _cursor.getColumnIndexOrThrow("inputType");
      final int _cursorIndexOfCheckNumber = _cursor.getColumnIndexOrThrow("checkNumber");
      final int _cursorIndexOfCheckNumberType = _cursor.getColumnIndexOrThrow("checkNumberType");
      final int _cursorIndexOfCheckName = _cursor.getColumnIndexOrThrow("checkName");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfInputTimeString = _cursor.getColumnIndexOrThrow("inputTimeString");
      final int _cursorIndexOfRequestTimeString = _cursor.getColumnIndexOrThrow("requestTimeString");
      final int _cursorIndexOfResponseTimeString = _cursor.getColumnIndexOrThrow("responseTimeString");
      final int _cursorIndexOfMCode = _cursor.getColumnIndexOrThrow("mCode");
      final int _cursorIndexOfLoginID = _cursor.getColumnIndexOrThrow("loginID");
      final int _cursorIndexOfPeopleType = _cursor.getColumnIndexOrThrow("peopleType");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("className");
      final int _cursorIndexOfOriginalClassName = _cursor.getColumnIndexOrThrow("originalClassName");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfOriginalClassId = _cursor.getColumnIndexOrThrow("originalClassId");
      final int _cursorIndexOfRequestApi = _cursor.getColumnIndexOrThrow("requestApi");
      final int _cursorIndexOfRequestMap = _cursor.getColumnIndexOrThrow("requestMap");
      final int _cursorIndexOfResponseJson = _cursor.getColumnIndexOrThrow("responseJson");
      final int _cursorIndexOfOutMessageYN = _cursor.getColumnIndexOrThrow("outMessageYN");
      final int _cursorIndexOfOutTitle = _cursor.getColumnIndexOrThrow("outTitle");
      final int _cursorIndexOfOutMessage = _cursor.getColumnIndexOrThrow("outMessage");
      final int _cursorIndexOfSmsKind = _cursor.getColumnIndexOrThrow("smsKind");
      final int _cursorIndexOfLoginInfo = _cursor.getColumnIndexOrThrow("loginInfo");
      final int _cursorIndexOfInputTime = _cursor.getColumnIndexOrThrow("inputTime");
      final int _cursorIndexOfRequestTime = _cursor.getColumnIndexOrThrow("requestTime");
      final int _cursorIndexOfResponseTime = _cursor.getColumnIndexOrThrow("responseTime");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVPass = _cursor.getColumnIndexOrThrow("v_pass");
      // Capacity comes from the number of rows that passed the filter.
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpAttendMode;
        if (_cursor.isNull(_cursorIndexOfAttendMode)) {
          _tmpAttendMode = null;
        } else {
          _tmpAttendMode = _cursor.getInt(_cursorIndexOfAttendMode);
        }
        _item.setAttendMode(_tmpAttendMode);
        final Integer _tmpInputType;
        if (_cursor.isNull(_cursorIndexOfInputType)) {
          _tmpInputType = null;
        } else {
          _tmpInputType = _cursor.getInt(_cursorIndexOfInputType);
        }
        _item.setInputType(_tmpInputType);
        final String _tmpCheckNumber;
        _tmpCheckNumber = _cursor.getString(_cursorIndexOfCheckNumber);
        _item.setCheckNumber(_tmpCheckNumber);
        final Integer _tmpCheckNumberType;
        if (_cursor.isNull(_cursorIndexOfCheckNumberType)) {
          _tmpCheckNumberType = null;
        } else {
          _tmpCheckNumberType = _cursor.getInt(_cursorIndexOfCheckNumberType);
        }
        _item.setCheckNumberType(_tmpCheckNumberType);
        final String _tmpCheckName;
        _tmpCheckName = _cursor.getString(_cursorIndexOfCheckName);
        _item.setCheckName(_tmpCheckName);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpInputTimeString;
        _tmpInputTimeString = _cursor.getString(_cursorIndexOfInputTimeString);
        _item.setInputTimeString(_tmpInputTimeString);
        final String _tmpRequestTimeString;
        _tmpRequestTimeString = _cursor.getString(_cursorIndexOfRequestTimeString);
        _item.setRequestTimeString(_tmpRequestTimeString);
        final String _tmpResponseTimeString;
        _tmpResponseTimeString = _cursor.getString(_cursorIndexOfResponseTimeString);
        _item.setResponseTimeString(_tmpResponseTimeString);
        final String _tmpMCode;
        _tmpMCode = _cursor.getString(_cursorIndexOfMCode);
        _item.setMCode(_tmpMCode);
        final String _tmpLoginID;
        _tmpLoginID = _cursor.getString(_cursorIndexOfLoginID);
        _item.setLoginID(_tmpLoginID);
        final String _tmpPeopleType;
        _tmpPeopleType = _cursor.getString(_cursorIndexOfPeopleType);
        _item.setPeopleType(_tmpPeopleType);
        final String _tmpClassName;
        _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
        _item.setClassName(_tmpClassName);
        final String _tmpOriginalClassName;
        _tmpOriginalClassName = _cursor.getString(_cursorIndexOfOriginalClassName);
        _item.setOriginalClassName(_tmpOriginalClassName);
        final String _tmpClassId;
        _tmpClassId = _cursor.getString(_cursorIndexOfClassId);
        _item.setClassId(_tmpClassId);
        final String _tmpOriginalClassId;
        _tmpOriginalClassId = _cursor.getString(_cursorIndexOfOriginalClassId);
        _item.setOriginalClassId(_tmpOriginalClassId);
        final String _tmpRequestApi;
        _tmpRequestApi = _cursor.getString(_cursorIndexOfRequestApi);
        _item.setRequestApi(_tmpRequestApi);
        final String _tmpRequestMap;
        _tmpRequestMap = _cursor.getString(_cursorIndexOfRequestMap);
        _item.setRequestMap(_tmpRequestMap);
        final String _tmpResponseJson;
        _tmpResponseJson = _cursor.getString(_cursorIndexOfResponseJson);
        _item.setResponseJson(_tmpResponseJson);
        final Boolean _tmpOutMessageYN;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOutMessageYN)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfOutMessageYN);
        }
        // Stored non-zero values give true, zero gives false and NULL gives null.
        _tmpOutMessageYN = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setOutMessageYN(_tmpOutMessageYN);
        final String _tmpOutTitle;
        _tmpOutTitle = _cursor.getString(_cursorIndexOfOutTitle);
        _item.setOutTitle(_tmpOutTitle);
        final String _tmpOutMessage;
        _tmpOutMessage = _cursor.getString(_cursorIndexOfOutMessage);
        _item.setOutMessage(_tmpOutMessage);
        final String _tmpSmsKind;
        _tmpSmsKind = _cursor.getString(_cursorIndexOfSmsKind);
        _item.setSmsKind(_tmpSmsKind);
        final String _tmpLoginInfo;
        _tmpLoginInfo = _cursor.getString(_cursorIndexOfLoginInfo);
        _item.setLoginInfo(_tmpLoginInfo);
        final Date _tmpInputTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfInputTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfInputTime);
        }
        _tmpInputTime = __converters.fromTimestamp(_tmp_2);
        _item.setInputTime(_tmpInputTime);
        final Date _tmpRequestTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfRequestTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfRequestTime);
        }
        _tmpRequestTime = __converters.fromTimestamp(_tmp_3);
        _item.setRequestTime(_tmpRequestTime);
        final Date _tmpResponseTime;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfResponseTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfResponseTime);
        }
        _tmpResponseTime = __converters.fromTimestamp(_tmp_4);
        _item.setResponseTime(_tmpResponseTime);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final String _tmpV_pass;
        _tmpV_pass = _cursor.getString(_cursorIndexOfVPass);
        _item.setV_pass(_tmpV_pass);
        // Each mapped Record is appended in the DESC order of the query.
        _result.add(_item);
      }
      // Empty list when no row passes all four conditions.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows for one m_code with inputTime after the given date and a status other than
   * 'exist', largest stored inputTime first; the cutoff is whatever date the caller passes,
   * nothing here computes it.
   */
  @Override
  public List<Record> getSevenDayRecords(Date sevenDayAgo, String m_code) {
    // `status != 'exist'` is not true when status is NULL, so rows without a status are dropped
    // along with those marked 'exist'. Unlike the two methods above, attendMode is not filtered,
    // so every mode is returned.
    final String _sql = "SELECT * FROM record WHERE inputTime > ? AND mCode = ? AND status != 'exist'  ORDER BY inputTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    // The cutoff is converted like the stored inputTime; with `>` a row at exactly the cutoff
    // value is excluded, and a null conversion returns no rows.
    _tmp = __converters.dateToTimestamp(sevenDayAgo);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null m_code binds NULL, and `mCode = NULL` matches no row.
    if (m_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, m_code);
    }
    // Executes outside a transaction; release of cursor and query happens in the finally block.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAttendMode = _cursor.getColumnIndexOrThrow("attendMode");
      final int _cursorIndexOfInputType = _cursor.getColumnIndexOrThrow("inputType");
      final int _cursorIndexOfCheckNumber = _cursor.getColumnIndexOrThrow("checkNumber");
      final int _cursorIndexOfCheckNumberType = _cursor.getColumnIndexOrThrow("checkNumberType");
      final int _cursorIndexOfCheckName = _cursor.getColumnIndexOrThrow("checkName");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfInputTimeString = _cursor.getColumnIndexOrThrow("inputTimeString");
      final int _cursorIndexOfRequestTimeString = _cursor.getColumnIndexOrThrow("requestTimeString");
      final int _cursorIndexOfResponseTimeString = _cursor.getColumnIndexOrThrow("responseTimeString");
      final int _cursorIndexOfMCode = _cursor.getColumnIndexOrThrow("mCode");
      final int _cursorIndexOfLoginID = _cursor.getColumnIndexOrThrow("loginID");
      final int _cursorIndexOfPeopleType = _cursor.getColumnIndexOrThrow("peopleType");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("className");
      final int _cursorIndexOfOriginalClassName = _cursor.getColumnIndexOrThrow("originalClassName");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfOriginalClassId = _cursor.getColumnIndexOrThrow("originalClassId");
      final int _cursorIndexOfRequestApi = _cursor.getColumnIndexOrThrow("requestApi");
      final int _cursorIndexOfRequestMap = _cursor.getColumnIndexOrThrow("requestMap");
      final int _cursorIndexOfResponseJson = _cursor.getColumnIndexOrThrow("responseJson");
      final int _cursorIndexOfOutMessageYN = _cursor.getColumnIndexOrThrow("outMessageYN");
      final int _cursorIndexOfOutTitle = _cursor.getColumnIndexOrThrow("outTitle");
      final int _cursorIndexOfOutMessage = _cursor.getColumnIndexOrThrow("outMessage");
      final int _cursorIndexOfSmsKind = _cursor.getColumnIndexOrThrow("smsKind");
      final int _cursorIndexOfLoginInfo = _cursor.getColumnIndexOrThrow("loginInfo");
      final int _cursorIndexOfInputTime = _cursor.getColumnIndexOrThrow("inputTime");
      final int _cursorIndexOfRequestTime = _cursor.getColumnIndexOrThrow("requestTime");
      final int _cursorIndexOfResponseTime = _cursor.getColumnIndexOrThrow("responseTime");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVPass = _cursor.getColumnIndexOrThrow("v_pass");
      // Preallocated from the filtered row count.
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpAttendMode;
        if (_cursor.isNull(_cursorIndexOfAttendMode)) {
          _tmpAttendMode = null;
        } else {
          _tmpAttendMode = _cursor.getInt(_cursorIndexOfAttendMode);
        }
        _item.setAttendMode(_tmpAttendMode);
        final Integer _tmpInputType;
        if (_cursor.isNull(_cursorIndexOfInputType)) {
          _tmpInputType = null;
        } else {
          _tmpInputType = _cursor.getInt(_cursorIndexOfInputType);
        }
        _item.setInputType(_tmpInputType);
        final String _tmpCheckNumber;
        _tmpCheckNumber = _cursor.getString(_cursorIndexOfCheckNumber);
        _item.setCheckNumber(_tmpCheckNumber);
        final Integer _tmpCheckNumberType;
        if (_cursor.isNull(_cursorIndexOfCheckNumberType)) {
          _tmpCheckNumberType = null;
        } else {
          _tmpCheckNumberType = _cursor.getInt(_cursorIndexOfCheckNumberType);
        }
        _item.setCheckNumberType(_tmpCheckNumberType);
        final String _tmpCheckName;
        _tmpCheckName = _cursor.getString(_cursorIndexOfCheckName);
        _item.setCheckName(_tmpCheckName);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpInputTimeString;
        _tmpInputTimeString = _cursor.getString(_cursorIndexOfInputTimeString);
        _item.setInputTimeString(_tmpInputTimeString);
        final String _tmpRequestTimeString;
        _tmpRequestTimeString = _cursor.getString(_cursorIndexOfRequestTimeString);
        _item.setRequestTimeString(_tmpRequestTimeString);
        final String _tmpResponseTimeString;
        _tmpResponseTimeString = _cursor.getString(_cursorIndexOfResponseTimeString);
        _item.setResponseTimeString(_tmpResponseTimeString);
        final String _tmpMCode;
        _tmpMCode = _cursor.getString(_cursorIndexOfMCode);
        _item.setMCode(_tmpMCode);
        final String _tmpLoginID;
        _tmpLoginID = _cursor.getString(_cursorIndexOfLoginID);
        _item.setLoginID(_tmpLoginID);
        final String _tmpPeopleType;
        _tmpPeopleType = _cursor.getString(_cursorIndexOfPeopleType);
        _item.setPeopleType(_tmpPeopleType);
        final String _tmpClassName;
        _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
        _item.setClassName(_tmpClassName);
        final String _tmpOriginalClassName;
        _tmpOriginalClassName = _cursor.getString(_cursorIndexOfOriginalClassName);
        _item.setOriginalClassName(_tmpOriginalClassName);
        final String _tmpClassId;
        _tmpClassId = _cursor.getString(_cursorIndexOfClassId);
        _item.setClassId(_tmpClassId);
        final String _tmpOriginalClassId;
        _tmpOriginalClassId = _cursor.getString(_cursorIndexOfOriginalClassId);
        _item.setOriginalClassId(_tmpOriginalClassId);
        final String _tmpRequestApi;
        _tmpRequestApi = _cursor.getString(_cursorIndexOfRequestApi);
        _item.setRequestApi(_tmpRequestApi);
        final String _tmpRequestMap;
        _tmpRequestMap = _cursor.getString(_cursorIndexOfRequestMap);
        _item.setRequestMap(_tmpRequestMap);
        final String _tmpResponseJson;
        _tmpResponseJson = _cursor.getString(_cursorIndexOfResponseJson);
        _item.setResponseJson(_tmpResponseJson);
        final Boolean _tmpOutMessageYN;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOutMessageYN)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfOutMessageYN);
        }
        // Same Boolean rule: non-zero true, zero false, NULL null.
        _tmpOutMessageYN = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setOutMessageYN(_tmpOutMessageYN);
        final String _tmpOutTitle;
        _tmpOutTitle = _cursor.getString(_cursorIndexOfOutTitle);
        _item.setOutTitle(_tmpOutTitle);
        final String _tmpOutMessage;
        _tmpOutMessage = _cursor.getString(_cursorIndexOfOutMessage);
        _item.setOutMessage(_tmpOutMessage);
        final String _tmpSmsKind;
        _tmpSmsKind = _cursor.getString(_cursorIndexOfSmsKind);
        _item.setSmsKind(_tmpSmsKind);
        final String _tmpLoginInfo;
        _tmpLoginInfo = _cursor.getString(_cursorIndexOfLoginInfo);
        _item.setLoginInfo(_tmpLoginInfo);
        final Date _tmpInputTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfInputTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfInputTime);
        }
        // fromTimestamp rebuilds the Date from the stored Long, which is null when the cell is
        // NULL.
        _tmpInputTime = __converters.fromTimestamp(_tmp_2);
        _item.setInputTime(_tmpInputTime);
        final Date _tmpRequestTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfRequestTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfRequestTime);
        }
        _tmpRequestTime = __converters.fromTimestamp(_tmp_3);
        _item.setRequestTime(_tmpRequestTime);
        final Date _tmpResponseTime;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfResponseTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfResponseTime);
        }
        _tmpResponseTime = __converters.fromTimestamp(_tmp_4);
        _item.setResponseTime(_tmpResponseTime);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final String _tmpV_pass;
        _tmpV_pass = _cursor.getString(_cursorIndexOfVPass);
        _item.setV_pass(_tmpV_pass);
        _result.add(_item);
      }
      // Empty list when no row matches; never null.
      return _result;
    } finally {
      // Closed and released on every path, including an exception thrown while mapping a row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by id and returns it as a new Record, or null when no row has that id.
   */
  @Override
  public Record getRecord(long id) {
    final String _sql = "SELECT * FROM record WHERE id = ?";
    // One placeholder for the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // id is a primitive long, so there is no null branch here, unlike the other reads' arguments.
    _statement.bindLong(_argIndex, id);
    // Runs outside a transaction; cleanup is in the finally block.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same by-name column lookup as the list methods, even though at most one row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAttendMode = _cursor.getColumnIndexOrThrow("attendMode");
      final int _cursorIndexOfInputType = _cursor.getColumnIndexOrThrow("inputType");
      final int _cursorIndexOfCheckNumber = _cursor.getColumnIndexOrThrow("checkNumber");
      final int _cursorIndexOfCheckNumberType = _cursor.getColumnIndexOrThrow("checkNumberType");
      final int _cursorIndexOfCheckName = _cursor.getColumnIndexOrThrow("checkName");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfInputTimeString = _cursor.getColumnIndexOrThrow("inputTimeString");
      final int _cursorIndexOfRequestTimeString = _cursor.getColumnIndexOrThrow("requestTimeString");
      final int _cursorIndexOfResponseTimeString = _cursor.getColumnIndexOrThrow("responseTimeString");
      final int _cursorIndexOfMCode = _cursor.getColumnIndexOrThrow("mCode");
      final int _cursorIndexOfLoginID = _cursor.getColumnIndexOrThrow("loginID");
      final int _cursorIndexOfPeopleType = _cursor.getColumnIndexOrThrow("peopleType");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("className");
      final int _cursorIndexOfOriginalClassName = _cursor.getColumnIndexOrThrow("originalClassName");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfOriginalClassId = _cursor.getColumnIndexOrThrow("originalClassId");
      final int _cursorIndexOfRequestApi = _cursor.getColumnIndexOrThrow("requestApi");
      final int _cursorIndexOfRequestMap = _cursor.getColumnIndexOrThrow("requestMap");
      final int _cursorIndexOfResponseJson = _cursor.getColumnIndexOrThrow("responseJson");
      final int _cursorIndexOfOutMessageYN = _cursor.getColumnIndexOrThrow("outMessageYN");
      final int _cursorIndexOfOutTitle = _cursor.getColumnIndexOrThrow("outTitle");
      final int _cursorIndexOfOutMessage = _cursor.getColumnIndexOrThrow("outMessage");
      final int _cursorIndexOfSmsKind = _cursor.getColumnIndexOrThrow("smsKind");
      final int _cursorIndexOfLoginInfo = _cursor.getColumnIndexOrThrow("loginInfo");
      final int _cursorIndexOfInputTime = _cursor.getColumnIndexOrThrow("inputTime");
      final int _cursorIndexOfRequestTime = _cursor.getColumnIndexOrThrow("requestTime");
      final int _cursorIndexOfResponseTime = _cursor.getColumnIndexOrThrow("responseTime");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVPass = _cursor.getColumnIndexOrThrow("v_pass");
      // Declared final and assigned exactly once in either branch below, so the method returns
      // either a filled Record or null.
      final Record _result;
      // moveToFirst returns false on an empty result, which leads to the null return; when it
      // returns true only that first row is mapped and any further rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Record();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Integer _tmpAttendMode;
        if (_cursor.isNull(_cursorIndexOfAttendMode)) {
          _tmpAttendMode = null;
        } else {
          _tmpAttendMode = _cursor.getInt(_cursorIndexOfAttendMode);
        }
        _result.setAttendMode(_tmpAttendMode);
        final Integer _tmpInputType;
        if (_cursor.isNull(_cursorIndexOfInputType)) {
          _tmpInputType = null;
        } else {
          _tmpInputType = _cursor.getInt(_cursorIndexOfInputType);
        }
        _result.setInputType(_tmpInputType);
        final String _tmpCheckNumber;
        _tmpCheckNumber = _cursor.getString(_cursorIndexOfCheckNumber);
        _result.setCheckNumber(_tmpCheckNumber);
        final Integer _tmpCheckNumberType;
        if (_cursor.isNull(_cursorIndexOfCheckNumberType)) {
          _tmpCheckNumberType = null;
        } else {
          _tmpCheckNumberType = _cursor.getInt(_cursorIndexOfCheckNumberType);
        }
        _result.setCheckNumberType(_tmpCheckNumberType);
        final String _tmpCheckName;
        _tmpCheckName = _cursor.getString(_cursorIndexOfCheckName);
        _result.setCheckName(_tmpCheckName);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpInputTimeString;
        _tmpInputTimeString = _cursor.getString(_cursorIndexOfInputTimeString);
        _result.setInputTimeString(_tmpInputTimeString);
        final String _tmpRequestTimeString;
        _tmpRequestTimeString = _cursor.getString(_cursorIndexOfRequestTimeString);
        _result.setRequestTimeString(_tmpRequestTimeString);
        final String _tmpResponseTimeString;
        _tmpResponseTimeString = _cursor.getString(_cursorIndexOfResponseTimeString);
        _result.setResponseTimeString(_tmpResponseTimeString);
        final String _tmpMCode;
        _tmpMCode = _cursor.getString(_cursorIndexOfMCode);
        _result.setMCode(_tmpMCode);
        final String _tmpLoginID;
        _tmpLoginID = _cursor.getString(_cursorIndexOfLoginID);
        _result.setLoginID(_tmpLoginID);
        final String _tmpPeopleType;
        _tmpPeopleType = _cursor.getString(_cursorIndexOfPeopleType);
        _result.setPeopleType(_tmpPeopleType);
        final String _tmpClassName;
        _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
        _result.setClassName(_tmpClassName);
        final String _tmpOriginalClassName;
        _tmpOriginalClassName = _cursor.getString(_cursorIndexOfOriginalClassName);
        _result.setOriginalClassName(_tmpOriginalClassName);
        final String _tmpClassId;
        _tmpClassId = _cursor.getString(_cursorIndexOfClassId);
        _result.setClassId(_tmpClassId);
        final String _tmpOriginalClassId;
        _tmpOriginalClassId = _cursor.getString(_cursorIndexOfOriginalClassId);
        _result.setOriginalClassId(_tmpOriginalClassId);
        final String _tmpRequestApi;
        _tmpRequestApi = _cursor.getString(_cursorIndexOfRequestApi);
        _result.setRequestApi(_tmpRequestApi);
        final String _tmpRequestMap;
        _tmpRequestMap = _cursor.getString(_cursorIndexOfRequestMap);
        _result.setRequestMap(_tmpRequestMap);
        final String _tmpResponseJson;
        _tmpResponseJson = _cursor.getString(_cursorIndexOfResponseJson);
        _result.setResponseJson(_tmpResponseJson);
        final Boolean _tmpOutMessageYN;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfOutMessageYN)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfOutMessageYN);
        }
        // Same integer-to-Boolean conversion as the list reads: non-zero true, zero false, NULL
        // null.
        _tmpOutMessageYN = _tmp == null ? null : _tmp != 0;
        _result.setOutMessageYN(_tmpOutMessageYN);
        final String _tmpOutTitle;
        _tmpOutTitle = _cursor.getString(_cursorIndexOfOutTitle);
        _result.setOutTitle(_tmpOutTitle);
        final String _tmpOutMessage;
        _tmpOutMessage = _cursor.getString(_cursorIndexOfOutMessage);
        _result.setOutMessage(_tmpOutMessage);
        final String _tmpSmsKind;
        _tmpSmsKind = _cursor.getString(_cursorIndexOfSmsKind);
        _result.setSmsKind(_tmpSmsKind);
        final String _tmpLoginInfo;
        _tmpLoginInfo = _cursor.getString(_cursorIndexOfLoginInfo);
        _result.setLoginInfo(_tmpLoginInfo);
        final Date _tmpInputTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfInputTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfInputTime);
        }
        // The three timestamps are rebuilt through fromTimestamp, NULL cells passing null to it.
        _tmpInputTime = __converters.fromTimestamp(_tmp_1);
        _result.setInputTime(_tmpInputTime);
        final Date _tmpRequestTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRequestTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfRequestTime);
        }
        _tmpRequestTime = __converters.fromTimestamp(_tmp_2);
        _result.setRequestTime(_tmpRequestTime);
        final Date _tmpResponseTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfResponseTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfResponseTime);
        }
        _tmpResponseTime = __converters.fromTimestamp(_tmp_3);
        _result.setResponseTime(_tmpResponseTime);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        final String _tmpV_pass;
        _tmpV_pass = _cursor.getString(_cursorIndexOfVPass);
        _result.setV_pass(_tmpV_pass);
      } else {
        // No row with that id: the caller gets null and must check for it.
        _result = null;
      }
      // Returned after the finally block has run, so the cursor is already closed and the query
      // already released.
      return _result;
    } finally {
      // Runs on both the found and not-found paths, closing the cursor before handing the query
      // back to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
