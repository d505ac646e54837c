/*
 * Receives the Room database on the io scheduler. Loads the record by the callback's id, stores
 * the HTTP error text as its response JSON along with the current response time, and saves it with
 * update.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

import java.util.Date

import kr.co.zalnofen.attend.attendaca.db.RecordRoomDatabase
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt

class UpdateRecordErrorConsumer(
        private val callback: StudyRoomCheckCallback,
        private val error: HttpErrorKt): Consumer<RecordRoomDatabase> {

    @Throws(Exception::class)
    override fun accept(t: RecordRoomDatabase?) {
        val dao = t!!.recordDao()
        val record = dao.getRecord(callback.id)
        record.responseJson = error.error
        record.responseTime = Date()
        record.responseTimeString = callback.consumer.activity.recordTimeFormat.format(Date())
        t.recordDao().update(record)
    }
}
