/*
 * Checks the Room record store in two ways. One test inserts rows that differ in mode, status,
 * academy code and age, then checks what the three list queries return. The other writes a raw
 * version 1 database file and checks that opening it through RecordRoomDatabase keeps the old row
 * and makes v_pass usable.
 */
package kr.co.zalnofen.attend.attendaca.db

import android.database.sqlite.SQLiteDatabase
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.util.Date

class RecordDatabaseTest : AppTestBase() {
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * checkNumber joins mode and status, which gives each row a label for the assertions; for
     * example, mode 2 with status 201 gives "2201".
     */
    private fun record(mode: Int, status: String, mCode: String, time: Date) = Record().apply {
        attendMode = mode; this.status = status; this.mCode = mCode; inputTime = time; checkNumber = "$mode$status"
    }

    @Test
    fun queriesReturnTheRowsTheListsShow() = offMain {
        val dao = RecordRoomDatabase.getInstance(context).recordDao()
        val now = System.currentTimeMillis()
        // This cut-off is one hour back, and only the row inserted two hours ago falls before it.
        val since = Date(now - 3600_000)
        dao.insert(record(0, "ok", "1001", Date(now - 60_000)))
        dao.insert(record(3, "ok", "1001", Date(now - 30_000)))
        dao.insert(record(0, "no", "1001", Date(now - 20_000)))
        dao.insert(record(0, "ok", "2002", Date(now - 10_000)))
        dao.insert(record(0, "ok", "1001", Date(now - 7200_000)))
        dao.insert(record(2, "201", "1001", Date(now - 5_000)))
        dao.insert(record(2, "ok", "1001", Date(now - 4_000)))
        dao.insert(record(3, "exist", "1001", Date(now - 3_000)))

        // Of the six 1001 rows within the hour, only 3ok (30 s ago) and 0ok (60 s ago) are
        // expected, with the newer one first; the no, exist and mode 2 rows are left out.
        assertEquals("today's keypad and chasu checks of this academy, newest first", listOf("3ok", "0ok"),
                dao.getTodayAttendRecords(since, "1001").map { it.checkNumber })
        assertEquals("study-room rows with a sent text", listOf("2201"), dao.getTodayStudyRecords(since, "1001").map { it.checkNumber })
        // From one day back all seven 1001 rows are in range, and dropping 3exist leaves 6; the
        // 2002 row never counts.
        assertEquals("the history leaves out exist answers", 6, dao.getSevenDayRecords(Date(now - 86400_000), "1001").size)
    }

    @Test
    fun migratesAVersionOneDatabaseAddingVPass() = offMain {
        // The file is created under the name the Room database uses, so getInstance opens this old
        // file.
        val file = context.getDatabasePath("ACA_ATTEND_ROOM_DATABASE")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `attendMode` INTEGER, `inputType` INTEGER, `checkNumber` TEXT, `checkNumberType` INTEGER, `checkName` TEXT, `status` TEXT, `inputTimeString` TEXT, `requestTimeString` TEXT, `responseTimeString` TEXT, `mCode` TEXT, `loginID` TEXT, `peopleType` TEXT, `className` TEXT, `originalClassName` TEXT, `classId` TEXT, `originalClassId` TEXT, `requestApi` TEXT, `requestMap` TEXT, `responseJson` TEXT, `outMessageYN` INTEGER, `outTitle` TEXT, `outMessage` TEXT, `smsKind` TEXT, `loginInfo` TEXT, `inputTime` INTEGER, `requestTime` INTEGER, `responseTime` INTEGER, `version` TEXT)")
            db.execSQL("INSERT INTO record (checkNumber, status, mCode) VALUES (?, ?, ?)", arrayOf("1111", "ok", "1001"))
            // Room reads this user_version to choose the migration, and leaving the use block
            // closes the file before Room opens it.
            db.version = 1
        }
        val dao = RecordRoomDatabase.getInstance(context).recordDao()
        val old = dao.getAllRecords().single()
        assertEquals("1111", old.checkNumber)
        assertNull(old.v_pass)
        val id = dao.insert(Record().apply { checkNumber = "2222"; v_pass = "2" })
        assertEquals("2", dao.getRecord(id).v_pass)
    }
}
