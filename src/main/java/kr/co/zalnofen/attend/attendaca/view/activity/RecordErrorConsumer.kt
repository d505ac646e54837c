/*
 * Writes a failed request's error message and the current time into the record that the callback's
 * id refers to. It is subscribed on the io scheduler.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer
import java.util.Date
import kr.co.zalnofen.attend.attendaca.db.RecordRoomDatabase
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt

internal class RecordErrorConsumer<T>(private val callback: QRCodeCheckCallback,
                                      private val error: HttpErrorKt)
    : Consumer<RecordRoomDatabase> {

    @Throws(Exception::class)
    override fun accept(roomDatabase: RecordRoomDatabase) {
        val record = roomDatabase.recordDao().getRecord(callback.id)
        // The error text is stored in the same column that holds a successful response's JSON.
        record.responseJson = error.error
        record.responseTime = Date()
        roomDatabase.recordDao().update(record)
    }
}
