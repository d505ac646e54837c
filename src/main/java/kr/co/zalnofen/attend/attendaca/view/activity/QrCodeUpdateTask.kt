/*
 * Loads the record for the callback's id and fills in the QR check reply. It then stores the
 * record through insert and returns insert's Long. QrCodeResultCallback runs it on io.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import com.google.gson.Gson

import java.util.Date
import java.util.concurrent.Callable

import kr.co.zalnofen.attend.network.http.QRCodeCheck

internal class QrCodeUpdateTask(private val resultCallback: QrCodeResultCallback,
                              private val result: QRCodeCheck?) :
    Callable<Long> {
    override fun call(): Long {
        val record = resultCallback.requestConsumer.activity.roomDb.recordDao().getRecord(resultCallback.id)
        // With a null reply, only the response time fields change; name, type, status and JSON
        // keep their earlier values.
        if (result != null) {
            record.checkName = result.name
            record.peopleType = result.type
            record.status = result.result
            record.responseJson = Gson().toJson(result)
        }
        record.responseTime = Date()
        record.responseTimeString = resultCallback.requestConsumer.activity.recordTimeFormat.format(Date())
        return resultCallback.requestConsumer.activity.roomDb.recordDao().insert(record)
    }

}
