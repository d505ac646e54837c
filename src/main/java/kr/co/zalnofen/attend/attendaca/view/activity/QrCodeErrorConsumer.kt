/*
 * Saves an HTTP error into the record of a failed QR code check. It receives the Room database on
 * io from QrCodeResultCallback.onError, loads the record by the callback's id, stores the error
 * text and response time, then updates it.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

import java.util.Date

import kr.co.zalnofen.attend.attendaca.db.RecordRoomDatabase
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt

internal class QrCodeErrorConsumer<T>(private val resultCallback: QrCodeResultCallback,
                                      private val error: HttpErrorKt)
    : Consumer<RecordRoomDatabase> {
    override fun accept(t: RecordRoomDatabase) {
        val record = t.recordDao().getRecord(resultCallback.id)
        record.responseJson = error.error
        record.responseTime = Date()
        record.responseTimeString = resultCallback.requestConsumer.activity.recordTimeFormat.format(
            Date()
        )
        t.recordDao().update(record)
    }
}
