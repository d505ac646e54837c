/*
 * Inserts the captured Record through the activity's Room record DAO when invoked as a Callable,
 * and returns the DAO's Long result.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import java.util.Date
import java.util.concurrent.Callable

import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt

class RequestAttendCheckInsert(private val record: Record,
                               private val activity: ActivityAttendKt,
                               private val checkNum: String,
                               private val classInfo: HttpAttendClassListKt.HttpClassInfo?,
                               private val outMessage: String?,
                               private val loginInfo: HttpAttendLoginKt,
                               private val inputDate: Date) : Callable<Long> {

    override fun call(): Long {
        // The Long handed back is exactly what recordDao().insert returns, which is the value type
        // RequestAttendCheckLogConsumer accepts.
        return activity.roomDb.recordDao().insert(record)
    }
}
