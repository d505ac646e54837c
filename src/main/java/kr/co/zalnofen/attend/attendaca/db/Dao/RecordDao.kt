/*
 * Room data-access interface for the record table. Most queries filter by request_time and m_code;
 * insert returns the new row id, and the delete clears rows newer than a date. Room generates the
 * implementation, reached through RecordRoomDatabase.recordDao().
 */
package kr.co.zalnofen.attend.attendaca.db.Dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import java.util.Date

import kr.co.zalnofen.attend.attendaca.db.Entity.Record

@Dao
interface RecordDao {

    @Query("SELECT * FROM record where request_time > :date and m_code = :mCode ORDER BY id DESC")
    fun getTodayAttendRecords(date: Date, mCode: String): List<Record>

    /**
     * Same as the attend query, but leaves out rows whose input_inout column equals 3.
     */
    @Query("SELECT * FROM record where request_time > :date and m_code = :mCode and input_inout != 3  ORDER BY id DESC")
    fun getTodayStudyRecords(date: Date, mCode: String): List<Record>

    /**
     * GROUP BY version keeps one row per version value; this query does not set which row SQLite
     * keeps within a group.
     */
    @Query("SELECT * FROM record where request_time > :date and m_code = :mCode and input_inout != 3 GROUP BY version ORDER BY request_time ASC")
    fun getSevenDayRecords(date: Date, mCode: String): List<Record>


    @Query("SELECT * FROM record ORDER BY id ASC")
    fun getAllRecords(): List<Record>

    @Query("SELECT * FROM record WHERE id = :recordId")
    fun getRecord(recordId: Long): Record


    @Insert
    fun insert(record: Record): Long

    @Update
    fun update(record: Record)

    /**
     * Removes rows strictly later than date for every m_code, not just one.
     */
    @Query("DELETE FROM record where request_time > :date")
    fun deleteRecords(date: Date)
}
