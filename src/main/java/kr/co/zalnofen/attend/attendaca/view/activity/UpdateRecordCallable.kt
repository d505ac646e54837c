/*
 * Fills in the stored record with a QR code check response on a background thread, then saves it.
 * The record is reloaded by the callback's id so that the row written before the request is the
 * one changed.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import com.google.gson.Gson
import java.util.Date
import java.util.concurrent.Callable
import kr.co.zalnofen.attend.network.http.QRCodeCheck

internal class UpdateRecordCallable(private val callback: QRCodeCheckCallback,
                                    private val result: QRCodeCheck?)
    : Callable<Long> {

    override fun call(): Long {
        return insertRecord()
    }

    fun insertRecord(): Long {
        val record = callback.requestConsumer.activity.roomDb.recordDao().getRecord(callback.id)
        // With a null result, the name, type, status and JSON are left as they were; only the
        // timestamps below change.
        if(result != null){
            record.checkName = result.name
            record.peopleType = result.type
            record.status = result.result
            record.responseJson = Gson().toJson(result)
        }
        record.responseTime = Date()
        // Each timestamp calls Date() separately, and the string form uses the activity's
        // recordTimeFormat.
        record.responseTimeString = callback.requestConsumer.activity.recordTimeFormat.format(Date())
        // The returned Long becomes the value emitted to QRCodeCheckSuccessConsumer.
        return callback.requestConsumer.activity.roomDb.recordDao().insert(record)
    }
}
