/*
 * Callable that inserts the held Record into the activity's record DAO and returns the DAO's Long
 * result. The insert runs on whatever thread calls call().
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import java.util.Date
import java.util.concurrent.Callable

import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt

class StudyRoomInsertCallable(
        private val record: Record,
        private val activity: ActivityQRcodeKt,
        private val qrContent: ActivityQRcodeKt.QRContent,
        private val loginInfo: HttpAttendLoginKt,
        private val inputDate: Date) : Callable<Long>{

    override fun call(): Long {
        return insertRecord()
    }

    private fun insertRecord(): Long {
        return activity.roomDb.recordDao().insert(record)
    }
}
